/*
 * Binds Book_info entries to grid cells showing the title, editor, edition, prices, saving, counts
 * and a cover image. Each entry's zf_type string is parsed as the view type, so the list keeps two
 * cell layouts apart when recycling: type "3" inflates mianfeilist_item and every other type
 * inflates activity_yuedu_item, and both are read into the same ViewHolder fields. getView then
 * fills every field from the entry. It computes the saving from the two price strings and shows
 * the free badge only for a price of "0.00". The phone number is read once from the "info"
 * preferences when the adapter is built.
 */
package cn.telrilix.nyd.education;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telrilix.nyd.common.CommonUtil;
import cn.telrilix.nyd.entity.Book_info;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YueduGridAdapter extends BaseAdapter {
    private List<Book_info> list;
    private Context mContext;
    private LayoutInflater inflater;
    private LruCache<String, BitmapDrawable> mMemoryCache;
    private Bitmap mLoadingBitmap;
    private String str_phone;
    public static final Map<String,String> map=new HashMap<String,String>();
    public static final List<Book_info> inList=new ArrayList<Book_info>();

    /**
     * Holds the looked-up child views of one cell; both layouts must define every ID read into it,
     * or the setText calls in getView fail on a null view.
     */
    static class ViewHolder{
        ImageView jiaocai_img,mianfei_img;
        TextView bookName,cover_url,zhubian,shangxiace,banben;
        TextView bookID,old_money,new_money,old_money_view,new_money_view,sheng_money;
        TextView grade,text_version,zf_type,study_version,class_type,phone;
        TextView see_num,sp_num,jx_num,filePath;
    }

    public YueduGridAdapter(List<Book_info> list, Context context) {
        this.list = list;
        this.mContext = context;
        this.inflater = LayoutInflater.from(mContext);
        // A missing phone entry yields the empty string rather than null.
        SharedPreferences sp_21=context.getSharedPreferences("info", Context.MODE_PRIVATE);
        str_phone=sp_21.getString("phone", "");
    }

    //重写父类getViewType去获得不同type类型的子项
    @Override
    public int getItemViewType(int position) {
        // zf_type must be a numeric string from 0 to 3 to fit getViewTypeCount; a non-numeric
        // value throws NumberFormatException here, and a value outside that range breaks the
        // list's view recycling.
        return Integer.parseInt(list.get(position).getZf_type());
    }
    //重写父类函数返回类型的数量
    @Override
    public int getViewTypeCount() {
        // This is a fixed count of view types, so it must exceed the largest zf_type any entry
        // carries.
        return 4;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        Book_info book_info=list.get(position);
        final String url=list.get(position).getCover_url();
        // A recycled convertView is only handed back for the same view type, so a cell inflated
        // from one layout is not reused for the other.
        if (convertView==null){
            viewHolder=new ViewHolder();

            // Type "3" gets the mianfeilist_item layout. The comparison is on the raw string, so
            // it agrees with getItemViewType only while zf_type has no padding or leading zeros:
            // "03" parses to 3 but is not equal to "3".
            if (book_info.getZf_type().equals("3")){
                convertView=inflater.inflate(R.layout.mianfeilist_item,null);
                viewHolder.jiaocai_img=(ImageView)convertView.findViewById(R.id.jiaocai_img);
                viewHolder.mianfei_img=(ImageView)convertView.findViewById(R.id.mianfei_img);
                viewHolder.bookName=(TextView) convertView.findViewById(R.id.bookName);
                viewHolder.cover_url=(TextView) convertView.findViewById(R.id.cover_url);
                viewHolder.zhubian=(TextView) convertView.findViewById(R.id.zhubian);
                viewHolder.shangxiace=(TextView)convertView.findViewById(R.id.shangxiace);
                viewHolder.banben=(TextView)convertView.findViewById(R.id.banben);
                viewHolder.bookID=(TextView)convertView.findViewById(R.id.bookID);
                viewHolder.old_money=(TextView)convertView.findViewById(R.id.old_money);
                viewHolder.new_money=(TextView)convertView.findViewById(R.id.new_money);
                viewHolder.old_money_view=(TextView)convertView.findViewById(R.id.old_money_view);
                viewHolder.new_money_view=(TextView)convertView.findViewById(R.id.new_money_view);
                viewHolder.sheng_money=(TextView)convertView.findViewById(R.id.sheng_money);
                viewHolder.grade=(TextView)convertView.findViewById(R.id.grade);
                viewHolder.text_version=(TextView)convertView.findViewById(R.id.text_version);
                viewHolder.zf_type=(TextView)convertView.findViewById(R.id.zf_type);
                viewHolder.study_version=(TextView)convertView.findViewById(R.id.study_version);
                viewHolder.class_type=(TextView)convertView.findViewById(R.id.class_type);
                viewHolder.phone=(TextView)convertView.findViewById(R.id.phone);
                viewHolder.see_num=(TextView)convertView.findViewById(R.id.see_num);
                viewHolder.sp_num=(TextView)convertView.findViewById(R.id.sp_num);
                viewHolder.jx_num=(TextView)convertView.findViewById(R.id.jx_num);
                viewHolder.filePath=(TextView)convertView.findViewById(R.id.filePath);
                convertView.setTag(viewHolder);

            }else {
                convertView=inflater.inflate(R.layout.activity_yuedu_item,null);
                viewHolder.jiaocai_img=(ImageView)convertView.findViewById(R.id.jiaocai_img);
                viewHolder.mianfei_img=(ImageView)convertView.findViewById(R.id.mianfei_img);
                viewHolder.bookName=(TextView) convertView.findViewById(R.id.bookName);
                viewHolder.cover_url=(TextView) convertView.findViewById(R.id.cover_url);
                viewHolder.zhubian=(TextView) convertView.findViewById(R.id.zhubian);
                viewHolder.shangxiace=(TextView)convertView.findViewById(R.id.shangxiace);
                viewHolder.banben=(TextView)convertView.findViewById(R.id.banben);
                viewHolder.bookID=(TextView)convertView.findViewById(R.id.bookID);
                viewHolder.old_money=(TextView)convertView.findViewById(R.id.old_money);
                viewHolder.new_money=(TextView)convertView.findViewById(R.id.new_money);
                viewHolder.old_money_view=(TextView)convertView.findViewById(R.id.old_money_view);
                viewHolder.new_money_view=(TextView)convertView.findViewById(R.id.new_money_view);
                viewHolder.sheng_money=(TextView)convertView.findViewById(R.id.sheng_money);
                viewHolder.grade=(TextView)convertView.findViewById(R.id.grade);
                viewHolder.text_version=(TextView)convertView.findViewById(R.id.text_version);
                viewHolder.zf_type=(TextView)convertView.findViewById(R.id.zf_type);
                viewHolder.study_version=(TextView)convertView.findViewById(R.id.study_version);
                viewHolder.class_type=(TextView)convertView.findViewById(R.id.class_type);
                viewHolder.phone=(TextView)convertView.findViewById(R.id.phone);
                viewHolder.see_num=(TextView)convertView.findViewById(R.id.see_num);
                viewHolder.sp_num=(TextView)convertView.findViewById(R.id.sp_num);
                viewHolder.jx_num=(TextView)convertView.findViewById(R.id.jx_num);
                viewHolder.filePath=(TextView)convertView.findViewById(R.id.filePath);

                convertView.setTag(viewHolder);
            }
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        viewHolder.bookName.setText(list.get(position).getBookName());
        viewHolder.zhubian.setText(list.get(position).getZhubian());
        // shangxiace shows text_version passed through CommonUtil.textVersion, while the
        // text_version field below keeps the raw value; banben and study_version split
        // study_version the same way.
        viewHolder.shangxiace.setText(CommonUtil.textVersion(list.get(position).getText_version()));
        viewHolder.banben.setText(list.get(position).getStudy_version());
        viewHolder.bookID.setText(list.get(position).getBookID());
        viewHolder.cover_url.setText(list.get(position).getCover_url());
        viewHolder.old_money_view.setText("￥" + list.get(position).getOld_money());
        // OR-ing the strike-through flag into the existing paint flags keeps the other flags. It
        // has no further effect when a recycled cell that already has the flag is bound again.
        viewHolder.old_money_view.getPaint().setFlags(viewHolder.old_money_view.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        viewHolder.new_money_view.setText("￥" + list.get(position).getNew_money());
        viewHolder.old_money.setText(list.get(position).getOld_money());
        viewHolder.new_money.setText(list.get(position).getNew_money());
        // The free badge depends on an exact string match: "0.00" shows it, while "0" or "0.0"
        // hide it even though they are numerically zero.
        if (list.get(position).getNew_money().equals("0.00")){
            viewHolder.mianfei_img.setVisibility(View.VISIBLE);
        }else {
            viewHolder.mianfei_img.setVisibility(View.GONE);
        }
        // Both prices must parse as doubles; an empty or non-numeric string throws
        // NumberFormatException and aborts the bind.
        Double old=Double.parseDouble(list.get(position).getOld_money());
        Double news=Double.parseDouble(list.get(position).getNew_money());
        // The saving is old minus new, rounded to two places. For example, old "25.00" and new
        // "18.50" give "6.50", while a new price above the old one yields a negative value such as
        // "-2.00". String.format uses the default locale, so the decimal separator follows the
        // device settings.
        String sheng=String.format("%.2f",old-news);
        viewHolder.sheng_money.setText(sheng);
        viewHolder.grade.setText(list.get(position).getGrade());
        viewHolder.text_version.setText(list.get(position).getText_version());
        viewHolder.class_type.setText(list.get(position).getClass_type());
        viewHolder.phone.setText(list.get(position).getPhone());
        viewHolder.zf_type.setText(list.get(position).getZf_type());
        viewHolder.filePath.setText(list.get(position).getFilePath());
        // Counts get a unit suffix appended directly to the raw value, e.g. a see_num of "120"
        // shows "120已学习".
        viewHolder.see_num.setText(list.get(position).getSee_num() + "已学习");
        viewHolder.sp_num.setText(list.get(position).getSp_num() + "个");
        viewHolder.jx_num.setText(list.get(position).getJx_num() + "篇");
        viewHolder.study_version.setText(CommonUtil.studyVersion(list.get(position).getStudy_version()));
        //加载图片
        Glide.with(mContext).load(url).into(viewHolder.jiaocai_img);
        return convertView;
    }
}
