/*
 * Feeds a ListView with one row per Chiciyu_info entry, inflating activity_ciyubianxi_item for
 * each new row and filling its eight TextViews with the entry's fields. The constructor keeps the
 * caller's list by reference, so getCount and getView read whatever that list holds at call time.
 * getView uses the holder pattern: a fresh row gets its views looked up once and stored as the
 * tag, and a recycled row reads them back from that tag before every field is overwritten.
 */
package cn.telrilix.nyd.education;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.telrilix.nyd.entity.Chiciyu_info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChiCiyubxListAdapter extends BaseAdapter {
	/**
	 * Caches the row's TextViews so findViewById runs once per inflated row instead of on each
	 * bind.
	 */
	static class ViewHolder{
		TextView bookID;
		TextView keshiNo;
		TextView word;
		TextView ciyuJS;
		TextView ciyuType;
		TextView ciyu_1;
		TextView ciyu_2;
		TextView ciyu_3;
	}

	public static final Map<String, String> map = new HashMap<String, String>();				
	public static final List<Chiciyu_info> inList = new ArrayList<Chiciyu_info>(); 

	private LayoutInflater inflater;
	private Context mContext;
	private List<Chiciyu_info> list;


	/**
	 * Stores lists without copying it, so later edits to that list show only after
	 * notifyDataSetChanged is called on this adapter.
	 */
	public ChiCiyubxListAdapter(List<Chiciyu_info> lists, Context context) { 
		this.list = lists;
		mContext = context;
		inflater = LayoutInflater.from(context); 
	}
	
	public int getCount() {return list.size();}
	public Object getItem(int position) {return list.get(position);}
	/**
	 * The id is just the position, so it does not follow an entry when the list is reordered.
	 */
	public long getItemId(int position) {return position;}	
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Chiciyu_info item=list.get(position);
		ViewHolder holder;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.activity_ciyubianxi_item, null); //根据布局文件实例化view
			holder=new ViewHolder();
			//实现ItemView个控件的实例化
			holder.bookID = (TextView)convertView.findViewById(R.id.bookID);
			holder.keshiNo = (TextView)convertView.findViewById(R.id.keshiNo);
			holder.word = (TextView)convertView.findViewById(R.id.word);
			holder.ciyuJS = (TextView)convertView.findViewById(R.id.ciyuJS);
			holder.ciyuType = (TextView)convertView.findViewById(R.id.ciyuType);
			holder.ciyu_1 = (TextView)convertView.findViewById(R.id.ciyu_1);
			holder.ciyu_2 = (TextView)convertView.findViewById(R.id.ciyu_2);
			holder.ciyu_3 = (TextView)convertView.findViewById(R.id.ciyu_3);

			// Tagging the row with its holder is what lets the else branch recover the views when
			// the ListView hands this row back for reuse.
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}	
		//设置每个视图的ItemView的值
		holder.bookID.setText(list.get(position).getBookID());
		// All eight fields are set on every call, so a recycled row never keeps text from the
		// entry it showed before.
		holder.keshiNo.setText(list.get(position).getKeshiNo());
		holder.word.setText(list.get(position).getWord());
		holder.ciyuJS.setText(list.get(position).getCiyuJS());
		holder.ciyuType.setText(list.get(position).getCiyuType());
		holder.ciyu_1.setText(list.get(position).getCiyu_1());
		holder.ciyu_2.setText(list.get(position).getCiyu_2());	
		holder.ciyu_3.setText(list.get(position).getCiyu_3());
	
		return convertView;
	}
}
