/*
 * Binds a list of Engwords_info records to list rows, filling five text fields per row from the
 * record at that position. getView inflates activity_englishword_item only when no recycled row is
 * passed in. It stores a ViewHolder as the row's tag so that reused rows skip the findViewById
 * lookups.
 */
package cn.telrilix.nyd.education;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.telrilix.nyd.entity.Engwords_info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnglishwordListAdapter extends BaseAdapter {
	/* 映射 */
	public final static Map<String, String> map = new HashMap<String, String>();
	public final static List<Engwords_info> inList = new ArrayList<Engwords_info>();
	/**
	 * Held by reference, not copied; getCount, getItem and getView read it directly, so changes
	 * show once the adapter is told to refresh.
	 */
	private List<Engwords_info> list;
	private LayoutInflater inflater;
	// 上下文句柄
	private Context mContext;

	// 构造方法
	public EnglishwordListAdapter(List<Engwords_info> list, Context context) {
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
		// Row ids are simply the positions.
		return position;
	}

	/** 一旦数据发生变化，自动调用getView方法填充数据 **/
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 根据数据集和position数据源
		Engwords_info engwords_info = list.get(position);
		ViewHolder viewHolder = null;
		// A null convertView means there is no row to reuse, so a new row is inflated and its
		// holder is built once.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_englishword_item,
					null);
			// 初始化视图绑定
			viewHolder = new ViewHolder();
			viewHolder.keshiNo = (TextView) convertView
					.findViewById(R.id.keshiNo);
			viewHolder.wordTitle = (TextView) convertView
					.findViewById(R.id.wordTitle);
			viewHolder.wordChi = (TextView) convertView
					.findViewById(R.id.wordChi);
			viewHolder.wordEng = (TextView) convertView
					.findViewById(R.id.wordEng);
			viewHolder.wordUrl = (TextView) convertView
					.findViewById(R.id.wordUrl);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 为视图传递对比的数据
		viewHolder.keshiNo.setText(list.get(position).getKeshiNo());
		viewHolder.wordTitle
				.setText(list.get(position).getWordTitle());
		viewHolder.wordChi.setText(list.get(position).getWordChi());
		viewHolder.wordEng.setText(list.get(position).getWordEng());
		// 创建字体样式
		Typeface tf = Typeface.createFromAsset(
				mContext.getAssets(), "jianti.ttf");
		// 设置字体样式
		viewHolder.wordEng.setTypeface(tf);
		viewHolder.wordUrl.setText(list.get(position).getWordUrl());
		return convertView;
	}

	/**
	 * Caches one row's five TextViews; it is written to and read back from the row's tag.
	 */
	static class ViewHolder {
		TextView keshiNo;
		TextView wordTitle;
		TextView wordChi;
		TextView wordEng;
		TextView wordUrl;
	}
}
