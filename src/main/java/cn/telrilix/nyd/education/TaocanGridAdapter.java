/*
 * Fills a list-backed adapter view with one row per BookTaocan_info package, keeping each row's
 * child views in a ViewHolder stored as the row's tag. getView picks one of two row layouts by
 * grade when it inflates a row, then binds the text fields. For covers, it shows a bundled
 * drawable for grades 1 to 6, chosen by grade and text version. For any other grade it takes the
 * cover from an LRU memory cache keyed by URL, or starts a BitmapWorkerTask to download it. Each
 * task is linked to its ImageView through an AsyncDrawable placeholder that holds the task weakly,
 * so cancelPotentialWork can stop a stale download on a recycled row. onPostExecute draws only
 * into a view that still points at that task, and downloads are put in the shared cache before
 * they return.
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

import cn.telrilix.nyd.common.CommonUtil;
import cn.telrilix.nyd.entity.BookTaocan_info;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The caller's list is stored by reference, not copied. getCount, getItem, getItemId and getView
 * all index that same list, so it must not change size between a count and the binds that follow.
 */
public class TaocanGridAdapter extends BaseAdapter {
    public static final Map<String, String> map = new HashMap<String, String>();
    public static final List<BookTaocan_info> inList = new ArrayList<BookTaocan_info>();
    private LayoutInflater inflater;
    private Context mContext;
    private List<BookTaocan_info> list;
    /**
     * Placeholder bitmap drawn inside every AsyncDrawable while a download runs. It is decoded
     * once here and shared by all rows.
     */
    private Bitmap mLoadingBitmap;
    /**
     * Keyed by image URL and sized in bytes by the sizeOf override below. It is read on the UI
     * thread in getView and written from worker threads in doInBackground. LruCache synchronizes
     * its own get and put.
     */
    private LruCache<String, BitmapDrawable> mMemoryCache;

    public TaocanGridAdapter(List<BookTaocan_info> list, Context context) {
        this.list = list;
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        mLoadingBitmap = BitmapFactory.decodeResource(mContext
                .getResources(), R.color.color_ffffff);
        // 获取应用程序的最大内存

        final int maxMemory = (int) Runtime.getRuntime().maxMemory();

        // 使用最大内存的八分之一作为图片缓存

        final int cacheSize = maxMemory / 8;

        // Because sizeOf returns each bitmap's byte count, the capacity is a byte budget. With a
        // 256 MB heap limit, cacheSize is 268435456 / 8 = 33554432 bytes, and the least recently
        // used entries are evicted once the total passes that. Without the override, each entry
        // would count as 1 and the limit would be an entry count.
        mMemoryCache = new LruCache<String, BitmapDrawable>(cacheSize) {

            @Override

            protected int sizeOf(String key, BitmapDrawable drawable) {
                // getByteCount is width times height times bytes per pixel. For example, a 500 by
                // 700 ARGB_8888 cover counts 500 * 700 * 4 = 1,400,000 bytes against the budget.
                return drawable.getBitmap().getByteCount();

            }

        };
    }

    @Override
    public int getViewTypeCount() {
        // The framework keeps one recycle pool per view type. getItemViewType must therefore
        // return 0 or 1 for every item.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's mode type string is parsed as the view type. A null or non-numeric value
        // throws NumberFormatException here.
        return Integer.parseInt(list.get(position).getModeType());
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
        // The id is the position itself, so ids are not stable when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {

        // The holder comes either from a fresh inflation or from the recycled row's tag, and every
        // bind below goes through it.
        final ViewHolder holder;
        View view = null;
        // The three URL locals are read once and later tested against the empty string to decide
        // whether each image slot is filled. A null URL is not equal to the empty string, so it
        // counts as present.
        BookTaocan_info bookTaocan_info = list.get(position);
        // grade is compared with equals throughout getView, so a null grade throws
        // NullPointerException before anything is bound.
        String grade = bookTaocan_info.getGrade();
        String book1_url = bookTaocan_info.getBook1_url();
        String book2_url = bookTaocan_info.getBook2_url();
        String book3_url = bookTaocan_info.getBook3_url();
        // Inflation happens only when the adapter view offers no recycled row. The layout is
        // picked by grade at that moment, and a recycled row keeps whatever layout it was first
        // inflated with.
        if (convertView == null) {
            holder = new ViewHolder();

            //一年级和二年级共用一个xml布局，没有英语
            if (grade.equals("1") || grade.equals("2")) {
                // Inflating with a null parent leaves the root without parent LayoutParams, so
                // layout attributes on the root element of the XML are not applied.
                view = inflater.inflate(R.layout.taocanlist1_item, null);
            } else {
                //其他年级的布局含有英语
                view = inflater.inflate(R.layout.taocanlist_item, null);
                // english_img and book3_url exist only in the three-subject layout. In rows
                // inflated for grades 1 and 2 they stay null in the holder, so only the grade 3 to
                // 6 branch below touches them.
                holder.english_img = (ImageView) view
                        .findViewById(R.id.english_img);
                holder.book3_url = (TextView) view.findViewById(R.id.book3_url);
            }

            holder.chinese_img = (ImageView) view
                    .findViewById(R.id.chinese_img);
            holder.matchs_img = (ImageView) view.findViewById(R.id.matchs_img);

            holder.bookName = (TextView) view.findViewById(R.id.bookName);
            holder.book1_url = (TextView) view.findViewById(R.id.book1_url);
            holder.book2_url = (TextView) view.findViewById(R.id.book2_url);

            holder.zhubian = (TextView) view.findViewById(R.id.zhubian);
            holder.shangxiace = (TextView) view.findViewById(R.id.shangxiace);
            holder.banben = (TextView) view.findViewById(R.id.banben);
            holder.bookID = (TextView) view.findViewById(R.id.bookID);
            holder.old_money = (TextView) view.findViewById(R.id.old_money);
            holder.new_money = (TextView) view.findViewById(R.id.new_money);
            holder.old_money_view = (TextView) view.findViewById(R.id.old_money_view);
            holder.new_money_view = (TextView) view.findViewById(R.id.new_money_view);
            holder.grade = (TextView) view.findViewById(R.id.grade);
            holder.text_version = (TextView) view.findViewById(R.id.text_version);
            holder.study_version = (TextView) view.findViewById(R.id.study_version);
            holder.class_type = (TextView) view.findViewById(R.id.class_type);
            holder.phone = (TextView) view.findViewById(R.id.phone);
            holder.jc_num = (TextView) view.findViewById(R.id.jc_num);
            holder.see_num = (TextView) view.findViewById(R.id.see_num);
            holder.sp_num = (TextView) view.findViewById(R.id.sp_num);
            holder.jx_num = (TextView) view.findViewById(R.id.jx_num);
            holder.cover_url = (TextView) view.findViewById(R.id.cover_url);
            // Storing the holder as the tag is what lets the recycled branch reuse these
            // references without searching the view tree again.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // 一年级和二年级的 布局 英语没有
        if (grade.equals("3") || grade.equals("4") || grade.equals("5") || grade.equals("6")) {
            // list.get(position) returns the same object as bookTaocan_info above, so every field
            // below comes from that one item.
            holder.book3_url.setText(list.get(position).getBook3_url());
            holder.bookName.setText(list.get(position).getBookName());

            // The display strings returned by CommonUtil.textVersion and studyVersion go into
            // shangxiace and banben. The raw codes are written separately into text_version and
            // study_version below.
            holder.shangxiace.setText(CommonUtil.textVersion(list.get(position)
                    .getText_version()));
            holder.banben.setText(CommonUtil.studyVersion((list.get(position)
                    .getStudy_version())));
            holder.bookID.setText(list.get(position).getBook_ID());
            holder.book1_url.setText(list.get(position).getBook1_url());
            holder.book2_url.setText(list.get(position).getBook2_url());

            //给价格加上￥符号
            holder.old_money_view.setText("￥" + list.get(position).getOld_money());
            //给原价加一条中划线
            holder.old_money_view.setPaintFlags(holder.old_money_view.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // Prices are concatenated as stored strings without formatting. A price of 12.5 shows
            // as ￥12.5, and a null price shows as ￥null.
            holder.new_money_view.setText("￥" + list.get(position).getNew_money());

            // These views receive the bare values without the currency sign, alongside the
            // formatted copies above.
            holder.old_money.setText(list.get(position).getOld_money());
            holder.new_money.setText(list.get(position).getNew_money());
            //把grade设置进去
            holder.grade.setText(list.get(position).getGrade());
            holder.text_version.setText(list.get(position).getText_version());
            holder.study_version.setText(list.get(position).getStudy_version());
            holder.class_type.setText(list.get(position).getClass_type());
            holder.cover_url.setText(list.get(position).getCover_url());
            holder.phone.setText(list.get(position).getPhone());
            // Counts are joined with a unit character by string concatenation. For example, a book
            // count of 12 becomes 12本.
            holder.jc_num.setText(list.get(position).getBookNum() + "本");
            holder.sp_num.setText(list.get(position).getSp_num() + "个");
            holder.jx_num.setText(list.get(position).getJx_num() + "篇");

            // Each slot is set only when its URL is not empty. With an empty URL the ImageView is
            // left unchanged from its previous bind.
            if (!"".equals(book1_url)) {
                // For grades 3 to 6 the cover is a bundled drawable. A text version of "0" picks
                // the first drawable and any other value picks the second; for example, grade "4"
                // with "0" gives nj4_sc_yw_rjbb. A null text version throws NullPointerException
                // on equals.
                String grade_1 = list.get(position).getText_version();
                if (grade.equals("3")) {
                    if (grade_1.equals("0")) {
                        holder.chinese_img.setImageResource(R.drawable.nj3_sc_yw_rjbb);
                    } else {
                        holder.chinese_img.setImageResource(R.drawable.nj3_xc_yw_rjbb);
                    }
                } else if (grade.equals("4")) {
                    if (grade_1.equals("0")) {
                        holder.chinese_img.setImageResource(R.drawable.nj4_sc_yw_rjbb);
                    } else {
                        holder.chinese_img.setImageResource(R.drawable.nj4_xc_yw_rjbb);
                    }
                } else if (grade.equals("5")) {
                    if (grade_1.equals("0")) {
                        holder.chinese_img.setImageResource(R.drawable.nj5_sc_yw_rjbb);
                    } else {
                        holder.chinese_img.setImageResource(R.drawable.nj5_xc_yw_rjbb);
                    }
                } else if (grade.equals("6")) {
                    if (grade_1.equals("0")) {
                        holder.chinese_img.setImageResource(R.drawable.nj6_sc_yw_rjbb);
                    } else {
                        holder.chinese_img.setImageResource(R.drawable.nj6_xc_yw_rjbb);
                    }
                } else {
                    BitmapDrawable value = getBitmapFromMemoryCache(book1_url);
                    final int width = getScreenWidth(view.getContext());
                    final ViewGroup.LayoutParams layoutParams = holder.chinese_img.getLayoutParams();
                    layoutParams.width = width;
                    holder.chinese_img.setLayoutParams(layoutParams);
                    holder.chinese_img.setMaxWidth(width);
                    if (value != null) {
                        holder.chinese_img.setImageDrawable(value);
                        holder.chinese_img.setTag(book1_url);
                    } else if (cancelPotentialWork(book1_url, holder.chinese_img)) {
                        final BitmapWorkerTask task = new BitmapWorkerTask(
                                holder.chinese_img);

                        AsyncDrawable asyncDrawable = new AsyncDrawable(
                                view.getResources(), mLoadingBitmap, task);
                        holder.chinese_img.setImageDrawable(asyncDrawable);
                        task.execute(book1_url);
                    }

                }
            }
            // Uses the same grade and text version choice as the first slot, but with the math
            // drawables drawn into matchs_img.
            if (!"".equals(book2_url)) {
                String grade_1 = list.get(position).getText_version();
                if (grade.equals("3")) {
                    if (grade_1.equals("0")) {
                        holder.matchs_img.setImageResource(R.drawable.nj3_sc_sx_rjbb);
                    } else {
                        holder.matchs_img.setImageResource(R.drawable.nj3_xc_sx_rjbb);
                    }
                } else if (grade.equals("4")) {
                    if (grade_1.equals("0")) {
                        holder.matchs_img.setImageResource(R.drawable.nj4_sc_sx_rjbb);
                    } else {
                        holder.matchs_img.setImageResource(R.drawable.nj4_xc_sx_rjbb);
                    }
                } else if (grade.equals("5")) {
                    if (grade_1.equals("0")) {
                        holder.matchs_img.setImageResource(R.drawable.nj5_sc_sx_rjbb);
                    } else {
                        holder.matchs_img.setImageResource(R.drawable.nj5_xc_sx_rjbb);
                    }
                } else if (grade.equals("6")) {
                    if (grade_1.equals("0")) {
                        holder.matchs_img.setImageResource(R.drawable.nj6_sc_sx_rjbb);
                    } else {
                        holder.matchs_img.setImageResource(R.drawable.nj6_xc_sx_rjbb);
                    }
                } else {
                    BitmapDrawable value1 = getBitmapFromMemoryCache(book2_url);
                    final int width = getScreenWidth(view.getContext());
                    final ViewGroup.LayoutParams layoutParams1 = holder.matchs_img.getLayoutParams();
                    layoutParams1.width = width;
                    holder.matchs_img.setLayoutParams(layoutParams1);
                    holder.matchs_img.setMaxWidth(width);
                    if (value1 != null) {
                        holder.matchs_img.setImageDrawable(value1);
                        holder.matchs_img.setTag(book2_url);
                    } else if (cancelPotentialWork(book2_url, holder.matchs_img)) {
                        final BitmapWorkerTask task1 = new BitmapWorkerTask(
                                holder.matchs_img);
                        AsyncDrawable asyncDrawable1 = new AsyncDrawable(
                                view.getResources(), mLoadingBitmap, task1);
                        holder.matchs_img.setImageDrawable(asyncDrawable1);
                        task1.execute(book2_url);
                    }

                }
            }
            // Uses the same choice again with the English drawables. english_img is non-null here
            // because this branch runs only for rows inflated from the three-subject layout.
            if (!"".equals(book3_url)) {
                String grade_1 = list.get(position).getText_version();
                if (grade.equals("3")) {
                    if (grade_1.equals("0")) {
                        holder.english_img.setImageResource(R.drawable.nj3_sc_en_rjbb);
                    } else {
                        holder.english_img.setImageResource(R.drawable.nj3_xc_en_rjbb);
                    }
                } else if (grade.equals("4")) {
                    if (grade_1.equals("0")) {
                        holder.english_img.setImageResource(R.drawable.nj4_sc_en_rjbb);
                    } else {
                        holder.english_img.setImageResource(R.drawable.nj4_xc_en_rjbb);
                    }
                } else if (grade.equals("5")) {
                    if (grade_1.equals("0")) {
                        holder.english_img.setImageResource(R.drawable.nj5_sc_en_rjbb);
                    } else {
                        holder.english_img.setImageResource(R.drawable.nj5_xc_en_rjbb);
                    }
                } else if (grade.equals("6")) {
                    if (grade_1.equals("0")) {
                        holder.english_img.setImageResource(R.drawable.nj6_sc_en_rjbb);
                    } else {
                        holder.english_img.setImageResource(R.drawable.nj6_xc_en_rjbb);
                    }
                } else {
                    final BitmapDrawable value2 = getBitmapFromMemoryCache(book3_url);
                    final int width = getScreenWidth(view.getContext());
                    final ViewGroup.LayoutParams layoutParams2 = holder.english_img.getLayoutParams();
                    layoutParams2.width = width;
                    holder.english_img.setLayoutParams(layoutParams2);
                    holder.english_img.setMaxWidth(width);
                    if (value2 != null) {
                        holder.english_img
                                .setImageDrawable(value2);
                        holder.english_img.setTag(book3_url);
                    } else if (cancelPotentialWork(book3_url, holder.english_img)) {
                        final BitmapWorkerTask task2 = new BitmapWorkerTask(
                                holder.english_img);
                        AsyncDrawable asyncDrawable2 = new AsyncDrawable(
                                view.getResources(), mLoadingBitmap, task2);
                        holder.english_img.setImageDrawable(asyncDrawable2);
                        task2.execute(book3_url);
                    }

                }
            }

        } else {

            // Rows for grades other than 3 to 6 bind the same text fields but leave out book3_url,
            // because the two-subject layout has no such view.
            holder.bookName.setText(list.get(position).getBookName());

            holder.shangxiace.setText(CommonUtil.textVersion(list.get(position)
                    .getText_version()));
            holder.banben.setText(CommonUtil.studyVersion((list.get(position)
                    .getStudy_version())));
            holder.bookID.setText(list.get(position).getBook_ID());
            holder.book1_url.setText(list.get(position).getBook1_url());
            holder.book2_url.setText(list.get(position).getBook2_url());

            //给价格加上￥符号
            holder.old_money_view.setText("￥" + list.get(position).getOld_money());
            //给原价加一条中划线
            holder.old_money_view.setPaintFlags(holder.old_money_view.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.new_money_view.setText("￥" + list.get(position).getNew_money());

            holder.old_money.setText(list.get(position).getOld_money());
            holder.new_money.setText(list.get(position).getNew_money());
            //把Grade设置进去
            holder.grade.setText(list.get(position).getGrade());
            holder.text_version.setText(list.get(position).getText_version());
            holder.study_version.setText(list.get(position).getStudy_version());
            holder.class_type.setText(list.get(position).getClass_type());
            holder.cover_url.setText(list.get(position).getCover_url());
            holder.phone.setText(list.get(position).getPhone());
            holder.jc_num.setText(list.get(position).getBookNum() + "本");
            holder.sp_num.setText(list.get(position).getSp_num() + "个");
            holder.jx_num.setText(list.get(position).getJx_num() + "篇");
            // Grades 1 and 2 use bundled drawables chosen by text version. Any other grade outside
            // 3 to 6, such as "7" or an empty grade, loads book1_url through the cache or a
            // download instead.
            if (!"".equals(book1_url)) {
                String grade_1 = list.get(position).getText_version();
                if (grade.equals("1")) {
                    if (grade_1.equals("0")) {
                        holder.chinese_img.setImageResource(R.drawable.nj1_sc_yw_rjbb);
                    } else {
                        holder.chinese_img.setImageResource(R.drawable.nj1_xc_yw_rjbb);
                    }
                } else if (grade.equals("2")) {
                    if (grade_1.equals("0")) {
                        holder.chinese_img.setImageResource(R.drawable.nj2_sc_yw_rjbb);
                    } else {
                        holder.chinese_img.setImageResource(R.drawable.nj2_xc_yw_rjbb);
                    }
                } else {
                    // A null key makes LruCache.get throw NullPointerException, so a null URL
                    // reaching this point fails here.
                    BitmapDrawable value = getBitmapFromMemoryCache(book1_url);
                    // The ImageView is widened to the full current screen width in pixels before
                    // any image is set. For example, it becomes 1080 on a 1080 by 1920 display in
                    // portrait.
                    final int width = getScreenWidth(view.getContext());
                    final ViewGroup.LayoutParams layoutParams = holder.chinese_img.getLayoutParams();
                    layoutParams.width = width;
                    holder.chinese_img.setLayoutParams(layoutParams);
                    holder.chinese_img.setMaxWidth(width);
                    // On a cache hit the image is drawn at once and no task is started. Any
                    // earlier AsyncDrawable is replaced, so that task's result will no longer
                    // match this view.
                    if (value != null) {
                        holder.chinese_img.setImageDrawable(value);
                        holder.chinese_img.setTag(book1_url);
                    } else if (cancelPotentialWork(book1_url, holder.chinese_img)) {
                        final BitmapWorkerTask task = new BitmapWorkerTask(
                                holder.chinese_img);

                        AsyncDrawable asyncDrawable = new AsyncDrawable(
                                view.getResources(), mLoadingBitmap, task);
                        // Setting the placeholder is what links the view to the new task.
                        // onPostExecute only draws into the view while its current drawable still
                        // refers to this task.
                        holder.chinese_img.setImageDrawable(asyncDrawable);
                        // By default on current platform versions, AsyncTask.execute runs tasks
                        // one at a time on a shared background thread, so covers download in the
                        // order their rows are bound.
                        task.execute(book1_url);
                    }

                }
            }
            // Runs the same cache-or-download flow as the first slot, keyed by book2_url and drawn
            // into matchs_img.
            if (!"".equals(book2_url)) {
                String grade_1 = list.get(position).getText_version();
                if (grade.equals("1")) {
                    if (grade_1.equals("0")) {
                        holder.matchs_img.setImageResource(R.drawable.nj1_sc_sx_rjbb);
                    } else {
                        holder.matchs_img.setImageResource(R.drawable.nj1_xc_sx_rjbb);
                    }
                } else if (grade.equals("2")) {
                    if (grade_1.equals("0")) {
                        holder.matchs_img.setImageResource(R.drawable.nj2_sc_sx_rjbb);
                    } else {
                        holder.matchs_img.setImageResource(R.drawable.nj2_xc_sx_rjbb);
                    }
                } else {
                    BitmapDrawable value1 = getBitmapFromMemoryCache(book2_url);
                    final int width = getScreenWidth(view.getContext());
                    final ViewGroup.LayoutParams layoutParams1 = holder.matchs_img.getLayoutParams();
                    layoutParams1.width = width;
                    holder.matchs_img.setLayoutParams(layoutParams1);
                    holder.matchs_img.setMaxWidth(width);
                    if (value1 != null) {
                        holder.matchs_img.setImageDrawable(value1);
                        holder.matchs_img.setTag(book2_url);
                    } else if (cancelPotentialWork(book2_url, holder.matchs_img)) {
                        final BitmapWorkerTask task1 = new BitmapWorkerTask(
                                holder.matchs_img);
                        AsyncDrawable asyncDrawable1 = new AsyncDrawable(
                                view.getResources(), mLoadingBitmap, task1);
                        holder.matchs_img.setImageDrawable(asyncDrawable1);
                        task1.execute(book2_url);
                    }

                }
            }
        }
        // The returned row is either the new inflation or the recycled convertView, and in both
        // cases it carries a ViewHolder tag.
        return view;
    }

    /**
     * One holder lives as each row's tag for as long as that row view exists. Binding writes into
     * these fields and never looks the views up again.
     */
    static class ViewHolder {
        ImageView chinese_img;
        ImageView matchs_img;
        ImageView english_img;

        // 课程名称
        TextView bookName;
        TextView book1_url;
        TextView book2_url;
        TextView book3_url;

        TextView zhubian;
        TextView shangxiace;
        TextView banben;
        TextView old_money;
        TextView new_money;
        TextView old_money_view;
        TextView new_money_view;

        TextView bookID;
        TextView grade;
        TextView text_version;
        TextView study_version;
        TextView class_type;
        TextView phone;
        //合计课程
        TextView jc_num;
        //回看视频
        TextView see_num;
        //视频个数
        TextView sp_num;
        //精选文章 课件
        TextView jx_num;
        // cover_url
        TextView cover_url;
    }


    /**
     * 加载中占位用的图片，弱引用持有正在为该ImageView加载图片的BitmapWorkerTask。
     */
    class AsyncDrawable extends BitmapDrawable {
        /**
         * The reference is weak so a placeholder left in a long-lived view does not keep a
         * finished task reachable.
         */
        private WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference = new WeakReference<>(bitmapWorkerTask);
        }

        /**
         * Returns null once the task has been collected, and callers treat that as no work in
         * progress.
         */
        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

    /**
     * Finds the task tied to a view by inspecting its current drawable. A view showing a cached
     * image or a bundled resource has no AsyncDrawable and yields null, as does a null view.
     */
    private BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    /**
     * 取消与该ImageView关联、但加载的URL不同的任务。
     * 若同一URL已经在加载中，返回false；否则返回true。
     *
     * @param data
     * @param imageView
     */
    public boolean cancelPotentialWork(String data, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null) {
            final String bitmapData = bitmapWorkerTask.imageUrl;
            // imageUrl is set only when doInBackground starts. A task that is queued but not yet
            // running therefore has a null URL and is cancelled, even if it was for the same
            // address. cancel(true) may also interrupt a running download, and a cancelled task
            // gets onCancelled instead of onPostExecute.
            if (bitmapData == null || !bitmapData.equals(data)) {
                //工作中的URL不一致，取消之前的工作
                bitmapWorkerTask.cancel(true);
            } else {
                //相同的工作已经在进行当中了
                return false;
            }
        }
        //没有任务与当前的imageView有联系，或者已取消之前的任务
        return true;
    }

    /**
     * Reads the default display's width in pixels through WindowManager, which reflects the
     * current rotation. It is called once for each downloaded image slot on every bind.
     */
    public int getScreenWidth(Context context){
        // 获取屏幕宽度
        WindowManager wmManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dMetrics = new DisplayMetrics();
        wmManager.getDefaultDisplay().getMetrics(dMetrics);
        return dMetrics.widthPixels;
    }

    /**
     * Downloads one URL off the UI thread and stores the decoded drawable in the shared cache. It
     * hands the drawable to its ImageView only if the view still refers to this task.
     */
    class BitmapWorkerTask extends AsyncTask<String, Void, BitmapDrawable> {
        String imageUrl;
        /**
         * A raw weak reference, so a discarded row view can be collected while the download runs;
         * getAttachedImageView casts it back.
         */
        private WeakReference imageViewReference;
        public BitmapWorkerTask(ImageView imageView){
            imageViewReference = new WeakReference(imageView);
        }
        @Override
        protected BitmapDrawable doInBackground(String... params) {
            // Only the first parameter is used, and imageUrl stays null until this line runs on
            // the worker thread.
            imageUrl = params[0];
            Bitmap bitmap = downloadBitmap(imageUrl);
            if (bitmap == null) {
                return null;
            }
            // The drawable is cached here, on the worker thread, whether or not onPostExecute
            // later draws it. A result dropped because the row moved on is then a cache hit the
            // next time that URL is bound.
            BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
            addBitmapToMemoryCache(imageUrl, drawable);
            return drawable;
        }
        @Override
        protected void onPostExecute(BitmapDrawable result) {
            // A null result means the connection, read or decode failed, and the placeholder then
            // stays on screen.
            ImageView iv = getAttachedImageView();
            if(iv != null && result != null){
                iv.setImageDrawable(result);
            }
        }

        /**
         * Returns the view only while it is still reachable and its drawable still refers to this
         * task. After recycling, the view points at a newer task or a cached image, so this
         * returns null and the result is ignored.
         */
        private ImageView getAttachedImageView() {
            ImageView iv = (ImageView)imageViewReference.get();
            final BitmapWorkerTask bwt = getBitmapWorkerTask(iv);
            if (this == bwt) {
                return  iv;
            }
            return null;
        }
        /**
         * Decodes the response stream straight into a Bitmap at full size and disconnects in the
         * finally block. Any exception is printed and yields null, as does a stream BitmapFactory
         * cannot decode.
         */
        private Bitmap downloadBitmap(String imageUrl) {
            HttpURLConnection urlConnection = null;
            Bitmap bitmap = null;
            try {
                URL url = new URL(imageUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                // Allows 16 seconds to connect and 30 seconds for each read before a timeout
                // exception, which the catch turns into a null bitmap.
                urlConnection.setConnectTimeout(1000 * 16);
                urlConnection.setReadTimeout(1000 * 30);
                InputStream inputStream = urlConnection.getInputStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return bitmap;
        }
    }
    /**
     * Keeps the first drawable stored for a key, so a later download of the same URL is not
     * stored. The lookup also counts as a use and moves an existing entry to most recently used.
     */
    public void addBitmapToMemoryCache(String key, BitmapDrawable drawable) {

        if (getBitmapFromMemoryCache(key) == null) {

            mMemoryCache.put(key, drawable);

        }

    }

    /**
     * Returns null on a miss or after eviction. A hit marks the entry most recently used, so
     * covers that are bound often are the last to be evicted.
     */
    public BitmapDrawable getBitmapFromMemoryCache(String key) {

        return mMemoryCache.get(key);

    }
}
