/*
 * Binds a list of Sanwen_info entries to grid cells inflated from activity_sanwen_item, reusing
 * inflated cells through a ViewHolder stored as each view's tag. Each cell shows the entry's text
 * fields, loads its cover image with Glide, and chooses a play or lock icon from the buy flag and
 * lock type. The resulting access state, "0" or "1", is written into the lockNo text view.
 */
package cn.telrilix.nyd.education;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telrilix.nyd.entity.Sanwen_info;

import com.bumptech.glide.Glide;

import java.util.List;

/*
 * 散文列表  adapter
 */
public class SanwenGridAdapter extends BaseAdapter {
    // 填充数据的list
    private List<Sanwen_info> list;
    // 上下文
    private Context mContext;
    // 用来导入布局
    private LayoutInflater inflater = null;
    private String str_phone;
    // 构造器
    public SanwenGridAdapter(List<Sanwen_info> list, Context context) {
        this.list = list;
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        SharedPreferences preferences = mContext.getSharedPreferences("info", Context.MODE_PRIVATE);
        str_phone = preferences.getString("phone", "");
    }

    @Override
    public int getCount() {
        // The list is held by reference and must be non-null; its size decides how many cells
        // exist.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String url = list.get(position).getSw_phourl();
        Log.e("url=",url);
        ViewHolder holder = null;
        // A new cell is inflated only when there is no view to recycle; otherwise the cached
        // holder saves repeated findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.activity_sanwen_item,
                    null);
            holder.sanwen_img = (ImageView) convertView
                    .findViewById(R.id.sanwen_img);
            holder.suo = (ImageView) convertView
                    .findViewById(R.id.suo);
            holder.sw_name = (TextView) convertView
                    .findViewById(R.id.sw_name);
            holder.sw_shidai = (TextView) convertView
                    .findViewById(R.id.sw_shidai);
            holder.sw_zuozhe = (TextView)convertView
                    .findViewById(R.id.sw_zuozhe);
            holder.sw_id = (TextView)convertView
                    .findViewById(R.id.sw_id);
            holder.sw_detail = (TextView)convertView
                    .findViewById(R.id.sw_detail);
            holder.sw_phourl = (TextView)convertView
                    .findViewById(R.id.sw_phourl);
            holder.sw_mp3url = (TextView)convertView
                    .findViewById(R.id.sw_mp3url);
            holder.lockNo = (TextView)convertView
                    .findViewById(R.id.lockNo);
            // 给convertView设置一个tag
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.sw_name.setText(list.get(position).getSw_name());
        holder.sw_shidai.setText(list.get(position).getSw_shidai());
        holder.sw_zuozhe.setText(list.get(position).getSw_zuozhe());
        holder.sw_id.setText(list.get(position).getSw_id());
        holder.sw_detail.setText(list.get(position).getSw_detail());
        holder.sw_phourl.setText(list.get(position).getSw_phourl());
        holder.sw_mp3url.setText(list.get(position).getSw_mp3url());
        holder.lockNo.setText(list.get(position).getLock_type());
        // Both the buy flag and the lock type must be non-null, because toString is called on them
        // directly.
        String buyFlg = list.get(position).getBuy_flg().toString();
        String lockType = list.get(position).getLock_type().toString();
        // Purchase takes precedence over the lock: buy "1" with lock "1" shows play and "0", while
        // buy "0" with lock "1" shows the lock and "1". This overwrites the raw lock type set just
        // above.
        if(!buyFlg.equals("0")) {//已购买
            holder.suo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bf));
            holder.lockNo.setText("0");
        }else if(lockType.equals("0")) {//0:未加锁

            holder.suo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.bf));//未加锁,具备阅读权限
            holder.lockNo.setText("0");
        }else {//该作文加锁，需要购买才能阅读
            holder.suo.setImageDrawable(mContext.getResources().getDrawable(R.drawable.suo));
            holder.lockNo.setText("1");
        }

        // Loaded again on every bind; Glide replaces any earlier request on the same recycled
        // ImageView.
        Glide.with(mContext).load(url).into(holder.sanwen_img);

        return convertView;
    }

    @Override
    public int getViewTypeCount () {
        // There is a single view type, so every recycled convertView has this layout and holder.
        return 1;
    }

    /**
     * Caches the child views of one cell so that rebinding only sets values.
     */
    static class ViewHolder {
        ImageView sanwen_img;
        TextView sw_name,sw_shidai,sw_zuozhe,sw_id,sw_detail,sw_phourl,sw_mp3url,lockNo;
        ImageView suo;
    }
}
