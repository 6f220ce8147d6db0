/*
 * Adapter for listening questions with four choices, shown as texts beside four RadioButtons in
 * one RadioGroup. The checked button's text is saved in the static map keyed by question number
 * and restored whenever a row is bound again. Because the map is static, every instance of the
 * class shares it. Each check change also sets the Mode_Ketan item's answer to a letter and
 * appends the item to the static inList.
 */
package cn.telrilix.nyd.education;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.telrilix.nyd.entity.Mode_Ketan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 听力
 */
public class TlselAdapter extends BaseAdapter {
	private List<Mode_Ketan> list;
	private Context mContext;
	/**
	 * Keyed by getTitleNo and holding the checked RadioButton's text; being static, it outlives
	 * any one adapter.
	 */
	public static final Map<String, String> map = new HashMap<String, String>();
	/**
	 * Receives the item on every check change, so one question can be added several times.
	 */
	public static final List<Mode_Ketan> inList = new ArrayList<Mode_Ketan>();
	private LayoutInflater inflater;

	public TlselAdapter(List<Mode_Ketan> list, Context mContext) {
		this.list = list;
		this.mContext = mContext;
		this.inflater = LayoutInflater.from(mContext);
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

	@SuppressLint("UseValueOf")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Mode_Ketan result = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_tlsel, null);
			holder = new ViewHolder();
			
			holder.tl_titleNo = (TextView) convertView
					.findViewById(R.id.tl_titleNo);
			holder.tl_title = (TextView) convertView
					.findViewById(R.id.tl_title);
			holder.tl_A_sel = (TextView) convertView
					.findViewById(R.id.tl_A_sel);
			holder.tl_B_sel = (TextView) convertView
					.findViewById(R.id.tl_B_sel);
			holder.tl_C_sel = (TextView) convertView
					.findViewById(R.id.tl_C_sel);
			holder.tl_D_sel = (TextView) convertView
					.findViewById(R.id.tl_D_sel);
			holder.tl_result = (TextView) convertView
					.findViewById(R.id.tl_result);
			holder.radio_A = (RadioButton) convertView
					.findViewById(R.id.radio_A);
			holder.radio_B = (RadioButton) convertView
					.findViewById(R.id.radio_B);
			holder.radio_C = (RadioButton) convertView
					.findViewById(R.id.radio_C);
			holder.radio_D = (RadioButton) convertView
					.findViewById(R.id.radio_D);
			holder.radioGroup = (RadioGroup) convertView
					.findViewById(R.id.radGro);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tl_titleNo.setText(list.get(position).getTitleNo() );
		holder.tl_title.setText(list.get(position).getTitle() );
		holder.tl_A_sel.setText(list.get(position).getSel_A() );
		holder.tl_B_sel.setText(list.get(position).getSel_B() );
		holder.tl_C_sel.setText(list.get(position).getSel_C() );
		holder.tl_D_sel.setText(list.get(position).getSel_D() );
		// The listener is detached first because clearCheck reports a change with id -1. The old
		// listener would otherwise look that id up and record it against the position this
		// recycled view showed before. Every bound row is cleared, then its stored answer is checked again.
		holder.radioGroup.setOnCheckedChangeListener(null);
		holder.radioGroup.clearCheck();
		// The stored text is matched against each button's own label; a null or unmatched value
		// leaves the group unchecked.
		String saved = map.get(result.getTitleNo());
		for (RadioButton rb : new RadioButton[] { holder.radio_A, holder.radio_B, holder.radio_C, holder.radio_D }) {
			if (saved != null && saved.equals(rb.getText().toString())) {
				holder.radioGroup.check(rb.getId());
				break;
			}
		}
		//避免复用子项控件时选中状态错乱
		final RadioGroup radioGroup=holder.radioGroup;
		// A new listener is installed on each bind so it captures the current position; it is
		// attached after the restore so the check above does not trigger it.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// setAnswer first receives the button text, then the switch replaces it with "A"
				// to "D" by button id. The group passed in is the one this listener was set on, so
				// the switch runs on every change.
				Mode_Ketan mode_Ketan = list.get(position);
				RadioButton radioButton = (RadioButton)group.findViewById(checkedId);
				map.put(list.get(position).getTitleNo(), radioButton.getText().toString());
				mode_Ketan.setAnswer(radioButton.getText().toString());
				inList.add(mode_Ketan);
				if(group==radioGroup){
					switch (checkedId) {
					case R.id.radio_A:
						mode_Ketan.setAnswer("A");
						break;
					case R.id.radio_B:
						mode_Ketan.setAnswer("B");
						break;
					case R.id.radio_C:
						mode_Ketan.setAnswer("C");
						break;
					case R.id.radio_D:
						mode_Ketan.setAnswer("D");
						break;
					}
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView tl_titleNo;
		TextView tl_title;
		TextView tl_A_sel;
		TextView tl_B_sel;
		TextView tl_C_sel;
		TextView tl_D_sel;
		TextView tl_result;
		RadioButton radio_A;
		RadioButton radio_B;
		RadioButton radio_C;
		RadioButton radio_D;
		RadioGroup radioGroup;
	}

}
