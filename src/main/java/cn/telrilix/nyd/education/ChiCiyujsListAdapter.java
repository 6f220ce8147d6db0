/*
 * Feeds a ListView with Chiciyu_info rows built from activity_ciyujieshi_item, filling eight text
 * fields from each entry and then showing or collapsing a zaoju_line block per row. getView reuses
 * rows through a ViewHolder kept in the view tag, sets all the texts, then decides visibility from
 * the entry's trimmed ciyuType and ciyu_1 values. Because rows are recycled, the block is reset to
 * visible before the hiding checks run.
 */
package cn.telrilix.nyd.education;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telrilix.nyd.entity.Chiciyu_info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChiCiyujsListAdapter extends BaseAdapter {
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
		 * Container that is collapsed when an entry of type 1 or 5 has no ciyu_1 text.
		 */
		LinearLayout zaoju_line;
	}

	public static final Map<String, String> map = new HashMap<String, String>();				
	public static final List<Chiciyu_info> inList = new ArrayList<Chiciyu_info>(); 

	private LayoutInflater inflater;
	private Context mContext;
	private List<Chiciyu_info> list;


	public ChiCiyujsListAdapter(List<Chiciyu_info> lists, Context context) { 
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
			convertView = inflater.inflate(R.layout.activity_ciyujieshi_item, null); //根据布局文件实例化view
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
			//实例化linelayout
			holder.zaoju_line = (LinearLayout)convertView.findViewById(R.id.zaoju_line);

			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}	
		//设置每个视图的ItemView的值
		holder.bookID.setText(list.get(position).getBookID());
		holder.keshiNo.setText(list.get(position).getKeshiNo());
		holder.word.setText(list.get(position).getWord());
		
		holder.ciyuType.setText(list.get(position).getCiyuType());
		holder.ciyuJS.setText(list.get(position).getCiyuJS());
		holder.ciyu_1.setText(list.get(position).getCiyu_1());
		holder.ciyu_2.setText(list.get(position).getCiyu_2());	
		holder.ciyu_3.setText(list.get(position).getCiyu_3());
		
		// Both values are trimmed before the comparison, so a ciyu_1 made only of spaces counts as
		// empty; a null from either getter makes toString throw here.
		String ciyuType = list.get(position).getCiyuType().toString().trim();		
		String ciyu_1 = list.get(position).getCiyu_1().toString().trim();
		//复用的视图可能已被隐藏，先恢复显示
		holder.zaoju_line.setVisibility(View.VISIBLE);
		//如果改词语没有造句，那么就清除掉该控件
		if(ciyuType.equals("1")&&ciyu_1.equals("")){
				// 8 is View.GONE, so the block takes no space in the row. Example: ciyuType " 1 "
				// with ciyu_1 "" trims to "1" and "" and hides it, while ciyuType "2" with an
				// empty ciyu_1 leaves it visible.
				holder.zaoju_line.setVisibility(8);
			}
		// Same rule for type 5; any other type keeps the block visible even when ciyu_1 is empty.
		if(ciyuType.equals("5")&&ciyu_1.equals("")){
			holder.zaoju_line.setVisibility(8);
		}	
		return convertView;
	}
}
