/*
 * Binds a list of Music_info items to grid cells for MusicListActivity, one cell per item in list
 * order. getView inflates activity_music_item for each new cell and keeps its views in a
 * ViewHolder stored as the view's tag. It writes all eight string fields into text views and loads
 * the m_photo value into the image view with Glide. The constructor stores the list it is given
 * rather than a copy, so getCount and getView follow any later changes to that list.
 */
package cn.telrilix.nyd.education;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telrilix.nyd.entity.Music_info;

import com.bumptech.glide.Glide;

import java.util.List;

public class MusicListAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * This context is passed to Glide.with for every image load.
	 */
	private Context mContext;
	private List<Music_info> list;

	/**
	 * 用于显示音频列表的图片和内容
	 */
	public MusicListAdapter(List<Music_info> settinglist, Context context) {
		list = settinglist;
		mContext = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getViewTypeCount() {
		// There is a single cell layout, so every recycled view carries the same kind of holder.
		return 1;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public Object getItem(int id) {
		return list.get(id);
	}

	public long getItemId(int id) {
		// The item's position serves as its id.
		return id;
	}

	// 显示每一项的内容和图片
	public View getView(int pos, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		View view = null;
		String content_photo = list.get(pos).getM_photo();
		// Only a newly inflated view needs a holder; a recycled convertView already carries one as
		// its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.activity_music_item, null);
			holder.m_photo_tv = (ImageView) view.findViewById(R.id.m_photo_tv);
			holder.id = (TextView) view.findViewById(R.id.id);
			holder.m_id = (TextView) view.findViewById(R.id.m_id);
			holder.m_name = (TextView) view.findViewById(R.id.m_name);
			holder.m_type = (TextView) view.findViewById(R.id.m_type);
			holder.m_zuozhe = (TextView) view.findViewById(R.id.m_zuozhe);
			holder.m_geci = (TextView) view.findViewById(R.id.m_geci);
			holder.m_photo = (TextView) view.findViewById(R.id.m_photo);
			holder.m_mp3Url = (TextView) view.findViewById(R.id.m_mp3Url);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		// Every field is set on each call, because a recycled view still shows the previous item's
		// values.
		holder.id.setText(list.get(pos).getId());
		holder.m_id.setText(list.get(pos).getM_id());
		holder.m_name.setText(list.get(pos).getM_name());
		holder.m_type.setText(list.get(pos).getM_type());
		holder.m_zuozhe.setText(list.get(pos).getM_zuozhe());
		holder.m_geci.setText(list.get(pos).getM_geci());
		holder.m_photo.setText(list.get(pos).getM_photo());
		holder.m_mp3Url.setText(list.get(pos).getM_mp3Url());
		// Loads the image from the item's m_photo string into the cell's ImageView.
		Glide.with(mContext).load(content_photo).into(holder.m_photo_tv);
		return view;
	}
	
	static class ViewHolder {
		ImageView m_photo_tv;
		TextView id;
		TextView m_id;
		TextView m_name;
		TextView m_type;
		TextView m_zuozhe;
		TextView m_geci;
		TextView m_photo;
		TextView m_mp3Url;
	}

}
