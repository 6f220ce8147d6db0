/*
 * Feeds a ListView with one row per Chiwords_info entry, inflating activity_renhanzi_item and
 * filling its bookID, keshiNo, wordType, pinying and word TextViews. Rows are recycled through a
 * ViewHolder in the view tag. Each bind sets all five texts and then gives the word view a
 * typeface loaded from the jianti.ttf asset, which is why this adapter uses its Context: it needs
 * the AssetManager.
 */
package cn.telrilix.nyd.education;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.telrilix.nyd.entity.Chiwords_info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChiRenListAdapter extends BaseAdapter {
	/**
	 * Five TextViews, cached once per inflated row.
	 */
	static class ViewHolder{
		TextView bookID;
		TextView keshiNo;
		TextView word;
		TextView wordType;
		TextView pinying;
	}

	public static final Map<String, String> map = new HashMap<String, String>();				
	public static final List<Chiwords_info> inList = new ArrayList<Chiwords_info>(); 

	private LayoutInflater inflater;
	/**
	 * Used in getView for its assets, from which the font is loaded.
	 */
	private Context mContext;
	private List<Chiwords_info> list;


	public ChiRenListAdapter(List<Chiwords_info> lists, Context context) { 
		this.list = lists;
		mContext = context;
		inflater = LayoutInflater.from(context); 
	}
	
	public int getCount() {return list.size();}
	public Object getItem(int position) {return list.get(position);}
	public long getItemId(int position) {return position;}	
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Chiwords_info item=list.get(position);
		ViewHolder holder;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.activity_renhanzi_item, null); //根据布局文件实例化view
			holder=new ViewHolder();
			//实现ItemView个控件的实例化
			holder.bookID = (TextView)convertView.findViewById(R.id.bookID);
			holder.keshiNo = (TextView)convertView.findViewById(R.id.keshiNo);
			holder.word = (TextView)convertView.findViewById(R.id.word);
			holder.wordType = (TextView)convertView.findViewById(R.id.wordType);
			holder.pinying = (TextView)convertView.findViewById(R.id.pinying);

			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}	
		//设置每个视图的ItemView的值
		holder.bookID.setText(list.get(position).getBookID());
		holder.keshiNo.setText(list.get(position).getKeshiNo());
		holder.wordType.setText(list.get(position).getWordType());
		holder.pinying.setText(list.get(position).getPinying());

		// Set on every bind so a recycled row shows the current entry's word.
		holder.word.setText(list.get(position).getWord());
		// Runs on each getView call, so a new Typeface is created for every bind; jianti.ttf must
		// be in the app's assets or createFromAsset throws.
		Typeface typeFace =Typeface.createFromAsset(mContext.getAssets(),"jianti.ttf");
        // Only the word view gets this face; the other four keep the layout's font.
        holder.word.setTypeface(typeFace);
		
		return convertView;
	}
}
