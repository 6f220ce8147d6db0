/*
 * Feeds a ListView with Chiciyu_info rows built from activity_duoyinzi_item, reusing rows through
 * a ViewHolder stored in the view tag. Most fields are copied straight to their TextViews, but
 * ciyuJS is handled on its own: when its trimmed value is empty the shu_line view is collapsed and
 * the ciyuJS text cleared, otherwise shu_line is shown and the text set. Both branches write the
 * same two views, so a recycled row never keeps the visibility or text of the entry it showed
 * before.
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

public class ChiDuoyinziAdapter extends BaseAdapter {
	static class ViewHolder{
		TextView bookID;
		TextView keshiNo;
		TextView word;
		TextView ciyuJS;
		TextView ciyuType;
		TextView ciyu_1;
		TextView ciyu_2;
		TextView ciyu_3;
		/**
		 * TextView shown only when the entry's ciyuJS is non-blank.
		 */
		TextView shu_line;
	}

	public static final Map<String, String> map = new HashMap<String, String>();				
	public static final List<Chiciyu_info> inList = new ArrayList<Chiciyu_info>(); 

	private LayoutInflater inflater;
	private Context mContext;
	private List<Chiciyu_info> list;


	public ChiDuoyinziAdapter(List<Chiciyu_info> lists, Context context) { 
		this.list = lists;
		mContext = context;
		inflater = LayoutInflater.from(context); 
	}
	
	public int getCount() {return list.size();}
	public Object getItem(int position) {return list.get(position);}
	public long getItemId(int position) {return position;}	
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Chiciyu_info item=list.get(position);
		ViewHolder holder;
		if(convertView==null){
			convertView = inflater.inflate(R.layout.activity_duoyinzi_item, null); //根据布局文件实例化view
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
			
			holder.shu_line = (TextView)convertView.findViewById(R.id.shu_line);
			

			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}	
		//设置每个视图的ItemView的值
		holder.bookID.setText(list.get(position).getBookID());
		holder.keshiNo.setText(list.get(position).getKeshiNo());
		holder.word.setText(list.get(position).getWord());
		
		// ciyuJS is not set alongside these; the branch below writes it, so an empty value also
		// clears any old text.
		holder.ciyuType.setText(list.get(position).getCiyuType());
		holder.ciyu_1.setText(list.get(position).getCiyu_1());
		holder.ciyu_2.setText(list.get(position).getCiyu_2());	
		holder.ciyu_3.setText(list.get(position).getCiyu_3());
		
		// Trimming sends a value of only spaces to the empty branch; a null from getCiyuJS makes
		// toString throw.
		String ciyuJS = list.get(position).getCiyuJS().toString().trim();
		if(ciyuJS.equals("")){
			
			// 8 is View.GONE, so the view gives up its space. Example: ciyuJS "  " trims to "",
			// which hides shu_line and sets the ciyuJS text to "".
			holder.shu_line.setVisibility(8);
			holder.ciyuJS.setText("");
		}else{
		// Restored here because a recycled row may still be hidden from an earlier entry with an
		// empty ciyuJS.
		holder.shu_line.setVisibility(View.VISIBLE);
		// Sets the untrimmed value, so any surrounding spaces still show.
		holder.ciyuJS.setText(list.get(position).getCiyuJS());
		}
		
		return convertView;
	}
}
