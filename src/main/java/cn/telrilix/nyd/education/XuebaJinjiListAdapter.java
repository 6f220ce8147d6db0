/*
 * Binds each Xuebaojj_info in the list to one inflated xuebajinji_item row, copying ten string
 * fields into ten TextViews. Rows are recycled: a new view gets a ViewHolder stored as its tag,
 * and a reused view gets its holder back from that tag, so the findViewById lookups run once per
 * inflated row. Every field is rewritten on every call so that a recycled row never keeps the
 * previous item's text.
 */
package cn.telrilix.nyd.education;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.telrilix.nyd.entity.Xuebaojj_info;

import java.util.List;

/**
 * 学霸竞技活动列表。点击行时 XuebaojingjiActivity 从行内的 classType_test、title_No、title、state
 * 读取，所以这些值原样放在对应的 TextView 中（classType_test、title_No 不显示）。
 */
public class XuebaJinjiListAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied; getCount and getView read it directly on each call.
	 */
	private List<Xuebaojj_info> list;
	private Context mContext;
	private LayoutInflater inflater;

	public XuebaJinjiListAdapter(List<Xuebaojj_info> list, Context mContext) {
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
		// The position doubles as the id, so an id stays tied to an item only while the list order
		// does not change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.xuebajinji_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.title_No = (TextView) convertView.findViewById(R.id.title_No);
			holder.title_content = (TextView) convertView.findViewById(R.id.title_content);
			holder.grade = (TextView) convertView.findViewById(R.id.grade);
			holder.study_version = (TextView) convertView.findViewById(R.id.study_version);
			holder.class_type = (TextView) convertView.findViewById(R.id.class_type);
			holder.text_version = (TextView) convertView.findViewById(R.id.text_version);
			holder.classType_test = (TextView) convertView.findViewById(R.id.classType_test);
			holder.state = (TextView) convertView.findViewById(R.id.state);
			holder.renNum = (TextView) convertView.findViewById(R.id.renNum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every holder view is set below, even with empty values, because a recycled row still
		// holds the text of whichever item it showed before.
		Xuebaojj_info info = list.get(position);
		holder.title.setText(info.getTitle());
		holder.title_No.setText(info.getTitle_No());
		holder.title_content.setText(info.getTitle_content());
		holder.grade.setText(info.getGrade());
		holder.study_version.setText(info.getStudy_version());
		holder.class_type.setText(info.getClass_type());
		holder.text_version.setText(info.getText_version());
		holder.classType_test.setText(info.getClassType_test());
		holder.state.setText(info.getState());//参赛中/已结束
		holder.renNum.setText(info.getRenNum());//参赛人数，如"12人"
		return convertView;
	}

	/**
	 * Caches the row's ten TextViews so that a recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {
		TextView title, title_No, title_content, grade, study_version, class_type, text_version;
		TextView classType_test, state, renNum;
	}
}
