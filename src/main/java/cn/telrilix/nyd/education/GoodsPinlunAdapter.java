/*
 * Binds a list of GoodsPinlun_info records to list rows, showing each record's masked phone
 * number, ids, space name and comment text, plus an avatar image fetched from the record's photo
 * URL. getView reuses recycled rows through a ViewHolder, then looks the URL up in an in-memory
 * LruCache. On a miss it starts a BitmapWorkerTask and puts an AsyncDrawable placeholder, which
 * points back at that task, into the ImageView. Before starting a task, cancelPotentialWork
 * cancels any task still bound to the recycled view for another URL. When a download finishes, the
 * result is cached and is shown only if the view still points at that same task.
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

import cn.telrilix.nyd.entity.GoodsPinlun_info;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsPinlunAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private List<GoodsPinlun_info> list;
    private String str_phone;

    public static final Map<String, String> map = new HashMap<>();
    public static final List<GoodsPinlun_info> inList = new ArrayList<>();

    public GoodsPinlunAdapter(List<GoodsPinlun_info> list, Context c) {
        this.list = list;
        mContext = c;
        inflater = LayoutInflater.from(c);
        // A 1x1 bitmap filled with the color_ffffff resource serves as the placeholder image
        // inside each AsyncDrawable until its download completes.
        mLoadingBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        mLoadingBitmap.eraseColor(c.getResources().getColor(R.color.color_ffffff));
        // The cache budget is one eighth of the heap limit in bytes, matching sizeOf, which
        // charges each entry its bitmap's byte count; with a 256 MB heap limit the cache holds
        // about 32 MB of bitmaps before evicting the least recently used.
        int cacheSize = (int) Runtime.getRuntime().maxMemory() / 8;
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
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A null convertView means a fresh row is inflated and its child views are stored in a
        // ViewHolder tag; otherwise the recycled row's holder is reused, so every field set below
        // must be reset here or it would keep the previous item's values.
        View v = view;
        ViewHolder holder = null;
        String _url = list.get(i).getUesrPhoto();
        if (view == null) {
            holder = new ViewHolder();
            v = (View) inflater.inflate(R.layout.goodpllist_item, null);
            holder.user_img = (ImageView) v.findViewById(R.id.user_img);
            holder.phone = (TextView) v.findViewById(R.id.phone);
            holder.goodsId = (TextView) v.findViewById(R.id.goodsId);
            holder.spaceId = (TextView) v.findViewById(R.id.spaceId);
            holder.spaceName = (TextView) v.findViewById(R.id.spaceName);
            holder.goodsPinlun = (TextView) v.findViewById(R.id.goodsPinlun);
            holder.dianzan_img = (ImageView) v.findViewById(R.id.dianzan_img);
            holder.pinlun_img = (ImageView) v.findViewById(R.id.pinlun_img);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Masks the middle of the phone number, keeping three characters at each end.
        String str_phone = getStarString(list.get(i).getPhone(), 3, 3);
        holder.phone.setText(str_phone);
        holder.goodsId.setText(list.get(i).getGoodsId());
        holder.spaceId.setText(list.get(i).getSpaceId());
        holder.spaceName.setText(list.get(i).getSpaceName());
        holder.goodsPinlun.setText(list.get(i).getGoodsPinlun());

        // 加载图片
        final String imageKey = _url;
        // A cache hit shows the image at once; on a miss a download starts only when
        // cancelPotentialWork reports that this view is not already loading the same URL.
        final BitmapDrawable bitmap = getBitmapFromMemoryCache(imageKey);
        final Context context = v.getContext();
        int screenWidth = getScreenWidth(context);
        ViewGroup.LayoutParams params = holder.user_img.getLayoutParams();
        if (bitmap != null) {
            holder.user_img.setImageDrawable(bitmap);
        } else if (cancelPotentialWork(_url, holder.user_img)) {
            final BitmapWorkerTask task = new BitmapWorkerTask(holder.user_img);
            // The placeholder carries the task, so later getView calls and the task itself can
            // tell which download currently owns this ImageView.
            final AsyncDrawable asyncDrawable = new AsyncDrawable(v.getResources(), mLoadingBitmap, task);
            holder.user_img.setImageDrawable(asyncDrawable);
            task.execute(_url);
        }

        return v;
    }

    private static String replaceAction(String str, String regex) {
        return str.replaceAll(regex, "");
    }

    /**
     * Holds a row's child views so recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView user_img;
        TextView phone;
        TextView goodsId;
        TextView spaceId;
        TextView spaceName;
        TextView goodsPinlun;
        ImageView dianzan_img;
        ImageView pinlun_img;
    }

    /**
     * 保留前 start 位和后 end 位，中间部分替换为星号
     *
     * @param str   要处理的str
     * @param start 开头保留的位数
     * @param end   结尾保留的位数
     */
    private String getStarString(String str, int start, int end) {
        // Kept characters count against the length: "13812345678" with start 3 and end 3 gives
        // 11-3-3 = 5 stars, "138*****678"; a string of six characters or fewer, or a negative
        // count, comes back unchanged because nothing would be left to mask.
        if (start >= str.length() || start < 0) return str;
        if (end >= str.length() || end < 0) return str;
        if (start + end >= str.length()) return str;
        String starStr = "";
        for (int i = 0; i < str.length() - start - end; i++) {
            starStr = starStr + "*";
        }
        return str.substring(0, start) + starStr + str.substring(str.length() - end, str.length());
    }

    /**
     * The actual AsyncTask that will asynchronously download the image.
     */
    class BitmapWorkerTask extends AsyncTask<String, Void, BitmapDrawable> {
        /**
         * imageUrl is set only once doInBackground starts, so cancelPotentialWork sees null for a
         * task that has not begun and cancels it.
         */
        String imageUrl;
        /**
         * The view is held weakly so a pending download does not keep a discarded row alive.
         */
        private final WeakReference imageViewReference;

        public BitmapWorkerTask(ImageView imageView) {
            imageViewReference = new WeakReference(imageView);
        }

        /**
         * Background processing.
         */
        @Override
        protected BitmapDrawable doInBackground(String... params) {
            imageUrl = params[0];
            Bitmap bitmap = downloadBitmap(imageUrl);
            // A drawable is returned even when the download failed, but only a decoded bitmap is
            // cached, so a failed URL is fetched again the next time its row is bound.
            BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
            if (bitmap != null) {
                addBitmapToMemoryCache(imageUrl, drawable);
            }
            return drawable;
        }

        /**
         * Once the image is processed, associates it to the imageView
         */
        @Override
        protected void onPostExecute(BitmapDrawable value) {
            // The result is shown only if the view is still alive and still bound to this task; a
            // recycled row now showing another item is left alone.
            ImageView imageView = getAttachedImageView();
            if (imageView != null && value != null) {
                imageView.setImageDrawable(value);
            }
        }

        /**
         * Compares this task with the one recorded in the view's current AsyncDrawable; once the
         * row is rebound to another URL or given a cached image, the lookup yields another task or
         * null and no view is returned.
         */
        private ImageView getAttachedImageView() {
            ImageView imageView = (ImageView) imageViewReference.get();
            BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
            if (this == bitmapWorkerTask) {
                return imageView;
            }
            return null;
        }

        private Bitmap downloadBitmap(String url) {

            HttpURLConnection urlConnection = null;
            Bitmap bitmap = null;
            try {
                URL uri = new URL(url);
                urlConnection = (HttpURLConnection) uri.openConnection();
                // Waits up to 10 seconds to connect and 20 seconds to read; any failure, including
                // a timeout, is printed and yields a null bitmap.
                urlConnection.setConnectTimeout(10000);
                urlConnection.setReadTimeout(20000);
                bitmap = BitmapFactory.decodeStream(urlConnection.getInputStream());
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The connection is closed after both success and failure.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return bitmap;
        }
    }

    /**
     * Returns null when the view is null, when its drawable is not an AsyncDrawable (such as a
     * cached image set directly), or when the weakly held task has been collected.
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
     * Returns false and leaves the running task alone when the view is already loading this same
     * URL, so no duplicate download starts; a task for a different or not yet known URL is
     * cancelled with interruption, and true tells getView to start a new one.
     */
    public boolean cancelPotentialWork(String url, ImageView imageView) {
        BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null) {
            String bitmapUrl = bitmapWorkerTask.imageUrl;
            if ((bitmapUrl == null) || (!bitmapUrl.equals(url))) {
                bitmapWorkerTask.cancel(true);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * A custom Drawable that will be attached to the imageView while the work is in progress.
     * Contains a reference to the actual worker task, so that it can be stopped if a new binding is
     * required, and makes sure that only the last started worker task can bind its result.
     */
    class AsyncDrawable extends BitmapDrawable {
        /**
         * The task is held weakly so the placeholder does not keep a finished task alive.
         */
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap,
                             BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }



    private Bitmap mLoadingBitmap;
    // 图片到缓存操作
    private LruCache<String, BitmapDrawable> mMemoryCache;
    public void addBitmapToMemoryCache(String key, BitmapDrawable value) {
        // An existing entry for the key is kept, so if two downloads of one URL finish, only the
        // first result is stored.
        if (getBitmapFromMemoryCache(key) == null) {
            mMemoryCache.put(key, value);
        }
    }
    public BitmapDrawable getBitmapFromMemoryCache(String key) {
        return mMemoryCache.get(key);
    }
    /**
     * Get the width in pixels of the Android screen.
     */
    public int getScreenWidth(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }
}
