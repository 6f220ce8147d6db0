/*
 * Adapter that turns a list of Advise_info records into rows built from activity_advisechuli_item.
 * Each row shows id, phone, advice and reply text. The reply/no-reply label is worked out from the
 * reply text, not from a separate field. Row views are reused through a ViewHolder kept in the
 * view's tag.
 */
package cn.telrilix.nyd.education;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.telrilix.nyd.entity.Advise_info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdviseListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	public static final Map<String, String> map = new HashMap<String, String>();
	public static final List<Advise_info> inList = new ArrayList<Advise_info>();

	/**
	 * Holds the caller's list by reference, so later changes to that list appear once the list
	 * view is refreshed.
	 */
	private List<Advise_info> list;// 数据源
	private Context mContext;

	public AdviseListAdapter(List<Advise_info> peopleLisit, Context mContext) {
		this.list = peopleLisit;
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
		// The position is used as the id, so ids are not stable if items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Advise_info list_Info = list.get(position);
		ViewHolder holder;
		// Views are inflated and looked up only when no recycled view is given; a recycled view
		// brings back its cached holder through the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_advisechuli_item,
					null);
			holder = new ViewHolder();

			holder.id = (TextView) convertView.findViewById(R.id.id);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.advise = (TextView) convertView.findViewById(R.id.advise);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			holder.kefu_detail = (TextView) convertView
					.findViewById(R.id.kefu_detail);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set again on each call, because a recycled row still shows the previous
		// item's values.
		holder.id.setText(list_Info.getId());
		holder.phone.setText(list_Info.getPhone());
		holder.advise.setText(list_Info.getAdvise());
		holder.kefu_detail.setText(list_Info.getKefu_detail());
		// The placeholder reply means unanswered (red label); any other text counts as answered
		// (blue). getKefu_detail must not return null here.
		if (list_Info.getKefu_detail().equals("请等待回复！")) {
			holder.state.setText("未回复");
			holder.state.setTextColor(mContext.getResources().getColor(
					R.color.color_ff3a55));
		} else {
			holder.state.setText("已回复");
			holder.state.setTextColor(mContext.getResources().getColor(
					R.color.color_3da2f4));
		}

		return convertView;
	}

	/**
	 * Caches the row's TextViews so findViewById runs only once per inflated row.
	 */
	static class ViewHolder {

		TextView id;
		TextView phone;
		TextView advise;
		TextView state;
		TextView kefu_detail;
	}

}
