/*
 * Binds a list of Book_info records to grid rows: each row's child views are looked up once, kept
 * in a ViewHolder stored as the row's tag, and refilled from the record at that position on every
 * getView call. Besides display text, raw fields such as bookID, bookName, filePath and buy_flg
 * are written into the row's TextViews, and HuibenListActivity's item click listener reads them
 * back from the clicked row. Each row also works out a price difference from two price strings,
 * shows or hides a lock layout from filePath and buy_flg, and hands the cover URL to Glide.
 */
package cn.telrilix.nyd.education;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telrilix.nyd.common.CommonUtil;
import cn.telrilix.nyd.entity.Book_info;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HuibenGridAdapter extends BaseAdapter {

    private LruCache<String, BitmapDrawable> mMemoryCache;
    private Bitmap mLoadingBitmap;

    private LayoutInflater inflater;
    public static final Map<String, String> map = new HashMap<>();
    public static final List<Book_info> inList = new ArrayList<>();
    private List<Book_info> list;
    private String str_phone;
    private Context mContext;

    public HuibenGridAdapter(List<Book_info> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        // Reads the "phone" entry of the private "info" preferences, which is an empty string when
        // nothing has been stored.
        str_phone = this.mContext.getSharedPreferences("info",this.mContext.MODE_PRIVATE).getString("phone", "");// 获得映射值
    }

    public int getItemViewType(int position) {//区分不同的条目类型
        return  Integer.parseInt(list.get(position).getZf_type());
    }

    @Override
    public int getViewTypeCount() {//返回所有的条目类型总数
        return 1;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids follow the list order rather than any book
        // field.
        return position;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // The cover URL is taken before binding because Glide loads it into the image view at the
        // end of this method.
        String url = list.get(i).getCover_url();
        // A fresh row is inflated and its views looked up only when there is no recycled view to
        // reuse; the lookups are then cached in the holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_huiben_item, null);
            holder.suo_lin = (LinearLayout) convertView.findViewById(R.id.suo_lin);
            holder.jiaocai_img = (ImageView) convertView.findViewById(R.id.jiaocai_img);
            holder.bookName = (TextView) convertView.findViewById(R.id.bookName);//书名
            holder.cover_url = (TextView) convertView.findViewById(R.id.cover_url);//封面图
            holder.zhubian = (TextView) convertView.findViewById(R.id.zhubian);//主编
            holder.shangxiace = (TextView) convertView.findViewById(R.id.shangxiace);//上/下册
            holder.banben = (TextView) convertView.findViewById(R.id.banben);//版本
            holder.bookID = (TextView) convertView.findViewById(R.id.bookID);//绘本编号
            holder.old_money = (TextView) convertView.findViewById(R.id.old_money);//原价
            holder.new_money = (TextView) convertView.findViewById(R.id.new_money);//现价
            holder.old_money_view = (TextView) convertView.findViewById(R.id.old_money_view);//原价用来显示
            holder.new_money_view = (TextView) convertView.findViewById(R.id.new_money_view);//现价用来显示
            holder.sheng_money = (TextView) convertView.findViewById(R.id.sheng_money);//原先和现在的差价
            holder.grade = (TextView) convertView.findViewById(R.id.grade);//年级
            holder.text_version = (TextView) convertView.findViewById(R.id.text_version);//课本类型
            holder.zf_type = (TextView) convertView.findViewById(R.id.zf_type);//是否可以支持现金圈支付
            holder.study_version = (TextView) convertView.findViewById(R.id.study_version);//学习类型：网络/单机
            holder.class_type = (TextView) convertView.findViewById(R.id.class_type);//课程类型:课本点读/绘本点读
            holder.phone = (TextView) convertView.findViewById(R.id.phone);//手机号
            holder.see_num = (TextView) convertView.findViewById(R.id.see_num);//学习次数
            holder.sp_num = (TextView) convertView.findViewById(R.id.sp_num);//视频个数
            holder.jx_num = (TextView) convertView.findViewById(R.id.jx_num);//句型个数
            holder.filePath = (TextView) convertView.findViewById(R.id.filePath);//文件路径
            holder.buy_flg = (TextView) convertView.findViewById(R.id.buy_flg);//购买标志
            // Storing the holder as the tag lets a recycled row skip the findViewById calls on
            // later binds.
            convertView.setTag(holder);
        } else {
            // A recycled row still shows the previous record's values, so every field below must
            // be set again on each bind.
            holder = (ViewHolder) convertView.getTag();
        }
        //显示到界面
        holder.bookName.setText(list.get(i).getBookName());
        holder.zhubian.setText(list.get(i).getZhubian());
        // shangxiace gets the CommonUtil.textVersion conversion of text_version, while the
        // text_version view further down gets the unconverted value.
        holder.shangxiace.setText(CommonUtil.textVersion(list.get(i).getText_version()));
        holder.banben.setText(list.get(i).getStudy_version());
        // bookID, filePath and buy_flg are copied into views as they arrive from the server,
        // because the activity's click handler reads them back from the row instead of from the
        // list.
        holder.bookID.setText(list.get(i).getBookID());
        holder.cover_url.setText(list.get(i).getCover_url());
        holder.old_money_view.setText("￥"+list.get(i).getOld_money());
        // OR-ing STRIKE_THRU_TEXT_FLAG into the current flags keeps the paint's other flags;
        // setting it again on a recycled row changes nothing.
        holder.old_money_view.getPaint().setFlags(holder.old_money_view.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//middleLine
        holder.new_money_view.setText(list.get(i).getNew_money());
        holder.old_money.setText(list.get(i).getOld_money());
        holder.new_money.setText(list.get(i).getNew_money());

        // Both prices must parse as numbers or Double.parseDouble throws NumberFormatException;
        // for example old "29.90" and new "19.90" give 10.0, which the format below renders as
        // "10.00" using the device's default locale.
        Double db1 = Double.parseDouble(list.get(i).getOld_money());//字符串转Double
        Double db2 = Double.parseDouble(list.get(i).getNew_money());
        //差价保留两位小数
        String st2 = String.format("%.2f", db1 - db2);
        holder.sheng_money.setText(st2);
        holder.grade.setText(list.get(i).getGrade());
        holder.text_version.setText(list.get(i).getText_version());
        holder.class_type.setText(list.get(i).getClass_type());
        holder.phone.setText(list.get(i).getPhone());
        holder.zf_type.setText(list.get(i).getZf_type());
        holder.filePath.setText(list.get(i).getFilePath());
        holder.buy_flg.setText(list.get(i).getBuy_flg());
        holder.see_num.setText(list.get(i).getSee_num() + "已学习");
        holder.sp_num.setText(list.get(i).getSp_num() + "个");
        holder.jx_num.setText(list.get(i).getJx_num() + "篇");
        holder.study_version.setText(CommonUtil.studyVersion(list.get(i).getStudy_version()));

        // 是否可学习判断
        String fileString = list.get(i).getFilePath();
        // filePath must hold a path, a '|' and a pay state; for "a|1" the second field is "1", and
        // a value with no '|' makes file_array[1] throw.
        String[] file_array = fileString.split("\\|");
        String file_path = file_array[0];
        String pay_state = file_array[1];
        String buy_flg = list.get(i).getBuy_flg();
        // The lock layout is visible only when the pay state is not "0" and buy_flg is "0"; for
        // example "a|1" with buy_flg "0" shows it, while "a|0", or "a|1" with buy_flg "1", hides
        // it.
        if (pay_state.equals("0")) {
            holder.suo_lin.setVisibility(View.GONE);

        } else if (buy_flg.equals("0")){
            holder.suo_lin.setVisibility(View.VISIBLE);
        } else {
            holder.suo_lin.setVisibility(View.GONE);
        }
        // 使用Glide框架加载图片
        Glide.with(mContext)
                .load(url)
                .into(holder.jiaocai_img);
        // Glide loads the image asynchronously, so the view returns before the cover appears.
        return convertView;
    }

    /**
     * Plain holder of one row's child views; its fields are set once when the row is inflated and
     * read on every later bind.
     */
    static class ViewHolder {
        LinearLayout suo_lin;
        ImageView jiaocai_img;
        TextView zf_type;
        TextView bookName;
        TextView cover_url;
        TextView zhubian;
        TextView shangxiace;
        TextView banben;
        TextView bookID;
        TextView old_money;
        TextView new_money;
        TextView old_money_view;
        TextView new_money_view;
        TextView sheng_money;
        TextView grade;
        TextView text_version;
        TextView study_version;
        TextView class_type;
        TextView phone;
        TextView see_num;
        TextView sp_num;
        TextView jx_num;
        TextView filePath;
        TextView buy_flg;
    }
}
