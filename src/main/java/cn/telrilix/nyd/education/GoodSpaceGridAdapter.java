/*
 * Adapter for a goods spec list with one highlighted row. selectedPosition decides which row gets
 * the highlight color, select changes it and redraws, and getView recycles rows through a
 * ViewHolder.
 */
package cn.telrilix.nyd.education;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.telrilix.nyd.entity.GoodSpace_info;

import java.util.List;

/**
 * 商品规格列表，选中的规格用不同背景色标出（默认选中第一个）。
 * 点击行时 GoodsSelActivity 从行内的 goodsId、spaceId、spaceName、spaceOldPrice、spacePrice 读取，
 * 所以价格原样放在 TextView 中。
 */
public class GoodSpaceGridAdapter extends BaseAdapter {
	private List<GoodSpace_info> list;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Starts at 0, so the first spec is highlighted until another is chosen; a value outside the
	 * list highlights no row.
	 */
	private int selectedPosition = 0;//选中的规格

	public GoodSpaceGridAdapter(List<GoodSpace_info> list, Context mContext) {
		this.list = list;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * 选中某一规格并刷新列表
	 */
	public void select(int position) {
		// Choosing the row already selected does nothing, which avoids a needless redraw.
		if (selectedPosition != position) {
			selectedPosition = position;
			notifyDataSetChanged();
		}
	}

	public void setSelectedPosition(int position) {
		// Unlike select, this does not redraw; the new highlight shows only on the next refresh,
		// such as attaching the adapter or calling notifyDataSetChanged.
		selectedPosition = position;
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
		// The row id equals the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.goodspace_item, null);
			holder = new ViewHolder();
			holder.goodsId = (TextView) convertView.findViewById(R.id.goodsId);
			holder.spaceId = (TextView) convertView.findViewById(R.id.spaceId);
			holder.spaceName = (TextView) convertView.findViewById(R.id.spaceName);
			holder.spaceOldPrice = (TextView) convertView.findViewById(R.id.spaceOldPrice);
			holder.spacePrice = (TextView) convertView.findViewById(R.id.spacePrice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodSpace_info info = list.get(position);
		holder.goodsId.setText(info.getGoodsId());
		holder.spaceId.setText(info.getSpaceId());
		holder.spaceName.setText(info.getSpaceName());
		holder.spaceOldPrice.setText(info.getSpaceOldPrice());
		holder.spacePrice.setText(info.getSpacePrice());
		// Both branches set a color because a recycled row may still carry the highlight from the
		// row it showed before.
		if (position == selectedPosition) {
			// Light blue marks the selected spec; the other rows are white.
			convertView.setBackgroundColor(Color.parseColor("#b0dcff"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#ffffff"));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView goodsId, spaceId, spaceName, spaceOldPrice, spacePrice;
	}
}
