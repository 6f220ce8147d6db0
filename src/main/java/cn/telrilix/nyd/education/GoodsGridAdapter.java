/*
 * Binds a list of Goods_info records to rows and loads each row's picture from the record's goods
 * URL. getView fills a recycled ViewHolder with the record's texts, then looks the URL up in an
 * LRU memory cache of decoded drawables. On a miss it starts a BitmapWorkerTask and shows an
 * AsyncDrawable that holds the 1x1 loading bitmap and a weak link to that task. The task downloads
 * and decodes off the main thread and stores the result in the shared cache. It sets the picture
 * only if the ImageView still points to that same task, so a recycled row never shows another
 * record's picture.
 */
package cn.telrilix.nyd.education;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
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

import cn.telrilix.nyd.entity.Goods_info;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsGridAdapter extends BaseAdapter {
	private List<Goods_info> list;
	/**
	 * Decoded pictures keyed by goods URL; worker tasks fill it and getView reads it, and its size
	 * is counted in bytes as sizeOf below reports.
	 */
	private LruCache<String, BitmapDrawable> mMemoryCache;//缓存
	private Bitmap mLoadingBitmap;//加载图片
	public static final Map<String, String> map = new HashMap<String, String>();
	private Context mContext;
	private LayoutInflater inflater;
	public static final List<Goods_info> inList = new ArrayList<Goods_info>();
	private String str_phone;

	public GoodsGridAdapter(List<Goods_info> list, Context mContext) {
		this.list = list;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext);

		// A 1x1 bitmap filled with the R.color.color_ffffff colour; each AsyncDrawable draws it
		// while its download runs, and it stays in place when a download fails.
		mLoadingBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);//加载时显示图片
		mLoadingBitmap.eraseColor(mContext.getResources().getColor(R.color.color_ffffff));

		// Use 1/8th of the maximum memory for this memory cache.
		final int cacheSize = (int) Runtime.getRuntime().maxMemory() / 8;//缓存大小

		// The limit is an eighth of the VM's maximum heap in bytes, and sizeOf counts each entry
		// by its bitmap's byte count, so both sides use bytes; e.g. a 256 MB heap gives a 32 MB
		// cache, room for about 9 pictures of 1080x800 ARGB_8888 (3,456,000 bytes each), after
		// which the least recently used ones are evicted.
		mMemoryCache = new LruCache<String, BitmapDrawable>(cacheSize) {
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

	@Override
	public int getViewTypeCount() {
		//Item类型数量
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsGridAdapter.ViewHolder holder = null;

		// The goods URL is the cache key, the download address and the URL that
		// cancelPotentialWork compares.
		String tag = list.get(position).getGoodsUrl();
		// Only a newly inflated row looks up its views; a recycled row reuses the holder stored in
		// its tag.
		if (convertView == null) {
			holder = new GoodsGridAdapter.ViewHolder();
			convertView = inflater.inflate(R.layout.goodslist_item, null);
			holder.goods_img = (ImageView) convertView.findViewById(R.id.goods_img);
			holder.goodsId = (TextView) convertView.findViewById(R.id.goodsId);
			holder.goodsSXName = (TextView) convertView.findViewById(R.id.goodsSXName);
			holder.goodsName = (TextView) convertView.findViewById(R.id.goodsName);
			holder.goodsBuyNum = (TextView) convertView.findViewById(R.id.goodsBuyNum);
			holder.goodsUrl = (TextView) convertView.findViewById(R.id.goodsUrl);
			holder.goodsType = (TextView) convertView.findViewById(R.id.goodsType);
			holder.goodsSpece = (TextView) convertView.findViewById(R.id.goodsSpece);
			holder.goodsEmail = (TextView) convertView.findViewById(R.id.goodsEmail);
			holder.goodsPrice = (TextView) convertView.findViewById(R.id.goodsPrice);
			holder.goodsPrice_tv = (TextView) convertView.findViewById(R.id.goodsPrice_tv);
			holder.goodsOldPrice = (TextView) convertView.findViewById(R.id.goodsOldPrice);
			holder.goodsOldPrice_tv = (TextView) convertView.findViewById(R.id.goodsOldPrice_tv);
			holder.goodsDetail = (TextView) convertView.findViewById(R.id.goodsDetail);
			holder.goodsBanner_1 = (TextView) convertView.findViewById(R.id.goodsBanner_1);
			holder.goodsBanner_2 = (TextView) convertView.findViewById(R.id.goodsBanner_2);
			holder.goodsBanner_3 = (TextView) convertView.findViewById(R.id.goodsBanner_3);
			holder.goodsBanner_4 = (TextView) convertView.findViewById(R.id.goodsBanner_4);
			holder.goodsVideo = (TextView) convertView.findViewById(R.id.goodsVideo);
			holder.goodsVdoImg = (TextView) convertView.findViewById(R.id.goodsVdoImg);
			convertView.setTag(holder);
		} else {
			holder = (GoodsGridAdapter.ViewHolder) convertView.getTag();
		}

		//设置textview数据
		holder.goodsId.setText(list.get(position).getGoodsId());
		holder.goodsSXName.setText(list.get(position).getGoodsSXName());
		holder.goodsName.setText(list.get(position).getGoodsName());
		holder.goodsBuyNum.setText(list.get(position).getGoodsBuyNum() + "人已购买");
		holder.goodsType.setText(list.get(position).getGoodsType());
		// OR-ing the strike-through flag into the existing paint flags keeps the other flags, and
		// repeating it on a recycled row changes nothing.
		holder.goodsOldPrice_tv.getPaint().setFlags(holder.goodsOldPrice_tv.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);   //中划线
		holder.goodsOldPrice_tv.setText("￥" + list.get(position).getGoodsOldPrice());
		holder.goodsOldPrice.setText(list.get(position).getGoodsOldPrice());
		holder.goodsPrice_tv.setText(list.get(position).getGoodsPrice());
		holder.goodsPrice.setText(list.get(position).getGoodsPrice());
		holder.goodsUrl.setText(list.get(position).getGoodsUrl());
		holder.goodsEmail.setText(list.get(position).getGoodsEmail());
		holder.goodsBanner_1.setText(list.get(position).getGoodsBanner_1());
		holder.goodsBanner_2.setText(list.get(position).getGoodsBanner_2());
		holder.goodsBanner_3.setText(list.get(position).getGoodsBanner_3());
		holder.goodsBanner_4.setText(list.get(position).getGoodsBanner_4());
		holder.goodsVideo.setText(list.get(position).getGoodsVideo());
		holder.goodsVdoImg.setText(list.get(position).getGoodsVdoImg());

		//设置图片
		BitmapDrawable value = getBitmapFromMemoryCache(tag);
		// Every row's picture is widened to the full display width in pixels, which is read again
		// from the WindowManager on each call.
		int mPictureWidth = getScreenWidth(convertView.getContext());
		ViewGroup.LayoutParams params = (ViewGroup.LayoutParams) holder.goods_img.getLayoutParams();
		params.width = mPictureWidth;
		holder.goods_img.setLayoutParams(params);
		holder.goods_img.setMaxWidth(mPictureWidth);

		// A cache hit shows the picture at once. Otherwise cancelPotentialWork either keeps a task
		// that is already loading this URL, so nothing new starts, or cancels a task for another
		// URL so that a new one is started here.
		if (value != null) {
			// Bitmap found in memory cache

			holder.goods_img.setImageDrawable(value);

		} else if (cancelPotentialWork(tag, holder.goods_img)) {
			final BitmapWorkerTask task = new BitmapWorkerTask(holder.goods_img);
			final AsyncDrawable asyncDrawable = new AsyncDrawable(convertView.getResources(), mLoadingBitmap, task);
			// The loading drawable goes on the view so that getAttachedImageView and
			// cancelPotentialWork can later reach this task through the view's drawable.
			holder.goods_img.setImageDrawable(asyncDrawable);
			task.execute(tag);
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView goods_img;
		TextView goodsId, goodsSXName, goodsName, goodsType, goodsBuyNum
				, goodsDetail, goodsSpece, goodsEmail, goodsUrl, goodsPrice, goodsPrice_tv
				, goodsOldPrice, goodsOldPrice_tv, goodsBanner_1, goodsBanner_2, goodsBanner_3
				, goodsBanner_4, goodsVideo, goodsVdoImg;
	}

	class BitmapWorkerTask extends AsyncTask<String, Void, BitmapDrawable> {
		/**
		 * Weak, so a pending download does not keep a discarded row's ImageView alive; get()
		 * returns null once the view is collected.
		 */
		private WeakReference imageViewReference;
		/**
		 * Set only when doInBackground starts, so a task still waiting in the AsyncTask queue has
		 * a null URL, and cancelPotentialWork replaces it even when the URL is the same.
		 */
		String imageUrl;

		public BitmapWorkerTask(ImageView imageView) {
			// Use a WeakReference to ensure the ImageView can be garbage collected
			imageViewReference = new WeakReference(imageView);
		}

		// Download image in background.
		@Override
		protected BitmapDrawable doInBackground(String... params) {
			imageUrl = params[0];
			Bitmap bmp = downloadBitmap(imageUrl);
			if (bmp == null) {
				return null;
			}
			BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), bmp);
			// Cached before returning, so later getView calls for this URL hit the cache even if
			// this result is never shown.
			addBitmapToMemoryCache(imageUrl, drawable);
			return drawable;
		}

		// Once complete, see if ImageView is still around and set bitmap.
		@Override
		protected void onPostExecute(BitmapDrawable value) {
			final ImageView imageView = getAttachedImageView();
			// A null value means the download or decode failed, and the loading drawable stays.
			if (imageView != null && value != null) {
				imageView.setImageDrawable(value);

			}
		}

		/**
		 * Returns the view only if its current drawable still carries this task. For example, a
		 * row recycled from URL A to URL B now holds B's AsyncDrawable, so A's task gets null and
		 * leaves B's image alone; a collected view also gives null.
		 */
		private ImageView getAttachedImageView() {
			final ImageView imageView = (ImageView) imageViewReference.get();
			final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

			if (this == bitmapWorkerTask) {
				return imageView;
			}

			return null;
		}


		/**
		 * Allows 10 s to connect and 20 s to read. Any exception, including a malformed URL, is
		 * printed and gives null, and the connection is closed in every case; decodeStream also
		 * returns null for data it cannot decode.
		 */
		private Bitmap downloadBitmap(String urlString) {
			Bitmap bitmap = null;
			URL url;
			HttpURLConnection connection = null;

			try {
				url = new URL(urlString);
				connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(1000 * 10);
				connection.setReadTimeout(1000 * 20);
				bitmap = BitmapFactory.decodeStream(connection.getInputStream());
			} catch (final Exception e) {
				e.printStackTrace();
			} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
			return bitmap;

		}
	}


	/**
	 * Finds a view's task through its AsyncDrawable; a null view, a finished picture or a
	 * collected task all give null.
	 */
	private BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable downloadedDrawable = (AsyncDrawable) drawable;
				return downloadedDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}

	/**
	 * A true result tells getView to start a new task for this view.
	 */
	public boolean cancelPotentialWork(String url, ImageView imageView) {
		final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			final String bitmapUrl = bitmapWorkerTask.imageUrl;
			if (bitmapUrl != null && bitmapUrl.equals(url)) {
				// The same URL is already being loaded
				return false;
			} else {
				// Cancel previous task
				bitmapWorkerTask.cancel(true);
			}
		}
		// No task associated with the ImageView, or an existing task was
		// cancelled
		return true;
	}


	/**
	 * The first drawable stored for a key is kept and a later one for the same URL is dropped; the
	 * get call also marks an existing entry as recently used.
	 */
	public void addBitmapToMemoryCache(String key, BitmapDrawable value) {
		if (getBitmapFromMemoryCache(key) == null) {
			mMemoryCache.put(key, value);
		}
	}

	public BitmapDrawable getBitmapFromMemoryCache(String key) {
		return mMemoryCache.get(key);
	}


	public int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	/**
	 * Draws the loading bitmap and ties the view to its task; the weak reference lets a dropped
	 * task be collected.
	 */
	class AsyncDrawable extends BitmapDrawable {
		private WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

		public AsyncDrawable(Resources res, Bitmap bitmap,
		                     BitmapWorkerTask bitmapWorkerTask) {
			super(res, bitmap);
			bitmapWorkerTaskReference =
					new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
		}

		public BitmapWorkerTask getBitmapWorkerTask() {
			return bitmapWorkerTaskReference.get();
		}
	}
}
