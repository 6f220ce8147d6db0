/*
 * Binds a list of Keshi_info records to rows of a single layout. Each row shows either a lesson
 * entry or a unit heading, chosen per item by its keshi type. getView reuses recycled rows through
 * a ViewHolder kept as the view tag. It sets both visibilities and all text fields on every call,
 * so a reused row never keeps values from an earlier item.
 */
package cn.telrilix.nyd.education;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telrilix.nyd.entity.Keshi_info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 课时目录列表
 */
public class KeshiListAdapter extends BaseAdapter {
    /**
     * Static, so this list and this map are shared by every adapter instance and outlive any of
     * them.
     */
    public static final List<Keshi_info> inList = new ArrayList<>();
    public static final Map<String, String> map = new HashMap<String, String>();
    private List<Keshi_info> list;
    private LayoutInflater inflater;
    private Context mContext;

    /**
     * Keeps the caller's list itself, not a copy; later changes to it show after
     * notifyDataSetChanged.
     */
    public KeshiListAdapter(List<Keshi_info> list, Context context) {
        this.list = list;
        this.mContext = context;
        inflater = LayoutInflater.from(context);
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
        // The position doubles as the ID, so an ID follows the row slot rather than the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Keshi_info keshi_info = list.get(position);
        ViewHolder viewHolder = null;
        // Child views are looked up once per inflated row and cached in the holder for later
        // reuse.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_english_item, null);
            viewHolder = new ViewHolder();
            viewHolder.unit_lin = (LinearLayout) convertView.findViewById(R.id.unit_lin);
            viewHolder.list_lin = (LinearLayout) convertView.findViewById(R.id.list_lin);
            viewHolder.keshiNo = (TextView) convertView.findViewById(R.id.keshiNo);
            viewHolder.lockNo = (TextView) convertView.findViewById(R.id.lockNo);
            viewHolder.keshi_name = (TextView) convertView.findViewById(R.id.keshi_name);
            viewHolder.landu_url = (TextView) convertView.findViewById(R.id.landu_url);
            viewHolder.landu_flg = (TextView) convertView.findViewById(R.id.landu_flg);
            viewHolder.keshi_type = (TextView) convertView.findViewById(R.id.keshi_type);
            viewHolder.unit = (TextView) convertView.findViewById(R.id.unit);
            viewHolder.Re_suo = (RelativeLayout) convertView.findViewById(R.id.Re_suo);
            viewHolder.suo = (ImageView) convertView.findViewById(R.id.suo);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //按类型显示课时行或单元标题
        if (list.get(position).getKeshi_type().equals("1")){
            // Type "1" is a lesson row, and any other value shows the unit heading with the item's
            // name. Both branches set both visibilities because a recycled row may come from the
            // other kind.
            viewHolder.unit_lin.setVisibility(View.GONE);
            viewHolder.list_lin.setVisibility(View.VISIBLE);
        }else {
            viewHolder.unit_lin.setVisibility(View.VISIBLE);
            viewHolder.list_lin.setVisibility(View.GONE);
            viewHolder.unit.setText(list.get(position).getKeshi_name());
        }
        //根据锁定状态显示图标
        if (list.get(position).getLock_type().equals("0")) {
            // Lock type "0" shows the arrow icon; any other value shows the lock.
            viewHolder.suo.setImageResource(R.drawable.all_small_right);
        }else {
            viewHolder.suo.setImageResource(R.drawable.xiaosuo);
        }
        // The raw field values are written into the row's text views for both row kinds, headings
        // included.
        viewHolder.keshiNo .setText(list.get(position).getKeshiNo());
        viewHolder.lockNo .setText(list.get(position).getLock_type());
        viewHolder.keshi_name .setText(list.get(position).getKeshi_name());
        viewHolder.landu_url .setText(list.get(position).getLandu_url());
        viewHolder.landu_flg .setText(list.get(position).getLandu_flg());
        viewHolder.keshi_type .setText(list.get(position).getKeshi_type());
        return convertView;
    }

    static class ViewHolder {
        LinearLayout unit_lin;
        LinearLayout list_lin;
        RelativeLayout Re_suo;
        TextView lockNo;
        TextView keshi_name;
        TextView keshi_type;
        TextView landu_url;
        TextView landu_flg;
        TextView keshiNo;
        TextView unit;
        ImageView suo;
    }
}
