/*
 * Binds a list of Trackway_info records to rows of the goodwuliu_item layout, one time text and
 * one detail text per row. Recycled rows are reused through a ViewHolder stored in each row's tag.
 */
package cn.telrilix.nyd.education;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.telrilix.nyd.entity.Trackway_info;

import java.util.List;

/**
 * 物流轨迹列表：每行一条时间和内容
 */
public class GoodWuliuGridAdapter extends BaseAdapter {
	/**
	 * The list is held by reference, and getCount and getView read it directly, so a caller that
	 * changes it must refresh the adapter.
	 */
	private List<Trackway_info> list;
	private Context mContext;
	private LayoutInflater inflater;

	public GoodWuliuGridAdapter(List<Trackway_info> list, Context mContext) {
		this.list = list;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row, so the layout is inflated and both
		// TextViews are looked up once. They are then cached in the tag so later reuses of the row
		// skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.goodwuliu_item, null);
			holder = new ViewHolder();
			holder.tracking_time = (TextView) convertView.findViewById(R.id.tracking_time);
			holder.tracking_detail = (TextView) convertView.findViewById(R.id.tracking_detail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tracking_time.setText(list.get(position).getTracking_time());
		holder.tracking_detail.setText(list.get(position).getTracking_detail());
		return convertView;
	}

	static class ViewHolder {
		TextView tracking_time, tracking_detail;
	}
}
