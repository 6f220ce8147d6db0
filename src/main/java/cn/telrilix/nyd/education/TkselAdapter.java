/*
 * Adapter for fill-in-the-blank questions. Each row splits the title at its parentheses into three
 * TextViews and offers two EditTexts for answers. Typed text is kept in answers1 and answers2,
 * keyed by list position, so answers survive row recycling. Each row's ViewHolder records the
 * position it currently shows, and the TextWatchers added once per inflated row write to that
 * position.
 */
package cn.telrilix.nyd.education;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import cn.telrilix.nyd.entity.Mode_Ketan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 填空题
 */
public class TkselAdapter extends BaseAdapter {
	private List<Mode_Ketan> list;
	private Context mContext;
	public static final Map<String, String> map = new HashMap<String, String>();
	public static final List<Mode_Ketan> inList = new ArrayList<Mode_Ketan>();
	private LayoutInflater inflater;
	/**
	 * Answers for the first and second EditText, keyed by row position; a row with no entry has
	 * its field set to empty text when bound.
	 */
	private final Map<Integer, String> answers1 = new HashMap<Integer, String>();
	private final Map<Integer, String> answers2 = new HashMap<Integer, String>();

	public TkselAdapter(List<Mode_Ketan> list, Context mContext) {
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
		Mode_Ketan result = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_tksel, null);
			holder = new ViewHolder();
			holder.yd_titleNo = (TextView) convertView
					.findViewById(R.id.yd_titleNo);
			holder.tk_title1 = (TextView) convertView
					.findViewById(R.id.tk_title1);
			holder.tk_title2 = (TextView) convertView
					.findViewById(R.id.tk_title2);
			holder.tk_title3 = (TextView) convertView
					.findViewById(R.id.tk_title3);
			holder.tk_editText1 = (EditText) convertView
					.findViewById(R.id.tk_editText1);
			holder.tk_editText2 = (EditText) convertView
					.findViewById(R.id.tk_editText2);
			// Watchers are added only when a row is inflated; they read holder.position when the
			// text changes, so a recycled view writes into the row it now displays.
			holder.tk_editText1.addTextChangedListener(saver(holder, answers1));
			holder.tk_editText2.addTextChangedListener(saver(holder, answers2));
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 按第一个和最后一个"("把题目拆成三段
		String strResult = list.get(position).getTitle();
		// For "A (x) B (y) C" the first and last '(' are at 2 and 8, giving "A (", "x) B (" and
		// "y) C". With a single '(' the middle part is empty, and with none both indexes are -1,
		// so the whole title goes to the third part.
		String str1 = "";
		String str2 = "";
		String str3 = "";
		int Flag_str1 = strResult.indexOf('(');
		int Flag_str2 = strResult.lastIndexOf('(');
		str1 = strResult.substring(0, Flag_str1 + 1);
		str2 = strResult.substring(Flag_str1 + 1, Flag_str2 + 1);
		str3 = strResult.substring(Flag_str2 + 1);

		holder.yd_titleNo.setText(list.get(position).getTitleNo());
		holder.tk_title1.setText(str1);
		holder.tk_title2.setText(str2);
		holder.tk_title3.setText(str3);
		// position is -1 while the saved answers are written back, so the watchers ignore these
		// setText calls instead of storing them under the row's previous position.
		holder.position = -1;
		holder.tk_editText1.setText(answers1.get(position));
		holder.tk_editText2.setText(answers2.get(position));
		holder.position = position;

		return convertView;
	}

	private TextWatcher saver(final ViewHolder holder, final Map<Integer, String> answers) {
		return new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (holder.position >= 0) {
					answers.put(holder.position, s.toString());
				}
			}
		};
	}

	static class ViewHolder {
		int position = -1;
		TextView yd_titleNo;
		TextView tk_title1;
		TextView tk_title2;
		TextView tk_title3;
		EditText tk_editText1;
		EditText tk_editText2;
	}

}
