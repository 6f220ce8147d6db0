/*
 * Feeds a list of Book_info records to a list view, building each row from one of five layouts
 * chosen by the record's numeric zf_type and filling its text fields from the record's getters.
 * Whether a phone number is stored in the "info" preferences is read once in the constructor; when
 * it is empty, types 1, 2 and 4 use the nologin_item layout, and rows of non-zero type show a
 * grade and class title instead of the book name. The cover is a fixed drawable for type 0. For
 * other types it is one of forty bundled drawables picked by grade, class_type, text_version and
 * study_version, or otherwise a Glide load of the record's cover URL. The class also holds an
 * LruCache of drawables keyed by URL, an AsyncTask downloader and an AsyncDrawable that ties an
 * ImageView to its pending task, so cancelPotentialWork and getAttachedImageView can drop stale
 * loads when a view is reused.
 */
package cn.telrilix.nyd.education;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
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

import cn.telrilix.nyd.common.CommonUtil;
import cn.telrilix.nyd.entity.Book_info;

import com.bumptech.glide.Glide;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends BaseAdapter, so the hosting list view calls getCount, getItemViewType and getView on the
 * UI thread as rows come into view.
 */
public class BookGridAdapter extends BaseAdapter {
    /**
     * Static and final, so one map is shared by every adapter instance and by any other class in
     * the process; the reference cannot change, but its contents can.
     */
    public static final Map<String, String> map = new HashMap<>();
    /**
     * Static like map above: one list shared process-wide, whose contents stay open to change.
     */
    public static final List<Book_info> inList = new ArrayList<>();

    /**
     * Backing rows, held by reference rather than copied; every count, item and view lookup reads
     * it directly, so a caller that changes it must call notifyDataSetChanged for the view to
     * match.
     */
    private List<Book_info> list;
    /**
     * Created once from mContext and reused for every row.
     */
    private LayoutInflater inflater;

    /**
     * Supplies preferences, resources, the inflater and the Glide request scope; the adapter keeps
     * it for its whole lifetime.
     */
    private Context mContext;
    /**
     * Phone value read once in the constructor; an empty string, which is also the default when
     * the key is absent, selects the not-logged-in layouts and the grade and class title. A login
     * or logout after construction is not seen until a new adapter is built.
     */
    private String str_phone;

    /**
     * Decoded cover drawables keyed by their image URL, bounded by total bitmap bytes rather than
     * by entry count (see sizeOf in the constructor).
     */
    private LruCache<String, BitmapDrawable> mMemoryCache;
    /**
     * One-pixel placeholder bitmap built in the constructor.
     */
    private Bitmap mLoadingBitmap;


    /**
     * Finds the download task bound to a view by checking whether the view's current drawable is
     * an AsyncDrawable; a null view, a plain drawable or a task already garbage-collected all give
     * null.
     */
    private BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                return ((AsyncDrawable) drawable).getBitmapWorkerTask();
            }
        }

        return null;
    }

    /**
     * Returns true when the caller should start a new load into imageView: either no task is
     * bound, or the bound task was for another URL and has just been cancelled. Returns false when
     * the bound task is already fetching the same URL, so a second download is not started.
     * Because imageUrl is only assigned inside doInBackground, a task that has not begun running
     * has a null URL and is always cancelled here.
     */
    public boolean cancelPotentialWork(String imageUrl, ImageView imageView) {
        BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null) {
            String bitmapUrl = bitmapWorkerTask.imageUrl;
            if (bitmapUrl == null || (!bitmapUrl.equals(imageUrl))) {
                // cancel(true) may interrupt the worker thread; AsyncTask then calls onCancelled
                // instead of onPostExecute, so the cancelled task never writes into the view.
                bitmapWorkerTask.cancel(true);
            } else {
                return false;
            }
        }

        return true;
    }

    /**
     * Prepares the inflater, the login flag and the image cache; mContext must be non-null and
     * able to reach SharedPreferences and resources, because all three are taken from it here.
     */
    public BookGridAdapter(List<Book_info> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
        inflater = LayoutInflater.from(this.mContext);
        // Reads the private preferences file named "info"; the phone lookup falls back to an empty
        // string when the key is absent.
        SharedPreferences prefs=this.mContext.getSharedPreferences("info", Context.MODE_PRIVATE);
        str_phone = prefs.getString("phone", "");
		/* 内存图片*/
        mLoadingBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // Paints the single pixel with the color_ffffff colour resource.
        mLoadingBitmap.eraseColor(this.mContext.getResources().getColor(R.color.color_ffffff));
        // Cache budget in bytes. The cast applies to maxMemory() before the division, so a 256 MB
        // heap (268435456 bytes) gives a cap of 33554432 bytes, one eighth of the heap.
        final int maxMemory = (int) Runtime.getRuntime().maxMemory() / 8;

        mMemoryCache = new LruCache<String, BitmapDrawable>(maxMemory) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return value.getBitmap().getByteCount();
            }
        };

    }

    /**
     * Stores only when the key is absent, so the first drawable cached for a URL stays until it is
     * evicted and later downloads of the same URL do not replace it. It is called from
     * doInBackground on a worker thread; android.util.LruCache synchronizes its own get and put.
     */
    public void addBitmapToMemoryCache(String key, BitmapDrawable bitmapDrawable) {
        if (getBitmapFromMemoryCache(key) == null) {
            mMemoryCache.put(key, bitmapDrawable);
        }
    }

    /**
     * Returns null on a miss; a hit also marks the entry as most recently used, moving it to the
     * back of the eviction order.
     */
    public BitmapDrawable getBitmapFromMemoryCache(String key) {
        BitmapDrawable drawable = mMemoryCache.get(key);
        return drawable;
    }

    /**
     * 继承了AsyncTask实现了异步加载图片。
     *
     */
    class BitmapWorkerTask extends AsyncTask<String, Void, BitmapDrawable> {

        /**
         * Weak, so a pending download does not keep a scrolled-away or destroyed ImageView in
         * memory; declared raw, hence the cast in getAttachedImageView.
         */
        private WeakReference imageViewReference;

        /**
         * URL this task fetches, set when doInBackground starts and read by cancelPotentialWork on
         * the UI thread to decide whether the task matches a new request.
         */
        String imageUrl;

        /**
         * Binds the task to the target view without starting it; the URL arrives later as the
         * execute argument.
         */
        public BitmapWorkerTask(ImageView imageView) {
            imageViewReference = new WeakReference(imageView);
        }

        /**
         * Runs on a worker thread. A failed download returns null without touching the cache; a
         * decoded bitmap is wrapped, cached under its URL and handed to onPostExecute.
         */
        @Override
        protected BitmapDrawable doInBackground(String... params) {
            // Only the first parameter is used; execute must be given at least one URL, or
            // indexing the empty array throws.
            imageUrl = params[0];
            Bitmap bitmap = downloadBitmap(imageUrl);
            if (bitmap == null) {
                return null;
            }
            // Wrapped with the app's Resources so the drawable takes the screen density as its
            // target density.
            BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
            addBitmapToMemoryCache(imageUrl, drawable);
            return drawable;
        }

        /**
         * Runs on the UI thread after the download finishes; a null result, or a view that now
         * belongs to another task, leaves the view untouched.
         */
        @Override
        protected void onPostExecute(BitmapDrawable bitmapDrawable) {
            ImageView imageView = getAttachedImageView();
            if (imageView != null && bitmapDrawable != null) {
                imageView.setImageDrawable(bitmapDrawable);
            }
        }

        /**
         * Returns the referenced view only if its current drawable still points back to this very
         * task. If the view was collected or has since been bound to a newer task, it returns null
         * so an old image does not land in a recycled row.
         */
        private ImageView getAttachedImageView() {
            ImageView imageView = (ImageView) imageViewReference.get();
            BitmapWorkerTask task = getBitmapWorkerTask(imageView);
            if (this == task) {
                return imageView;
            }
            return null;
        }

        /**
         * Opens a URL connection with a 10 second connect timeout and a 20 second read timeout,
         * then decodes the body straight from the stream. Any exception, such as a malformed URL
         * or a timeout, is printed and yields null, as does a body BitmapFactory cannot decode.
         */
        private Bitmap downloadBitmap(String imageUrl) {
            Bitmap bitmap = null;
            HttpURLConnection con = null;
            try {
                URL url = new URL(imageUrl);
                con = (HttpURLConnection) url.openConnection();
                con.setConnectTimeout(10 * 1000);
                con.setReadTimeout(20 * 1000);
                bitmap = BitmapFactory.decodeStream(con.getInputStream());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The connection is released in every case, including after an exception.
                if (con != null) {
                    con.disconnect();
                }
            }
            return bitmap;
        }

    }

    /**
     * 专门用于异步显示图片的Drawable，绑定异步任务
     */
    class AsyncDrawable extends BitmapDrawable {

        /**
         * Weak, so the drawable held by the view does not keep a finished or cancelled task alive.
         */
        private WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        /**
         * Shows the given bitmap until the task's result replaces it, and records which task will
         * supply that result.
         */
        public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
        }

        /**
         * Returns null once the task has been garbage-collected.
         */
        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }

    }

    /**
     * Reads the default display's metrics through WindowManager and returns their width in pixels;
     * the mContext parameter shadows the field of the same name.
     */
    public int getScreenWidth(Context mContext) {
        WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();

        manager.getDefaultDisplay().getMetrics(outMetrics); // 取得窗口属性

        return outMetrics.widthPixels;

    }

    /**
     * 列表项布局的种类数
     */
    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns: zf_type values 0 through 4 give five
        // types, one per switch case in getView.
        return 5;
    }


    /**
     * Parses zf_type as an integer, so "3" yields 3. The list view recycles rows only between
     * positions of equal type, which is why getView can reuse a convertView without checking its
     * layout. A non-numeric zf_type throws NumberFormatException, and results must stay within 0
     * to 4, the range declared by getViewTypeCount.
     */
    @Override
    public int getItemViewType(int position) {      //设置不同layout加载
        return Integer.parseInt(list.get(position).getZf_type());
    }


    @Override
    public int getCount() {
        // Count is read live from the backing list.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the Book_info at position; an index outside 0 to getCount()-1 throws from the
        // list.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position itself as the id, so an id follows the slot rather than the record
        // when the list changes.
        return position;
    }

    /**
     * Caches the child views found once per inflated row and is stored as the row's tag, so
     * recycled rows skip findViewById. Fields whose id is absent from the inflated layout stay
     * null. Type 0 rows never look up sheng_money, see_num or jx_view, and the fill code for type
     * 0 never touches them.
     */
    static class ViewHolder {
        public TextView study_version;
        public TextView text_version;
        public TextView class_type;
        public TextView zhubian;
        public TextView bookName;
        public TextView grade;
        public TextView cover_url;
        public TextView shangxiace;
        public TextView banben;
        public TextView bookID;
        public TextView old_money;
        public TextView new_money;
        public TextView sheng_money;
        public TextView sp_num;
        public TextView jx_num;
        public TextView jx_view;
        public TextView old_money_view;
        public TextView new_money_view;
        public TextView phone;
        public TextView filePath;
        public TextView see_num;
        public TextView zf_type;
        public ImageView jiaocai_img;


    }

    /**
     * Builds or reuses the row for position, then fills it: the first part creates a holder for a
     * new row, and the second writes the record's values into whichever holder is in hand.
     */
    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View rowView = convertView;
        // Fetched once here; later lines re-read list.get(position), which returns the same
        // element.
        Book_info book_info = list.get(position);
        getItemViewType(position);
        // Kept for the Glide fallback at the end, used when no bundled cover matches.
        String cover_url=book_info.getCover_url();

        // The string form of zf_type decides how the row is filled, while its parsed form below
        // decides which layout is inflated.
        String zf_type_name=list.get(position).getZf_type();
        // No recycled view: inflate the layout for this type and bind its children into a fresh
        // holder, which setTag attaches so a later reuse finds it.
        if (rowView == null) {
            holder = new ViewHolder();
            switch (Integer.parseInt(book_info.getZf_type())) {
                case 0:
                    // Inflating with a null parent means the layout_* attributes on the row's root
                    // element are not applied.
                    rowView = inflater.inflate(R.layout.zfbooklist_item, null);
                    holder.jiaocai_img = (ImageView) rowView.findViewById(R.id.jiaocai_img);
                    holder.bookName = (TextView) rowView.findViewById(R.id.bookName);
                    holder.cover_url = (TextView) rowView.findViewById(R.id.cover_url);
                    holder.zhubian = (TextView) rowView.findViewById(R.id.zhubian);
                    holder.shangxiace = (TextView) rowView.findViewById(R.id.shangxiace);
                    holder.banben = (TextView) rowView.findViewById(R.id.banben);
                    holder.bookID = (TextView) rowView.findViewById(R.id.bookID);
                    holder.old_money = (TextView) rowView.findViewById(R.id.old_money);
                    holder.new_money = (TextView) rowView.findViewById(R.id.new_money);
                    holder.old_money_view = (TextView) rowView.findViewById(R.id.old_money_view);
                    holder.new_money_view = (TextView) rowView.findViewById(R.id.new_money_view);
                    holder.grade = (TextView) rowView.findViewById(R.id.grade);
                    holder.text_version = (TextView) rowView.findViewById(R.id.text_version);
                    holder.zf_type = (TextView) rowView.findViewById(R.id.zf_type);
                    holder.study_version = (TextView) rowView.findViewById(R.id.study_version);
                    holder.class_type = (TextView) rowView.findViewById(R.id.class_type);
                    holder.phone = (TextView) rowView.findViewById(R.id.phone);
                    holder.sp_num = (TextView) rowView.findViewById(R.id.sp_num);
                    holder.jx_num = (TextView) rowView.findViewById(R.id.jx_num);
                    holder.filePath = (TextView) rowView.findViewById(R.id.filePath);
                    rowView.setTag(holder);
                    break;
                case 1:
                    // Without a stored phone, types 1, 2 and 4 share the nologin_item layout. The
                    // lookups that follow are the same either way, so any id that nologin_item
                    // lacks leaves that holder field null.
                    if(str_phone.equals("")){
                        rowView = inflater.inflate(R.layout.nologin_item, null);
                    }else{
                        rowView = inflater.inflate(R.layout.bookleftlist_item, null);
                    }
                    holder.jiaocai_img = (ImageView) rowView.findViewById(R.id.jiaocai_img);
                    holder.bookName = (TextView) rowView.findViewById(R.id.bookName);
                    holder.cover_url = (TextView) rowView.findViewById(R.id.cover_url);
                    holder.zhubian = (TextView) rowView.findViewById(R.id.zhubian);
                    holder.shangxiace = (TextView) rowView.findViewById(R.id.shangxiace);
                    holder.banben = (TextView) rowView.findViewById(R.id.banben);
                    holder.bookID = (TextView) rowView.findViewById(R.id.bookID);
                    holder.old_money = (TextView) rowView.findViewById(R.id.old_money);
                    holder.new_money = (TextView) rowView.findViewById(R.id.new_money);
                    holder.old_money_view = (TextView) rowView.findViewById(R.id.old_money_view);
                    holder.new_money_view = (TextView) rowView.findViewById(R.id.new_money_view);
                    holder.sheng_money = (TextView) rowView.findViewById(R.id.sheng_money);
                    holder.grade = (TextView) rowView.findViewById(R.id.grade);
                    holder.text_version = (TextView) rowView.findViewById(R.id.text_version);
                    holder.zf_type = (TextView) rowView.findViewById(R.id.zf_type);
                    holder.study_version = (TextView) rowView.findViewById(R.id.study_version);
                    holder.class_type = (TextView) rowView.findViewById(R.id.class_type);
                    holder.phone = (TextView) rowView.findViewById(R.id.phone);
                    holder.see_num = (TextView) rowView.findViewById(R.id.see_num);
                    holder.sp_num = (TextView) rowView.findViewById(R.id.sp_num);
                    holder.jx_num = (TextView) rowView.findViewById(R.id.jx_num);
                    holder.filePath = (TextView) rowView.findViewById(R.id.filePath);
                    holder.jx_view = (TextView) rowView.findViewById(R.id.jx_view);
                    rowView.setTag(holder);
                    break;
                case 2:
                    if(str_phone.equals("")){
                        rowView = inflater.inflate(R.layout.nologin_item, null);
                    }else{
                        rowView = inflater.inflate(R.layout.bookrightlist_item, null);
                    }
                    holder.jiaocai_img = (ImageView) rowView.findViewById(R.id.jiaocai_img);
                    holder.bookName = (TextView) rowView.findViewById(R.id.bookName);
                    holder.cover_url = (TextView) rowView.findViewById(R.id.cover_url);
                    holder.zhubian = (TextView) rowView.findViewById(R.id.zhubian);
                    holder.shangxiace = (TextView) rowView.findViewById(R.id.shangxiace);
                    holder.banben = (TextView) rowView.findViewById(R.id.banben);
                    holder.bookID = (TextView) rowView.findViewById(R.id.bookID);
                    holder.old_money = (TextView) rowView.findViewById(R.id.old_money);
                    holder.new_money = (TextView) rowView.findViewById(R.id.new_money);
                    holder.old_money_view = (TextView) rowView.findViewById(R.id.old_money_view);
                    holder.new_money_view = (TextView) rowView.findViewById(R.id.new_money_view);
                    holder.sheng_money = (TextView) rowView.findViewById(R.id.sheng_money);
                    holder.grade = (TextView) rowView.findViewById(R.id.grade);
                    holder.text_version = (TextView) rowView.findViewById(R.id.text_version);
                    holder.zf_type = (TextView) rowView.findViewById(R.id.zf_type);
                    holder.study_version = (TextView) rowView.findViewById(R.id.study_version);
                    holder.class_type = (TextView) rowView.findViewById(R.id.class_type);
                    holder.phone = (TextView) rowView.findViewById(R.id.phone);
                    holder.see_num = (TextView) rowView.findViewById(R.id.see_num);
                    holder.sp_num = (TextView) rowView.findViewById(R.id.sp_num);
                    holder.jx_num = (TextView) rowView.findViewById(R.id.jx_num);
                    holder.filePath = (TextView) rowView.findViewById(R.id.filePath);
                    holder.jx_view = (TextView) rowView.findViewById(R.id.jx_view);
                    rowView.setTag(holder);
                    break;
                case 3:
                    // Type 3 ignores the login state and always uses bookenglist_item.
                    rowView = inflater.inflate(R.layout.bookenglist_item, null);
                    holder.jiaocai_img = (ImageView) rowView.findViewById(R.id.jiaocai_img);
                    holder.bookName = (TextView) rowView.findViewById(R.id.bookName);
                    holder.cover_url = (TextView) rowView.findViewById(R.id.cover_url);
                    holder.zhubian = (TextView) rowView.findViewById(R.id.zhubian);
                    holder.shangxiace = (TextView) rowView.findViewById(R.id.shangxiace);
                    holder.banben = (TextView) rowView.findViewById(R.id.banben);
                    holder.bookID = (TextView) rowView.findViewById(R.id.bookID);
                    holder.old_money = (TextView) rowView.findViewById(R.id.old_money);
                    holder.new_money = (TextView) rowView.findViewById(R.id.new_money);
                    holder.old_money_view = (TextView) rowView.findViewById(R.id.old_money_view);
                    holder.new_money_view = (TextView) rowView.findViewById(R.id.new_money_view);
                    holder.sheng_money = (TextView) rowView.findViewById(R.id.sheng_money);
                    holder.grade = (TextView) rowView.findViewById(R.id.grade);
                    holder.text_version = (TextView) rowView.findViewById(R.id.text_version);
                    holder.zf_type = (TextView) rowView.findViewById(R.id.zf_type);
                    holder.study_version = (TextView) rowView.findViewById(R.id.study_version);
                    holder.class_type = (TextView) rowView.findViewById(R.id.class_type);
                    holder.phone = (TextView) rowView.findViewById(R.id.phone);
                    holder.see_num = (TextView) rowView.findViewById(R.id.see_num);
                    holder.sp_num = (TextView) rowView.findViewById(R.id.sp_num);
                    holder.jx_num = (TextView) rowView.findViewById(R.id.jx_num);
                    holder.filePath = (TextView) rowView.findViewById(R.id.filePath);
                    holder.jx_view = (TextView) rowView.findViewById(R.id.jx_view);
                    rowView.setTag(holder);
                    break;
                case 4:
                    if(str_phone.equals("")){
                        rowView = inflater.inflate(R.layout.nologin_item, null);
                    }else{
                        rowView = inflater.inflate(R.layout.bookbzlist_item, null);
                    }
                    holder.jiaocai_img = (ImageView) rowView.findViewById(R.id.jiaocai_img);
                    holder.bookName = (TextView) rowView.findViewById(R.id.bookName);
                    holder.cover_url = (TextView) rowView.findViewById(R.id.cover_url);
                    holder.zhubian = (TextView) rowView.findViewById(R.id.zhubian);
                    holder.shangxiace = (TextView) rowView.findViewById(R.id.shangxiace);
                    holder.banben = (TextView) rowView.findViewById(R.id.banben);
                    holder.bookID = (TextView) rowView.findViewById(R.id.bookID);
                    holder.old_money = (TextView) rowView.findViewById(R.id.old_money);
                    holder.new_money = (TextView) rowView.findViewById(R.id.new_money);
                    holder.old_money_view = (TextView) rowView.findViewById(R.id.old_money_view);
                    holder.new_money_view = (TextView) rowView.findViewById(R.id.new_money_view);
                    holder.sheng_money = (TextView) rowView.findViewById(R.id.sheng_money);
                    holder.grade = (TextView) rowView.findViewById(R.id.grade);
                    holder.text_version = (TextView) rowView.findViewById(R.id.text_version);
                    holder.zf_type = (TextView) rowView.findViewById(R.id.zf_type);
                    holder.study_version = (TextView) rowView.findViewById(R.id.study_version);
                    holder.class_type = (TextView) rowView.findViewById(R.id.class_type);
                    holder.phone = (TextView) rowView.findViewById(R.id.phone);
                    holder.see_num = (TextView) rowView.findViewById(R.id.see_num);
                    holder.sp_num = (TextView) rowView.findViewById(R.id.sp_num);
                    holder.jx_num = (TextView) rowView.findViewById(R.id.jx_num);
                    holder.filePath = (TextView) rowView.findViewById(R.id.filePath);
                    holder.jx_view = (TextView) rowView.findViewById(R.id.jx_view);
                    rowView.setTag(holder);
                    break;

            }
        } else {
            // Recycled row: the holder saved by setTag is reused. Because the list view only
            // recycles within one view type, its fields match this row's type.
            holder = (ViewHolder) rowView.getTag();
        }
        // Type 0 rows show raw prices and counts with a fixed cover and no computed savings.
        if (zf_type_name.equals("0")) {
            holder.bookName.setText(list.get(position).getBookName());
            holder.zhubian.setText(list.get(position).getZhubian());
            // shangxiace shows text_version mapped through CommonUtil.textVersion; the raw code is
            // also written to the text_version field below.
            holder.shangxiace.setText(CommonUtil.textVersion(list.get(position).getText_version()));
            holder.banben.setText(list.get(position).getStudy_version());
            holder.bookID.setText(list.get(position).getBookID());
            holder.cover_url.setText(list.get(position).getCover_url());
            holder.old_money.setText(list.get(position).getOld_money());
            holder.new_money.setText(list.get(position).getNew_money());
            holder.grade.setText(list.get(position).getGrade());
            holder.text_version.setText(list.get(position).getText_version());
            holder.class_type.setText(list.get(position).getClass_type());
            holder.phone.setText(list.get(position).getPhone());
            holder.zf_type.setText(list.get(position).getZf_type());
            holder.filePath.setText(list.get(position).getFilePath());
            // Counts get a unit suffix; for example, sp_num "12" is shown as "12个".
            holder.sp_num.setText(list.get(position).getSp_num()+"个");
            holder.jx_num.setText(list.get(position).getJx_num()+"篇");
            // Every type 0 row gets the same bundled cover; its cover_url is only written out as
            // text.
            holder.jiaocai_img.setImageResource(R.drawable.xnj_ysw_rjbb_tc);
        } else {
            if(str_phone.equals("")){
                // Logged-out rows show CommonUtil.grade(grade) + "·" +
                // CommonUtil.classType(class_type) as the title instead of the book's name.
                holder.bookName.setText(CommonUtil.grade(list.get(position).getGrade())+"·"+CommonUtil.classType(list.get(position).getClass_type()));
            }else{
                holder.bookName.setText(list.get(position).getBookName());
            }

            holder.zhubian.setText(list.get(position).getZhubian());
            holder.shangxiace.setText(CommonUtil.textVersion(list.get(position).getText_version()));
            holder.banben.setText(list.get(position).getStudy_version());
            holder.bookID.setText(list.get(position).getBookID());
            holder.cover_url.setText(list.get(position).getCover_url());
            // Prices are shown twice: with a ￥ prefix in the *_view fields, and as bare numbers in
            // old_money and new_money.
            holder.old_money_view.setText("￥"+list.get(position).getOld_money());
            // Paint.setFlags replaces the paint's whole flag set with the strike-through flag,
            // drawing the old price crossed out.
            holder.old_money_view.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG);
            holder.new_money_view.setText("￥"+list.get(position).getNew_money());
            holder.old_money.setText(list.get(position).getOld_money());
            holder.new_money.setText(list.get(position).getNew_money());
            // Both prices must parse as decimals; a null or non-numeric price throws here and
            // getView fails for this row.
            Double old_money=Double.parseDouble(list.get(position).getOld_money());
            Double new_money=Double.parseDouble(list.get(position).getNew_money());
            // Savings are rounded to two places. For example, old 39.8 and new 29.9 give
            // 9.899999999999999 in double arithmetic, which %.2f prints as "9.90". String.format
            // uses the default locale, so the decimal separator follows the device setting.
            String str_sheng_money=String.format("%.2f", old_money-new_money);//格式化
            holder.sheng_money.setText(str_sheng_money);
            holder.grade.setText(list.get(position).getGrade());
            holder.text_version.setText(list.get(position).getText_version());
            holder.class_type.setText(list.get(position).getClass_type());
            String clsstype=list.get(position).getClass_type();
            // class_type "2" and "3" label the count with 试题 and the suffix 题; other values use 解析
            // and 篇. This test compares the untrimmed class_type, unlike the cover lookup below.
            if(clsstype.equals("2")||clsstype.equals("3")){
                holder.jx_view.setText("试题：");
                holder.jx_num.setText(list.get(position).getJx_num()+"题");
            }else{
                holder.jx_view.setText("解析：");
                holder.jx_num.setText(list.get(position).getJx_num()+"篇");
            }
            // see_num gets a trailing "已学习" label.
            holder.see_num.setText(list.get(position).getSee_num()+"已学习");
            holder.sp_num.setText(list.get(position).getSp_num()+"个");
            holder.phone.setText(list.get(position).getPhone());
            holder.zf_type.setText(list.get(position).getZf_type());
            holder.filePath.setText(list.get(position).getFilePath());
            // Mapped through CommonUtil.studyVersion for this field, while banben above shows the
            // raw value.
            holder.study_version.setText(CommonUtil.studyVersion(list.get(position).getStudy_version()));

            // Trimmed copies used only by the cover lookup, so spaces around a code still match;
            // toString on a String returns the same String, and a null getter result throws here.
            String grade=list.get(position).getGrade().toString().trim();
            String class_type=list.get(position).getClass_type().toString().trim();
            String study_version=list.get(position).getStudy_version().toString().trim();
            String text_version=list.get(position).getText_version().toString().trim();

            // Bundled covers: study_version "1" covers class_type "1" and "2" for grades 1 to 6
            // and class_type "3" for grades 3 to 6, while study_version "3" covers class_type "3"
            // for grades 3 to 6, each with text_version "0" or "1", forty combinations in all. For
            // example, grade "4", class_type "2", text_version "1" and study_version "1" select
            // nj4_xc_sx_rjbb.
            if (grade.equals("1") &&class_type.equals("1") && text_version.equals("0")&&study_version.equals("1")) {
                holder.jiaocai_img.setImageResource(R.drawable.nj1_sc_yw_rjbb);
            } else if (grade.equals("1") &&class_type.equals("1") && text_version.equals("1")&&study_version.equals("1")) {
                holder.jiaocai_img.setImageResource(R.drawable.nj1_xc_yw_rjbb);
            } else if (grade.equals("2") &&class_type.equals("1")&& text_version.equals("0")&&study_version.equals("1")) {
                holder.jiaocai_img.setImageResource(R.drawable.nj2_sc_yw_rjbb);
            } else if (grade.equals("2") &&class_type.equals("1")&& text_version.equals("1")&&study_version.equals("1")) {
                holder.jiaocai_img.setImageResource(R.drawable.nj2_xc_yw_rjbb);
            }else if (grade.equals("3") &&class_type.equals("1")&& text_version.equals("0")&&study_version.equals("1")) {
                holder.jiaocai_img.setImageResource(R.drawable.nj3_sc_yw_rjbb);
            } else if (grade.equals("3") &&class_type.equals("1")&& text_version.equals("1")&&study_version.equals("1")) {
                holder.jiaocai_img.setImageResource(R.drawable.nj3_xc_yw_rjbb);
            }else if (grade.equals("4") &&class_type.equals("1")&& text_version.equals("0")&&study_version.equals("1")) {
                holder.jiaocai_img.setImageResource(R.drawable.nj4_sc_yw_rjbb);
            } else if (grade.equals("4") &&class_type.equals("1")&& text_version.equals("1")&&study_version.equals("1")) {
                holder.jiaocai_img.setImageResource(R.drawable.nj4_xc_yw_rjbb);
            }else if (grade.equals("5") &&class_type.equals("1")&& text_version.equals("0")&&study_version.equals("1")) {
                holder.jiaocai_img.setImageResource(R.drawable.nj5_sc_yw_rjbb);
            } else if (grade.equals("5") &&class_type.equals("1")&& text_version.equals("1")&&study_version.equals("1")) {
                holder.jiaocai_img.setImageResource(R.drawable.nj5_xc_yw_rjbb);
            }else if (grade.equals("6") &&class_type.equals("1")&& text_version.equals("0")&&study_version.equals("1")) {
                holder.jiaocai_img.setImageResource(R.drawable.nj6_sc_yw_rjbb);
            } else if (grade.equals("6") &&class_type.equals("1")&& text_version.equals("1")&&study_version.equals("1")) {
                holder.jiaocai_img.setImageResource(R.drawable.nj6_xc_yw_rjbb);
            }

            else if (grade.equals("1") &&class_type.equals("2") && text_version.equals("0")&&study_version.equals("1")) {
                holder.jiaocai_img.setImageResource(R.drawable.nj1_sc_sx_rjbb);
            } else if (grade.equals("1") &&class_type.equals("2") && text_version.equals("1")&&study_version.equals("1")) {
                holder.jiaocai_img.setImageResource(R.drawable.nj1_xc_sx_rjbb);
            } else if (grade.equals("2") &&class_type.equals("2") && text_version.equals("0")&&study_version.equals("1")) {
                holder.jiaocai_img.setImageResource(R.drawable.nj2_sc_sx_rjbb);
            } else if (grade.equals("2") &&class_type.equals("2") && text_version.equals("1")&&study_version.equals("1")) {
                holder.jiaocai_img.setImageResource(R.drawable.nj2_xc_sx_rjbb);
            }else if (grade.equals("3") &&class_type.equals("2") && text_version.equals("0")&&study_version.equals("1")) {
                holder.jiaocai_img.setImageResource(R.drawable.nj3_sc_sx_rjbb);
            } else if (grade.equals("3") &&class_type.equals("2") && text_version.equals("1")&&study_version.equals("1")) {
                holder.jiaocai_img.setImageResource(R.drawable.nj3_xc_sx_rjbb);
            }else if (grade.equals("4") &&class_type.equals("2") && text_version.equals("0")&&study_version.equals("1")) {
                holder.jiaocai_img.setImageResource(R.drawable.nj4_sc_sx_rjbb);
            } else if (grade.equals("4") &&class_type.equals("2") && text_version.equals("1")&&study_version.equals("1")) {
                holder.jiaocai_img.setImageResource(R.drawable.nj4_xc_sx_rjbb);
            }else if (grade.equals("5") &&class_type.equals("2") && text_version.equals("0")&&study_version.equals("1")) {
                holder.jiaocai_img.setImageResource(R.drawable.nj5_sc_sx_rjbb);
            } else if (grade.equals("5") &&class_type.equals("2") && text_version.equals("1")&&study_version.equals("1")) {
                holder.jiaocai_img.setImageResource(R.drawable.nj5_xc_sx_rjbb);
            }else if (grade.equals("6") &&class_type.equals("2") && text_version.equals("0")&&study_version.equals("1")) {
                holder.jiaocai_img.setImageResource(R.drawable.nj6_sc_sx_rjbb);
            } else if (grade.equals("6") &&class_type.equals("2") && text_version.equals("1")&&study_version.equals("1")) {
                holder.jiaocai_img.setImageResource(R.drawable.nj6_xc_sx_rjbb);
            }

            else if (grade.equals("3") &&class_type.equals("3") && text_version.equals("0")&&study_version.equals("1")) {
                holder.jiaocai_img.setImageResource(R.drawable.nj3_sc_en_rjbb);
            } else if (grade.equals("3") &&class_type.equals("3") &&text_version.equals("1")&&study_version.equals("1")) {
                holder.jiaocai_img.setImageResource(R.drawable.nj3_xc_en_rjbb);
            } else if (grade.equals("4") &&class_type.equals("3") &&text_version.equals("0")&&study_version.equals("1")) {
                holder.jiaocai_img.setImageResource(R.drawable.nj4_sc_en_rjbb);
            } else if (grade.equals("4") &&class_type.equals("3") &&text_version.equals("1")&&study_version.equals("1")) {
                holder.jiaocai_img.setImageResource(R.drawable.nj4_xc_en_rjbb);
            }else if (grade.equals("5") &&class_type.equals("3") &&text_version.equals("0")&&study_version.equals("1")) {
                holder.jiaocai_img.setImageResource(R.drawable.nj5_sc_en_rjbb);
            } else if (grade.equals("5") &&class_type.equals("3") &&text_version.equals("1")&&study_version.equals("1")) {
                holder.jiaocai_img.setImageResource(R.drawable.nj5_xc_en_rjbb);
            }else if (grade.equals("6") &&class_type.equals("3") &&text_version.equals("0")&&study_version.equals("1")) {
                holder.jiaocai_img.setImageResource(R.drawable.nj6_sc_en_rjbb);
            } else if (grade.equals("6") &&class_type.equals("3") &&text_version.equals("1")&&study_version.equals("1")) {
                holder.jiaocai_img.setImageResource(R.drawable.nj6_xc_en_rjbb);
            }

            else if (grade.equals("3") &&class_type.equals("3") &&text_version.equals("0")&&study_version.equals("3")) {
                // study_version "3" branches exist only for class_type "3", grades 3 to 6.
                holder.jiaocai_img.setImageResource(R.drawable.nj3_sc_en_wyb);
            } else if (grade.equals("3") &&class_type.equals("3") &&text_version.equals("1")&&study_version.equals("3")) {
                holder.jiaocai_img.setImageResource(R.drawable.nj3_xc_en_wyb);
            }else if (grade.equals("4") &&class_type.equals("3") &&text_version.equals("0")&&study_version.equals("3")) {
                holder.jiaocai_img.setImageResource(R.drawable.nj4_sc_en_wyb);
            } else if (grade.equals("4") &&class_type.equals("3") &&text_version.equals("1")&&study_version.equals("3")) {
                holder.jiaocai_img.setImageResource(R.drawable.nj4_xc_en_wyb);
            }else if (grade.equals("5") &&class_type.equals("3") &&text_version.equals("0")&&study_version.equals("3")) {
                holder.jiaocai_img.setImageResource(R.drawable.nj5_sc_en_wyb);
            } else if (grade.equals("5") &&class_type.equals("3") &&text_version.equals("1")&&study_version.equals("3")) {
                holder.jiaocai_img.setImageResource(R.drawable.nj5_xc_en_wyb);
            }else if (grade.equals("6") &&class_type.equals("3") &&text_version.equals("0")&&study_version.equals("3")) {
                holder.jiaocai_img.setImageResource(R.drawable.nj6_sc_en_wyb);
            } else if (grade.equals("6") &&class_type.equals("3") &&text_version.equals("1")&&study_version.equals("3")) {
                holder.jiaocai_img.setImageResource(R.drawable.nj6_xc_en_wyb);

            }else{
                // No combination matched, for example grade "1" with class_type "3", or
                // study_version "2". Glide then fetches cover_url into this ImageView with its own
                // caching and request tracking, and mMemoryCache and BitmapWorkerTask play no part
                // in it.
                Glide.with(mContext)
                        .load(cover_url)
                        .into(holder.jiaocai_img);
            }
        }
        // Returns the inflated or recycled row, now filled for this position.
        return rowView;
    }
}
