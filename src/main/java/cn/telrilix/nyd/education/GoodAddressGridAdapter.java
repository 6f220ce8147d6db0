/*
 * Adapter for the address list: each row shows one GoodAddress_info, and rows are recycled through
 * a ViewHolder stored as the view's tag.
 */
package cn.telrilix.nyd.education;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.telrilix.nyd.entity.GoodAddress_info;

import java.util.List;

/**
 * 收货地址列表。点击行时 GoodsAddressActivity 从行内的 id、addPhone、userName、userAddress、
 * defaultAddress 读取地址，所以这些值原样放在对应的 TextView 中。
 */
public class GoodAddressGridAdapter extends BaseAdapter {
	/**
	 * The list is held by reference, so changes the caller makes appear after
	 * notifyDataSetChanged.
	 */
	private List<GoodAddress_info> list;
	private Context mContext;
	private LayoutInflater inflater;

	public GoodAddressGridAdapter(List<GoodAddress_info> list, Context mContext) {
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
		// The row id is just the position, not the address id shown in the row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views looked up only when no recycled view is offered. A
		// recycled row brings its holder back from the tag, and every field is then overwritten,
		// so no stale text remains.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.goodaddress_item, null);
			holder = new ViewHolder();
			holder.id = (TextView) convertView.findViewById(R.id.id);
			holder.userName = (TextView) convertView.findViewById(R.id.userName);
			holder.addPhone = (TextView) convertView.findViewById(R.id.addPhone);
			holder.userArea = (TextView) convertView.findViewById(R.id.userArea);
			holder.userAddress = (TextView) convertView.findViewById(R.id.userAddress);
			holder.defaultAddress = (TextView) convertView.findViewById(R.id.defaultAddress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodAddress_info info = list.get(position);
		holder.id.setText(info.getId());
		holder.userName.setText(info.getUserName());//收货人
		holder.addPhone.setText(info.getAddPhone());//收货人手机号
		// Province, city and area are joined with two spaces, e.g. "A  B  C"; a null part prints
		// as "null".
		holder.userArea.setText(info.getProvince() + "  " + info.getCity() + "  " + info.getArea());//省市区
		holder.userAddress.setText(info.getUserAddress());//详细地址
		holder.defaultAddress.setText(info.getDefaultAddress());
		return convertView;
	}

	static class ViewHolder {
		TextView id, userName, addPhone, userArea, userAddress, defaultAddress;
	}
}
