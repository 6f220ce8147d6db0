/*
 * Binds a list of Hanzi_info records to list rows built from hanzi_item, one row per record in
 * list order. getView inflates a row only when the list has no recycled view to reuse, caches its
 * four text views in a ViewHolder kept in the row's tag, then fills pinyin, character, lesson
 * number and type from the record. The pinyin and character views use a font loaded from the app's
 * assets.
 */
package cn.telrilix.nyd.education;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.telrilix.nyd.entity.Hanzi_info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HanziListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Hanzi_info> list;
	private Context mContext;
	/**
	 * Static, so this map and inList are shared by every adapter instance and live as long as the
	 * class.
	 */
	public static final Map<String, String> map = new HashMap<String, String>();
	public static final  List<Hanzi_info> inList = new ArrayList<Hanzi_info>();
	public HanziListAdapter(List<Hanzi_info> list, Context mContext) {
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
		// The position doubles as the row id, so ids are only stable while the list order does not
		// change.
		return position;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Hanzi_info hanzi_info = list.get(position);
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in its tag, so findViewById runs only once
		// per inflated row.
		if (convertView == null) {
			// Inflated without a parent, so the layout's root layout parameters are not applied;
			// the lint warning about this is suppressed above.
			convertView = inflater.inflate(R.layout.hanzi_item, null);
			holder = new ViewHolder();
			holder.pinyin = (TextView)convertView.findViewById(R.id.pinyin);
			holder.hanzi = (TextView)convertView.findViewById(R.id.hanzi);
			holder.keshiNo = (TextView)convertView.findViewById(R.id.keshiNo);
			holder.hztype = (TextView) convertView.findViewById(R.id.hztype);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.pinyin.setText(list.get(position).getPinyin());
		holder.hanzi.setText(list.get(position).getHanzi());
		holder.keshiNo.setText(list.get(position).getKeshiNo());
		holder.hztype.setText(list.get(position).getHztype());
		// The font file "jianti.ttf" is loaded from assets each time a row is bound, and only the
		// pinyin and character views get it.
		Typeface mTypeface = Typeface.createFromAsset(mContext.getAssets(),
				"jianti.ttf");
		holder.pinyin.setTypeface(mTypeface);
		holder.hanzi.setTypeface(mTypeface);
		return convertView;
	}
	static class ViewHolder {
		TextView pinyin;
		TextView hanzi;
		TextView keshiNo;
		TextView hztype;
		}
}
