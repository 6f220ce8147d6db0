/*
 * Binds each Yuerjin_info to a yuer_item row that holds one image and one text, reading only the
 * wzPhoto_1 and wzDetail_1 fields. Recycled rows reuse a ViewHolder kept in the view's tag, and
 * the image is loaded by URL through Glide.
 */
package cn.telrilix.nyd.education;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telrilix.nyd.entity.Yuerjin_info;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 育儿文章分段列表：每行一张图片和一段文字。YuerDetailActivity 把每段都放在 _1 字段中，
 * 所以这里只读 wzPhoto_1 和 wzDetail_1；没有图片的段落不显示图片。
 */
public class YuerGridAdapter extends BaseAdapter {
	private List<Yuerjin_info> list;
	private Context mContext;
	private LayoutInflater inflater;

	public YuerGridAdapter(List<Yuerjin_info> list, Context mContext) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.yuer_item, null);
			holder = new ViewHolder();
			holder.wzPhoto = (ImageView) convertView.findViewById(R.id.wzPhoto);
			holder.wzDetail = (TextView) convertView.findViewById(R.id.wzDetail);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String photo = list.get(position).getWzPhoto_1();
		// Both null and empty mean no picture; the view is set GONE so that it takes no space in
		// the row.
		if (photo == null || photo.equals("")) {
			holder.wzPhoto.setVisibility(View.GONE);
		} else {
			// Visibility is reset here because a recycled row may have been hidden by an earlier
			// item without a picture.
			holder.wzPhoto.setVisibility(View.VISIBLE);
			// 使用Glide加载图片
			Glide.with(mContext).load(photo).into(holder.wzPhoto);
		}
		// Set on every call so that a recycled row does not keep the previous paragraph.
		holder.wzDetail.setText(list.get(position).getWzDetail_1());
		return convertView;
	}

	static class ViewHolder {
		ImageView wzPhoto;
		TextView wzDetail;
	}
}
