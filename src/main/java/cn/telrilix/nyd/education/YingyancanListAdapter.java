/*
 * Binds Yingyancan_info items to grid rows. Each row loads the photo URL into an image with Glide
 * and copies the id, name, type, photo URL and yy_spur value into text views. YingyancanActivity's
 * item click listener reads those text views back, so each field must stay bound here for a tapped
 * row to carry it.
 */
package cn.telrilix.nyd.education;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telrilix.nyd.entity.Yingyancan_info;

import com.bumptech.glide.Glide;

import java.util.List;

public class YingyancanListAdapter   extends BaseAdapter {
	private List<Yingyancan_info > list = null;
	private LayoutInflater inflater;
	private Context mContext;
	public   YingyancanListAdapter(List<Yingyancan_info> list, Context context) {
		// The list is kept by reference, so the adapter reads whatever the caller's list holds at
		// each bind.
		this.list = list;
		this.mContext = context;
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
		return position;
	}

	/**
	 * Every row uses one layout, so any recycled view already carries a ViewHolder tag.
	 */
	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 
		 ViewHolder holder = null;

		 String photo_url= list.get(position).getYy_photo();
		 //判断是否缓存

	        if (convertView == null) {
	            //加载布局
	            convertView = inflater.inflate(R.layout.activity_yingyancan_item, null);
	            holder = new ViewHolder();
	            //绑定
	            holder.yy_photo_tv= (ImageView)   convertView.findViewById(R.id.yy_photo_tv);
				holder.yy_id= (TextView)   convertView.findViewById(R.id.yy_id);
				holder.yy_name= (TextView)   convertView.findViewById(R.id.yy_name);
				holder.yy_pmtype= (TextView)   convertView.findViewById(R.id.yy_pmtype);
				holder.yy_photo= (TextView)   convertView.findViewById(R.id.yy_photo);
				holder.yy_spur = (TextView)   convertView.findViewById(R.id.yy_spur);
				
	         
	            //缓存视图
	            convertView.setTag(holder);
	        } else {
				holder = (ViewHolder) convertView.getTag();
	        }

	         //加数据
			holder.yy_id.setText(list.get(position).getYy_id());
			holder.yy_name.setText(list.get(position).getYy_name());
			holder.yy_pmtype.setText(list.get(position).getYy_pmtype());
			holder.yy_photo.setText(list.get(position).getYy_photo());
			holder.yy_spur.setText(list.get(position).getYy_spur());

		 // Glide is called on every bind, so a recycled ImageView gets this position's image in
		 // place of the one it showed before.
		 Glide.with(mContext).load(photo_url ).into(holder.yy_photo_tv);
	        
		return convertView;
	}

	static class ViewHolder {
		ImageView    yy_photo_tv;
		TextView     yy_id;
		TextView    yy_name;
		TextView    yy_pmtype;
		TextView     yy_photo;
		TextView     yy_spur;
	}

}
