/*
 * Backs a list of character entries: it fills each recycled row's text fields from one
 * Chiwords_info and loads the row's image from the URL returned by getBihua. getView fills a row,
 * then takes the image from an in-memory LruCache or starts a BitmapWorkerTask behind an
 * AsyncDrawable placeholder that keeps a weak link back to that task. A later getView on the same
 * ImageView calls cancelPotentialWork to cancel a task for another URL. A finished task draws only
 * if its ImageView still shows that task's own placeholder. All rows share one MediaPlayer for
 * audio.
 */
package cn.telrilix.nyd.education;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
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

import cn.telrilix.nyd.entity.Chiwords_info;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChiWordsListAdapter extends BaseAdapter {
	private List<Chiwords_info> list;
	private LayoutInflater inflater;
	private Context mContext;
	// 背景
	private Bitmap mLoadingBitmap;
	/**
	 * Keyed by image URL, with its budget counted in bytes because sizeOf returns each bitmap's
	 * byte count.
	 */
	private LruCache<String, BitmapDrawable> mMemoryCache;
	/**
	 * All rows share this player, so starting one row's audio resets whatever another row was
	 * playing.
	 */
	private MediaPlayer mediaPlayer;
	public static final Map<String, String> map = new HashMap<String, String>();
	public static final List<Chiwords_info> inList = new ArrayList<Chiwords_info>();
	public ChiWordsListAdapter(List<Chiwords_info> list, Context mContext) {
		this.list = list;
		this.mContext = mContext;
		inflater = LayoutInflater.from(mContext); // 初始化LayoutInflater
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); 
		// 背景
		mLoadingBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		// A one-pixel bitmap filled with a colour resource, drawn stretched as the placeholder
		// while a download runs.
		mLoadingBitmap.eraseColor(mContext.getResources().getColor(R.color.color_ffffff));
		// Example: with a 256 MB heap limit the cache gets 32 MB. That holds 16 images of 1000 by
		// 500 pixels at four bytes per pixel, which is 2,000,000 bytes each.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory());
		// 使用最大可用内存值的1/8作为缓存的大小
		int cacheSize = maxMemory / 8;
        mMemoryCache = new LruCache<String, BitmapDrawable>(cacheSize) {
            @Override
            protected int sizeOf(String key, BitmapDrawable drawable) {
                // 在每次存入缓存时调用
                return drawable.getBitmap().getByteCount();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Read before the row is bound so the same URL drives both the cache lookup and any
		// download below.
		String imageUrl = list.get(position).getBihua();
		// A null convertView means a fresh row: inflate it and store the looked-up views in a
		// ViewHolder tag so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_chiword_item, null);
			holder = new ViewHolder();
			
			holder.bookID = (TextView) convertView.findViewById(R.id.bookID);
			holder.keshiNo = (TextView) convertView.findViewById(R.id.keshiNo);
			holder.word = (TextView) convertView.findViewById(R.id.word);
			holder.wordType = (TextView) convertView.findViewById(R.id.wordType);
			holder.pinying = (TextView) convertView.findViewById(R.id.pinying);
			holder.yinxu = (TextView) convertView.findViewById(R.id.yinxu);
			holder.bishu = (TextView) convertView.findViewById(R.id.bishu);
			holder.bushou = (TextView) convertView.findViewById(R.id.bushou);
			holder.jiegou = (TextView) convertView.findViewById(R.id.jiegou);
			holder.zuci = (TextView) convertView.findViewById(R.id.zuci);
			holder.zaoju = (TextView) convertView.findViewById(R.id.zaoju);
			holder.bihua = (ImageView) convertView.findViewById(R.id.bihua);
			holder.duyin = (ImageView) convertView.findViewById(R.id.duyin);
			holder.tianzg = (ImageView) convertView.findViewById(R.id.tianzg);

			holder.duyin_flg = (TextView) convertView.findViewById(R.id.duyin_flg);
			holder.duyin_url = (TextView) convertView.findViewById(R.id.duyin_url);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 为控件设置值
		holder.bookID.setText(list.get(position).getBookID());
		holder.keshiNo.setText(list.get(position).getKeshiNo());
		holder.wordType.setText(list.get(position).getWordType());
		holder.pinying.setText(list.get(position).getPinying());
		holder.yinxu.setText(list.get(position).getYinxu());
		holder.bishu.setText(list.get(position).getBishu());
		holder.bushou.setText(list.get(position).getBushou());
		holder.jiegou.setText(list.get(position).getJiegou());
		holder.zuci.setText(list.get(position).getZuci());
		holder.zaoju.setText(list.get(position).getZaoju());
		holder.word.setText(list.get(position).getWord());
		holder.duyin_flg.setText(list.get(position).getDuyin_flg());
		holder.duyin_url.setText(list.get(position).getDuyin_url());
		// The audio icon is shown only when the entry's flag is exactly "0".
		if (list.get(position).getDuyin_flg().toString().equals("0")) {
			holder.duyin.setVisibility(View.VISIBLE);
		} else {
			holder.duyin.setVisibility(View.GONE);
		}
		// The listener outlives this call, so it captures the holder. It reads the flag and URL
		// from the holder's text views at click time, so a recycled row plays its current entry.
		final ViewHolder finalHolder = holder;
		
		// 播放语音
		holder.tianzg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finalHolder.bihua.getLayoutParams();
				if (finalHolder.duyin_flg.getText().toString().trim().equals("0")) {
					try {
						final String mp3url = finalHolder.duyin_url.getText().toString();
						// reset returns the shared player to its idle state so a new data source
						// can be set, and it stops any clip already playing.
						mediaPlayer.reset();
						mediaPlayer.setDataSource(mp3url);
						// Preparation runs off the main thread, and playback begins only in
						// onPrepared. An IOException from setDataSource is printed and nothing
						// plays.
						mediaPlayer.prepareAsync();
						mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

							@Override
							public void onPrepared(MediaPlayer mp) {
								// 准备完毕
								mediaPlayer.start();
							}
						});

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		});
		
		
		Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "jianti.ttf"); 
		holder.pinying.setTypeface(typeface);
		holder.word.setTypeface(typeface);
		
		BitmapDrawable value = getBitmapFromMemoryCache(imageUrl);
		// The image view is stretched to the full display width in pixels before any drawable is
		// set.
		int screenWidth = getScreenWidth(convertView.getContext());
		android.view.ViewGroup.LayoutParams LayoutParamsImageBihua = holder.bihua.getLayoutParams();
		LayoutParamsImageBihua.width = screenWidth;
		holder.bihua.setLayoutParams(LayoutParamsImageBihua);
		holder.bihua.setMaxWidth(screenWidth);
		// A cache hit is shown at once. Otherwise a download starts only if cancelPotentialWork
		// allows it, so a view already loading this URL keeps its placeholder and its running
		// task.
		if (value != null) {
			holder.bihua.setImageDrawable(value);
		}
		else if (cancelPotentialWork(imageUrl, holder.bihua)) {
	        final BitmapWorkerTask task = new BitmapWorkerTask(holder.bihua);
	        // The placeholder carries the task, which is how later calls on this ImageView find
	        // the task to cancel or verify it.
	        final AsyncDrawable asyncDrawable = new AsyncDrawable(convertView.getResources(), mLoadingBitmap, task);
	        holder.bihua.setImageDrawable(asyncDrawable);
	        task.execute(imageUrl);
	    }
		
		return convertView;
	}
	
	/**
	 * Downloads one image on a background thread, caches it, and hands it to the ImageView only if
	 * that view has not been rebound meanwhile.
	 */
	class BitmapWorkerTask extends AsyncTask<String, Void, BitmapDrawable> {
		/**
		 * Weak so a pending download does not keep a scrolled-away ImageView alive.
		 */
		private WeakReference imageViewReference;
		String imageUrl;
		public BitmapWorkerTask(ImageView imageView) {
			// 使用WeakReference弱引用，在下载时不会阻止ImageView被回收
			imageViewReference = new WeakReference(imageView);
		}

		@Override
		protected BitmapDrawable doInBackground(String... params) {
			// imageUrl stays null until this runs, so cancelPotentialWork cancels a task that has
			// not started yet, even one for the same URL.
			imageUrl = params[0];
			// 用于调用下载方法返回bitmap对象
			Bitmap bitmap = downloadBitmap(imageUrl);
			if (bitmap == null) {
				return null;
			}
			BitmapDrawable draw = new BitmapDrawable(mContext.getResources(), bitmap);
			// Caching happens on the background thread before onPostExecute. A row bound again
			// later can hit the cache even if this view was reused for another row.
			addBitmapToMemoryCache(imageUrl, draw);
			return draw;
		}

		@Override
		protected void onPostExecute(BitmapDrawable value) {
			// onPostExecute runs on the main thread. A null result from a failed download leaves
			// the placeholder in place.
			ImageView imageView = getAttachedImageView();
			if (imageView != null) {
				if (value != null) {
					imageView.setImageDrawable(value);
				}
			}
		}

		/**
		 * Returns the view only while its current drawable is this task's AsyncDrawable. A cleared
		 * weak reference or a rebound view yields null.
		 */
		private ImageView getAttachedImageView() {
	        ImageView imageView = (ImageView) imageViewReference.get();
	        BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView); 
	        if (this == bitmapWorkerTask) {
	            return imageView;
	        }

	        return null;
	    }
		
		private Bitmap downloadBitmap(String imageUrl) {
			HttpURLConnection conn = null;
			Bitmap bitmap = null;
			try {
				// 构造URL
				URL url = new URL(imageUrl);
				// 打开连接
				conn = (HttpURLConnection) url.openConnection();
				// 设置超时时间为5秒，conn.setConnectionTiem(0);表示没有时间限制
				conn.setConnectTimeout(5000);
				// The connect may wait 5 seconds and each read 10 seconds. Any exception,
				// including a timeout or a malformed URL, is printed and yields null.
				conn.setReadTimeout(10000);
				// 设置用户输入流
				bitmap = BitmapFactory.decodeStream(conn.getInputStream());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// 关闭连接
				if (conn != null) {
					conn.disconnect();
				}
			}
			// Also null when the stream is not a decodable image, since decodeStream returns null
			// in that case.
			return bitmap;
		}
	}
	
	/**
	 * Returns true when the caller should start a new download: either no task is linked to the
	 * view, or the linked task was for another URL and has been cancelled. Returns false when the
	 * linked task already targets this URL. Example: a row recycled from URL A to URL B cancels
	 * A's task and returns true.
	 */
	public boolean cancelPotentialWork(String url, ImageView imageView) {
	    final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

	    if (bitmapWorkerTask != null) {
	        final String bitmapUrl = bitmapWorkerTask.imageUrl;
	        if (bitmapUrl == null || (!bitmapUrl.equals(url))) {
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
	
	/**
	 * Null when the view is null, shows no AsyncDrawable, or its task has been garbage collected.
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
	
	class AsyncDrawable extends BitmapDrawable {
        /**
         * Weak so the drawable does not keep a finished task alive.
         */
        private WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }
	
	/**
	 * Keeps the first drawable stored for a URL; a second download of the same URL does not
	 * replace it.
	 */
	public void addBitmapToMemoryCache(String imageURL, BitmapDrawable value) {
	    if (getBitmapFromMemoryCache(imageURL) == null) {
	        mMemoryCache.put(imageURL, value);
	    }
	}
	
	public BitmapDrawable getBitmapFromMemoryCache(String imageURL) {
	    return mMemoryCache.get(imageURL);
	}
	
	/**
	 * Width of the default display in pixels, read through the WindowManager service of the given
	 * context.
	 */
	public int getScreenWidth(Context context) {
	    WindowManager wm = (WindowManager) context
	            .getSystemService(Context.WINDOW_SERVICE);

	    DisplayMetrics dm = new DisplayMetrics();
	    wm.getDefaultDisplay().getMetrics(dm);
	    return dm.widthPixels;
	}
	
	/**
	 * Viewholder类，用来存储控件对象， 使用了viewholder，就不用每次都调用 findvewById()方法了
	 * */
	static class ViewHolder {
		TextView bookID;

		TextView keshiNo;

		TextView wordType;

		TextView pinying;
		
		TextView yinxu;
		
		TextView bishu;
		
		TextView bushou;
		
		TextView jiegou;
		
		TextView zuci;
		
		TextView zaoju;
		
		TextView word;
		
		TextView duyin_flg;
		
		TextView duyin_url;
		
		ImageView bihua;
		
		ImageView duyin;
		
		ImageView tianzg;
	}

}
