/*
 * A ListView adapter that shows KeshiClass_info items. Each row is inflated once, with its views
 * cached in a ViewHolder kept as the row's tag, and is filled from the item at that position. The
 * row icon is chosen from the item's buy flag and lock type. The static setListViewHeight measures
 * every row of a list's adapter and sets the list's height to the total, so it can show all rows
 * without scrolling.
 */
package cn.telrilix.nyd.education;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.telrilix.nyd.entity.KeshiClass_info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeshiClassListAdapter extends BaseAdapter {
	public static final Map<String, String> map = new HashMap<String, String>();
	public static final List<KeshiClass_info> inList = new ArrayList<KeshiClass_info>();
	private LayoutInflater inflater;
	/**
	 * The caller's list is stored by reference. Changes to it appear only after
	 * notifyDataSetChanged is called.
	 */
	private List<KeshiClass_info> list;
	private Context mContext;

	public KeshiClassListAdapter(List<KeshiClass_info> list, Context context) {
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
		// The item id is simply the position, so it is not stable if the list is reordered.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		KeshiClass_info keshiClass_info=list.get(position);
		ViewHolder holder;
		// A row is inflated only when there is no recycled view. The tag stores the holder, so
		// reused rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_keshiclass_item, null);
			holder = new ViewHolder();
			holder.img_1= (ImageView) convertView.findViewById(R.id.img_1);
			holder.keshi_name = (TextView) convertView.findViewById(R.id.keshi_name);
			holder.keshiNo = (TextView) convertView.findViewById(R.id.keshiNo);
			holder.lockNo = (TextView) convertView.findViewById(R.id.lockNo);
			holder.photo_url = (TextView) convertView.findViewById(R.id.photo_url);
			holder.photo_flg = (TextView) convertView.findViewById(R.id.photo_flg);
			holder.landu_url = (TextView) convertView.findViewById(R.id.landu_url);
			holder.landu_flg = (TextView) convertView.findViewById(R.id.landu_flg);
			holder.jinjian_url = (TextView) convertView.findViewById(R.id.jinjian_url);
			holder.jinjian_flg = (TextView) convertView.findViewById(R.id.jinjian_flg);
			holder.zsd_flg = (TextView) convertView.findViewById(R.id.zsd_flg);
			holder.lx_flg = (TextView) convertView.findViewById(R.id.lx_flg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each call, because a recycled row still holds the text of the item
		// it showed before.
		holder.keshi_name.setText(keshiClass_info.getKeshi_name());
		holder.keshiNo.setText(keshiClass_info.getKeshiNo());
		holder.lockNo.setText(keshiClass_info.getLockNo());
		holder.photo_url.setText(keshiClass_info.getPhoto_url());
		holder.photo_flg.setText(keshiClass_info.getPhoto_flg());
		holder.landu_url.setText(keshiClass_info.getLandu_url());
		holder.landu_flg.setText(keshiClass_info.getLandu_flg());
		holder.jinjian_url.setText(keshiClass_info.getJinjian_url());
		holder.jinjian_flg.setText(keshiClass_info.getJinjian_flg());
		holder.zsd_flg.setText(keshiClass_info.getZsd_flg());
		holder.lx_flg.setText(keshiClass_info.getLx_flg());
		String buylj=keshiClass_info.getBuy_flg();
		// Both getBuy_flg and getLock_type must be non-null, since equals and toString are called
		// on them.
		String lockLj=keshiClass_info.getLock_type().toString();
		// A buy flag of "0" always shows the arrow. Otherwise a lock type of "0" shows the arrow
		// and any other value shows the lock. For example, buy "1" with lock "1" shows the lock
		// icon.
		if(buylj.equals("0")) {
			holder.img_1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow));
		}else{
			if(lockLj.equals("0")){
				holder.img_1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.arrow));
			}else {
				holder.img_1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.suo));
			}
		}
		return convertView;
	}

	// 该方法实现了如何对listview的高度进行设置
	public static void setListViewHeight(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		// A list with no adapter keeps its current height.
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;

		// Each row is created fresh, with no convertView, just to measure it. This costs one
		// inflation per item.
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			// 来获取子项视图
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height,
			// unconstrained by the list's width.
			if (listItem != null) {
				// 计算子项View 的宽高
				listItem.measure(0, 0);
				// 统计所有子项的总高度
				totalHeight += listItem.getMeasuredHeight();
			}
		}

		// The ListView must already have layout params, as it does once it is inflated inside a
		// layout.
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows. Three rows of 100 px with 2 px dividers give
		// 300 + 2 × 2 = 304, and Math.max keeps an empty list from subtracting a divider.
		params.height = totalHeight+ (listView.getDividerHeight() * Math.max(0, listView.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	/**
	 * Caches the row's child views so that getView looks each one up only once per inflated row.
	 */
	static class ViewHolder {
		ImageView img_1;
		TextView keshi_name;
		TextView keshiNo;
		TextView lockNo;
		TextView photo_url;
		TextView photo_flg;
		TextView landu_url;
		TextView landu_flg;
		TextView jinjian_url;
		TextView jinjian_flg;
		TextView zsd_flg;
		TextView lx_flg;
	}
}
