/*
 * Binds a list of Book_info records to grid cells, filling the text fields and loading each cover
 * image asynchronously. Covers are looked up first in an in-memory LruCache keyed by URL. On a
 * miss, a BitmapWorkerTask downloads the image while the ImageView shows an AsyncDrawable
 * placeholder that weakly references that task. Through that link a recycled cell can cancel a
 * task for a different URL, and a finished task can check that its ImageView still shows its own
 * placeholder before setting the bitmap.
 */
package cn.telrilix.nyd.education;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telrilix.nyd.common.CommonUtil;
import cn.telrilix.nyd.entity.Book_info;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuccessBuyAdapter extends BaseAdapter{
	private Context mContext;
	private List<Book_info> list;
	private LayoutInflater inflater;
	/**
	 * One-pixel bitmap filled with color_ffffff, shared by every placeholder drawable while a
	 * cover loads.
	 */
	private Bitmap mLoadingBitmap;
	private LruCache<String, BitmapDrawable> mMemoryCache;
	public static final Map<String, String> map = new HashMap<String, String>();
	public static final List<Book_info> inList = new ArrayList<Book_info>();
	
	
	public SuccessBuyAdapter(List<Book_info> list,Context context){
		this.list = list;
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		mLoadingBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		mLoadingBitmap.eraseColor(context.getResources().getColor(R.color.color_ffffff));
		// Cache budget in bytes: with a 256 MB heap limit the cache may hold 32 MB of bitmaps,
		// because sizeOf charges each entry its bitmap's byte count.
		int memClass = (int) Runtime.getRuntime().maxMemory();
		/**
		 * 设置图片缓存大小为程序最大可用内存的1/8
		 */
		memClass = memClass / 8;
		mMemoryCache = new LruCache<String, BitmapDrawable>(memClass) {
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				return value.getBitmap().getByteCount();
			}
		};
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
	 * Reuses convertView through the ViewHolder stored in its tag and rebinds every text field
	 * from the record at position. It then stretches the image to the screen width and shows the
	 * cover from cache or starts a download.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		String imageUrl = list.get(position).getCover_url();
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_successbuy_item,null);
			holder = new ViewHolder();
			holder.jiaocai_img = (ImageView) convertView.findViewById(R.id.jiaocai_img);
			holder.grade = (TextView) convertView.findViewById(R.id.grade);
			holder.study_version = (TextView) convertView.findViewById(R.id.study_version);
			holder.class_type = (TextView) convertView.findViewById(R.id.class_type);
			holder.zf_type = (TextView) convertView.findViewById(R.id.zf_type);
			holder.text_version = (TextView) convertView.findViewById(R.id.text_version);
			holder.chubanshe = (TextView) convertView.findViewById(R.id.chubanshe);
			holder.zhubian = (TextView) convertView.findViewById(R.id.zhubian);
			holder.bookID = (TextView) convertView.findViewById(R.id.bookID);
			holder.bookName = (TextView) convertView.findViewById(R.id.bookName);
			// The cover URL, book ID and prices are also written into the cell, because the
			// activity's item click handler reads them back from these views.
			holder.cover_url = (TextView) convertView.findViewById(R.id.cover_url);
			holder.new_money = (TextView) convertView.findViewById(R.id.new_money);
			holder.old_money = (TextView) convertView.findViewById(R.id.old_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.study_version.setText(CommonUtil.studyVersion(list.get(position).getStudy_version()));
		holder.grade.setText(list.get(position).getGrade());
		holder.class_type.setText(list.get(position).getClass_type());
		holder.zf_type.setText(list.get(position).getZf_type());
		holder.text_version.setText(list.get(position).getText_version());
		holder.chubanshe.setText(list.get(position).getChubanshe());
		holder.zhubian.setText(list.get(position).getZhubian());
		holder.bookID.setText(list.get(position).getBookID());
		holder.bookName.setText(list.get(position).getBookName());
		holder.cover_url.setText(list.get(position).getCover_url());
		holder.new_money.setText(list.get(position).getNew_money());
		holder.old_money.setText(list.get(position).getOld_money());
		
		BitmapDrawable drawable = getBitmapFromMemoryCache(imageUrl);
		
		int width = getScreenWidth(convertView.getContext());

		ViewGroup.LayoutParams Params = holder.jiaocai_img.getLayoutParams();
		Params.width = width;
		holder.jiaocai_img.setLayoutParams(Params);
		holder.jiaocai_img.setMaxWidth(width);

		// On a cache miss, cancelPotentialWork returns false when this ImageView already has a
		// task loading the same URL, so no second download starts; otherwise any older task is
		// cancelled first.
		if (drawable != null) {
			holder.jiaocai_img.setImageDrawable(drawable);
	    } else if (cancelPotentialWork(imageUrl, holder.jiaocai_img)) {
	    	final BitmapWorkerTask task = new BitmapWorkerTask(holder.jiaocai_img);
	        // The placeholder is set before execute, so the new task later finds itself through
	        // this view's drawable.
	        final AsyncDrawable asyncDrawable = new AsyncDrawable(convertView.getResources(), mLoadingBitmap, task);
	        holder.jiaocai_img.setImageDrawable(asyncDrawable);

	        task.execute(imageUrl);
	    }
		return convertView;
	}
	
	static class ViewHolder{
		
		TextView study_version;
		TextView grade;
		TextView class_type;
		TextView zf_type;
		TextView text_version;
		TextView chubanshe;
		TextView zhubian;
		TextView bookID;
		TextView bookName;
		TextView cover_url;
		TextView new_money;
		TextView old_money;
		ImageView jiaocai_img;
	}
	
	
	
	/**
	 * Downloads one cover off the main thread. imageUrl is assigned only inside doInBackground, so
	 * until the task starts it is null, and cancelPotentialWork treats it as a different URL and
	 * cancels it.
	 */
	class BitmapWorkerTask extends AsyncTask<String, Void, BitmapDrawable> {
		private WeakReference imageViewReference;
		String imageUrl;
		
		public BitmapWorkerTask(ImageView imageView) {
			// Use a WeakReference to ensure the ImageView can be garbage
			// collected
			imageViewReference = new WeakReference(imageView);
		}
		
		@Override
		protected BitmapDrawable doInBackground(String... params) {
			imageUrl = params[0];
			Bitmap bitmap = downloadBitmap(imageUrl);
			BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(),
					bitmap);
			// a failed download has no bitmap to measure for the cache
			if (bitmap != null) {
				addBitmapToMemoryCache(imageUrl, drawable);
			}
			return drawable;
		}

		/**
		 * Sets the image only while the view's placeholder still points to this task; a recycled
		 * view now loading another URL yields null here and is left alone.
		 */
		@Override
		protected void onPostExecute(BitmapDrawable drawable) {
			ImageView imageView = getAttachedImageView();
			if (imageView != null && drawable != null) {
				imageView.setImageDrawable(drawable);
			}
		}
		
		/**
		 * Compares this task with the one held by the view's AsyncDrawable; a cleared weak
		 * reference or a view showing a non-placeholder drawable gives null.
		 */
		private ImageView getAttachedImageView() {
			ImageView imageView = (ImageView) imageViewReference.get();
			if (this == getBitmapWorkerTask(imageView))
                return imageView;

            return null;
		}
		/**
		 * Uses a 5 s connect timeout and a 10 s read timeout. Any exception, including a malformed
		 * URL, is printed and yields null, and the connection is closed in finally whenever one
		 * was opened.
		 */
		private Bitmap downloadBitmap(String imageUrl) {
			Bitmap bitmap = null;
			HttpURLConnection con = null;
			try {
				URL url = new URL(imageUrl);
				con = (HttpURLConnection) url.openConnection();
				con.setConnectTimeout(5 * 1000);
				con.setReadTimeout(10 * 1000);
				bitmap = BitmapFactory.decodeStream(con.getInputStream());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (con != null) {
					con.disconnect();
				}
			}
			return bitmap;
		}
	}
	
	/**
	 * Returns the task behind an AsyncDrawable placeholder, or null when the view is null, shows a
	 * cached cover, or its task has been collected.
	 */
	private BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		
		return null;
	}
	
	public boolean cancelPotentialWork(String imageUrl, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            final String bitmapUrl = bitmapWorkerTask.imageUrl;
            if (bitmapUrl == null || (!bitmapUrl.equals(imageUrl))) {
                bitmapWorkerTask.cancel(true);
            } else {
                // The same work is already in progress
                return false;
            }
        }
        // No task associated with the ImageView, or an existing task was
        // cancelled
        return true;
    }
	
	class AsyncDrawable extends BitmapDrawable {
        private WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap,
                BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(
                    bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }
	
	/**
	 * Keeps the first drawable stored for a URL; later ones for the same key are dropped.
	 */
	public void addBitmapToMemoryCache(String key, BitmapDrawable drawable) {
		if (getBitmapFromMemoryCache(key) == null) {
			mMemoryCache.put(key, drawable);
		}
	}
	
	public BitmapDrawable getBitmapFromMemoryCache(String key) {
		return mMemoryCache.get(key);
	}
	
	/**
	 * Full display width in pixels from the window manager's default display; getView uses it as
	 * the cover width.
	 */
	public int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);   
		DisplayMetrics outMetrics = new DisplayMetrics();   
		wm.getDefaultDisplay().getMetrics(outMetrics); 
		return outMetrics.widthPixels;
	}
}
