/*
 * Adapter that shows goods images stretched to the screen width, with each item's id and URL in
 * text views, loading the images in the background and caching them by URL. On a cache miss,
 * getView puts a placeholder AsyncDrawable in the ImageView that holds a weak reference to the
 * BitmapWorkerTask loading it. cancelPotentialWork uses that link to drop a recycled view's task
 * for a different URL, or to skip starting a second task for the same one. When a task finishes,
 * it caches the drawable and sets it only if the view still points back at that same task, so a
 * recycled row never receives an image meant for another item.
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

import cn.telrilix.nyd.entity.Goods_info;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class GoodsDetailAdapter extends BaseAdapter {
	/**
	 * Static, so these are shared by every instance of the adapter.
	 */
	public static final Map<String, String> map = new HashMap<String, String>();
	public static final List<Goods_info> inList = new ArrayList<Goods_info>();
	private String str_phone;
	private List<Goods_info> list;	
	private Context mContext;
	private LayoutInflater inflater;
	private Bitmap mLoadingBitmap;	

	public GoodsDetailAdapter(final List<Goods_info> list,
			Context context) {
		this.list = list;
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		mLoadingBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.color.color_ffffff);
		// 获取应用程序的最大内存
		final int maxMemory = (int) Runtime.getRuntime().maxMemory();
		final int cacheSize = maxMemory / 8;// 分配八分之一空间给图片缓存
		mMemoryCache = new LruCache<String, BitmapDrawable>(cacheSize) {
			@Override
			protected int sizeOf(String key, BitmapDrawable bitmap) {
				// Counted in bytes to match cacheSize; a 1080×1920 ARGB_8888 image is 8294400
				// bytes, so about 4 such images fit in 32 MB.
				return bitmap.getBitmap().getByteCount();
			}
		};
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// A single row type, so any convertView comes from gooddetail_item.
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final String imageUrl = list.get(position).getGoodsUrl();
		final ViewHolder viewHolder;
		// Rows are reused through the ViewHolder stored in the view's tag, so findViewById runs
		// only when a row is first inflated.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.gooddetail_item, null);
			viewHolder.goodsDetail_img = (ImageView) convertView.findViewById(R.id.goodsDetail_img);
			viewHolder.goodsId = (TextView) convertView.findViewById(R.id.goodsId);
			viewHolder.goodsUrl = (TextView) convertView.findViewById(R.id.goodsUrl);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		 //绘制其它内容
		viewHolder.goodsId.setText(list.get(position).getGoodsId());
		viewHolder.goodsUrl.setText(list.get(position).getGoodsUrl());
		 BitmapDrawable value = getBitmapFromMemoryCache(imageUrl);
          //控制imageview的宽度
          int screenWidth = getScreenWidth(convertView.getContext());
		  ViewGroup.LayoutParams params = viewHolder.goodsDetail_img.getLayoutParams();
		  params.width = screenWidth;
		  viewHolder.goodsDetail_img.setLayoutParams(params);
		  viewHolder.goodsDetail_img.setMaxWidth(screenWidth);
          if (value !=null) {
        	  viewHolder.goodsDetail_img.setImageDrawable(value);
          } else if (cancelPotentialWork(imageUrl, viewHolder.goodsDetail_img)) {    	 
              final BitmapWorkerTask task = new BitmapWorkerTask(
            		  viewHolder.goodsDetail_img);
              final AsyncDrawable asyncDrawable = new AsyncDrawable(convertView.getResources(),
            		  mLoadingBitmap, task);
            	  // The placeholder must be set before execute, so a later getView or
            	  // onPostExecute can find this task through the view.
            	  viewHolder.goodsDetail_img.setImageDrawable(asyncDrawable);
              // Since API 11, AsyncTask.execute runs tasks one at a time on a shared background
              // executor.
              task.execute(imageUrl);
          }
		 return convertView;
	}
	
	/*获取BitmapWorkerTask对象
	 * 参数：imageview
	 */
    private BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            // Returns null when the view shows a finished or cached image instead of an
            // AsyncDrawable, or when the task reference has been cleared.
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }
    
    /*取消该ImageView上正在进行的其他下载任务
	 * 参数：URl  ImageView
	 */
    public boolean cancelPotentialWork(String data, ImageView imageView) {
       final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
       if (bitmapWorkerTask != null) {
           final String bitmapData = bitmapWorkerTask.imageUrl;
           // 这里如果一样就不取消当前任务，否则取消之前的下载任务
           if (bitmapData == null || !bitmapData.equals(data)) {
               bitmapWorkerTask.cancel(true);  
           } else {
               return false;
           }
       }
       return true;
   }
    
    /*
	 * 添加bitmap到Lru缓存
	 * 参数：key，bitmap
	 */
	public void addBitmapToMemoryCache(String key, BitmapDrawable bitmap) {
		// Keeps the first drawable stored for a key and ignores later ones.
		if (getBitmapFromMemoryCache(key) == null) {
			mMemoryCache.put(key, bitmap);
		}
	}
	
	/*
	 * 根据key从Lru缓存中返回一个BitmapDrawable
	 */
	public BitmapDrawable getBitmapFromMemoryCache(String key) {
		return mMemoryCache.get(key);
	}
	
	class BitmapWorkerTask extends AsyncTask<String, Void, BitmapDrawable> {
        String imageUrl;
        /**
         * A weak reference, so a pending download does not keep a discarded ImageView alive.
         */
        private final WeakReference imageViewReference;

        public BitmapWorkerTask(ImageView imageView) {
            imageViewReference = new WeakReference<ImageView>(imageView);
        }
        @Override
        protected BitmapDrawable doInBackground(String... params) {
           imageUrl = params[0];
            final Bitmap bitmap = downloadBitmap(imageUrl);
            // On a failed download nothing is cached and the placeholder stays. While this task is
            // still reachable from the placeholder, rebinding the same view to the same URL does
            // not start another task.
            if (bitmap == null) {
                return null;
            }
	           BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(),bitmap);
	           // Called on the background thread; LruCache's methods are synchronized.
	           addBitmapToMemoryCache(imageUrl, drawable);
            return drawable;
        }
        
        @Override
        protected void onPostExecute(BitmapDrawable value) {
			// AsyncTask skips onPostExecute for a cancelled task, so only completed downloads
			// reach here.
			final ImageView imageView = getAttachedImageView();
			if (imageView != null && value != null) {
				imageView.setImageDrawable(value);
			}
        }

        private ImageView getAttachedImageView() {
			final ImageView imageView = (ImageView) imageViewReference.get();
			final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
			// Identity check: if the view has since been rebound to another task, this result is
			// dropped, though it remains cached.
			if (this == bitmapWorkerTask) {
				return imageView;
			}
			return null;
        }
        
        private Bitmap downloadBitmap(String urlString) {
      	  HttpURLConnection urlConnection = null;
      	  Bitmap bitmap=null;
      	  try {
      	      URL url = new URL(urlString);
      	      urlConnection = (HttpURLConnection) url.openConnection();
      	      // Ten-second connect and twenty-second read timeouts; errors, and data that cannot
      	      // be decoded, both leave bitmap as null.
      	      urlConnection.setConnectTimeout(1000 * 10);
      	      urlConnection.setReadTimeout(1000 * 20);
      	      bitmap = BitmapFactory.decodeStream(urlConnection.getInputStream());
      	  } catch (Exception e){
      	      e.printStackTrace();
      	  } finally {
      	      // Disconnects in finally, so the connection is released on both success and failure.
      	      if (urlConnection != null) {
      	          urlConnection.disconnect();
      	      }
      	  }
      	  return bitmap;
        }
    }
	/**
	 * Placeholder drawable that links an ImageView to its pending BitmapWorkerTask, held weakly so
	 * the drawable does not keep the task alive.
	 */
	class AsyncDrawable extends BitmapDrawable {
		private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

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
	
	/*
	 *  Lru缓存
	 */
	private LruCache<String, BitmapDrawable> mMemoryCache;
	/*
	 * ViewHolder的模板类
	 */
	static class ViewHolder {
	    TextView goodsUrl,goodsId;
		ImageView goodsDetail_img;
	}
	
	
	public int getScreenWidth(Context context){

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // The pixel width of the default display in its current orientation.
        return outMetrics.widthPixels;
}
	
	
	

}
