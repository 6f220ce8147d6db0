/*
 * Binds a list of Meijing_info to grid cells that use a single item layout, caching each cell's
 * views in a ViewHolder kept as the view's tag. Every getView call writes all six text fields and
 * asks Glide to load the photo address into the cell's image view. The activity later reads those
 * text fields back when a cell is tapped.
 */
package cn.telrilix.nyd.education;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telrilix.nyd.entity.Meijing_info;

import com.bumptech.glide.Glide;

import java.util.List;

public class MeijingListAdapter extends BaseAdapter{
	private List<Meijing_info> list;
	private Context mContext;
	private LayoutInflater inflater;

	public MeijingListAdapter(List<Meijing_info> list, Context context) {
		super();
		// Only the reference is stored, so the adapter shows whatever the caller's list holds when
		// the grid next asks for views.
		this.list = list;
		this.mContext = context;
		inflater=LayoutInflater.from(mContext);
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
		// The position doubles as the id, so ids shift whenever the list order changes.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// There is one cell layout, so any recycled view handed back to getView carries a
		// ViewHolder tag.
		return 1;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {
		ViewHolder viewHolder;
		// The mj_photo string serves twice: as visible text and as the address Glide loads the
		// image from.
		String url_mj = list.get(position).getMj_photo();
		if (contentView == null) {		
			viewHolder = new ViewHolder();
			contentView = inflater.inflate(R.layout.activity_meijing_item, null);
			viewHolder.mj_photo_tv =(ImageView) contentView.findViewById(R.id.mj_photo_tv);
			viewHolder.mj_id = (TextView) contentView.findViewById(R.id.mj_id);
			viewHolder.mj_name = (TextView) contentView.findViewById(R.id.mj_name);
			viewHolder.mj_url =(TextView) contentView.findViewById(R.id.mj_url);
			viewHolder.mj_detail = (TextView) contentView.findViewById(R.id.mj_detail);
			viewHolder.mj_photo = (TextView) contentView.findViewById(R.id.mj_photo);
			viewHolder.mj_llnum = (TextView) contentView.findViewById(R.id.mj_llnum);

			contentView.setTag(viewHolder);//给View添加一个格外的数据   
		}else{
			viewHolder = (ViewHolder) contentView.getTag(); 
		}		
		// Every field is written on each call because a recycled view still shows the previous
		// item's values. The activity's click handler depends on these texts matching the item.
		viewHolder.mj_id.setText(list.get(position).getMj_id());
		viewHolder.mj_name.setText(list.get(position).getMj_name());
		viewHolder.mj_url.setText(list.get(position).getMj_url());
		viewHolder.mj_detail.setText(list.get(position).getMj_detail());
		viewHolder.mj_photo.setText(list.get(position).getMj_photo());
		viewHolder.mj_llnum.setText(list.get(position).getMj_llnum());
		// Glide fetches the image in the background and fills the view when it arrives, keeping
		// the request tied to mContext.
		Glide.with(mContext).load(url_mj).into(viewHolder.mj_photo_tv);
		return contentView;
	}

	static class ViewHolder{
		ImageView mj_photo_tv;
		TextView mj_id,mj_name,mj_url,mj_detail,mj_llnum;
		TextView mj_photo;
	}
}
