/*
 * A list adapter that shows order rows in two layouts, chosen by the item's swType: "1" rows show
 * book info, and other rows also show delivery fields. For swType "2" rows, the tracking_state
 * code picks which action panels are visible. Clicks on those panels either start a goods activity
 * directly, or first POST to the server with OkHttp and pass the raw response body along in the
 * Intent. A second part is a memory cache plus an async download path: BitmapWorkerTask fetches a
 * URL and stores the result in the LruCache. An AsyncDrawable links an ImageView to its task, so
 * cancelPotentialWork can drop a stale download and a finished task only sets the image if the
 * view still points to it.
 */
package cn.telrilix.nyd.education;

import android.content.Context;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telrilix.nyd.common.CommonUtil;
import cn.telrilix.nyd.entity.Recharge_info;
import cn.telrilix.nyd.webservice.HttpUtil;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DingDanAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context mContext;
    private String str_phone;
    private List<Recharge_info> list;
    private int selectedPosition = -1;
    /**
     * Static, so this map and list are shared by every adapter instance and live as long as the
     * process.
     */
    public static final Map<String, String> map = new HashMap<String, String>();
    public static final List<Recharge_info> inList = new ArrayList<Recharge_info>();
    private LruCache<String, BitmapDrawable> mMemoryCache;
    /**
     * A 1x1 bitmap filled with the color_ffffff colour, sized for use as a placeholder image.
     */
    private Bitmap mLoadingBitmap;

    public DingDanAdapter(List<Recharge_info> list, Context context) {
        this.list = list;
        this.mContext = context;
        inflater = LayoutInflater.from(context);
        mLoadingBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        mLoadingBitmap.eraseColor(mContext.getResources().getColor(R.color.color_ffffff));
        // maxMemory is the heap limit in bytes, so the cache gets one eighth of it. For example, a
        // 256 MB limit gives a 32 MB cache.
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int mCacheSize = maxMemory / 8;
        //给LruCache分配1/8
        mMemoryCache = new LruCache<String, BitmapDrawable>(mCacheSize) {

            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                //在每次存入缓存的时候调用
                return value.getBitmap().getByteCount();
            }
        };
    }

    @Override
    public int getCount() {

        return list.size();
    }

    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns (0 and 1). The list then recycles rows
        // only within the same layout, so a convertView always has the views its holder expects.
        return 2;
    }

    //两种布局分别复用
    @Override
    public int getItemViewType(int position) {
        // Uses "1".equals, so a null swType maps to type 1 here instead of throwing.
        return "1".equals(list.get(position).getSwType()) ? 0 : 1;
    }



    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }


    @Override
    //getView的作用是 每加载一个item时就会调用这个方法
    public View getView(final int position, View convertView, final ViewGroup parent) {
        // On a recycled row, the holder stored in the view's tag is reused so findViewById runs
        // only once per inflated row.
        ViewHolder h = null;
        //准备一个Holder对象，用于存放元素
        Recharge_info reported = list.get(position);
        //最后的bookImg的地址
        String bookImg = reported.getCover_url();
        String swType = reported.getSwType();
        if (convertView == null) {
            h = new ViewHolder();
            //这里创建的是一个视图，视图包含了我的布局的那些
            if (swType.equals("1")) {
                convertView = inflater.inflate(R.layout.activity_dingdandzmx_item20211120, null);
            } else {
                convertView = inflater.inflate(R.layout.activity_dingdanswmx_item20211120, null);

                // The delivery fields and the four action panels exist only in the second layout.
                // In "1" rows these holder fields stay null, so the binding below touches them
                // only in the non-"1" branches.
                h.wuliu_btn = convertView.findViewById(R.id.wuliu_btn);

                h.acceptName = convertView.findViewById(R.id.acceptName);
                h.acceptPhone = convertView.findViewById(R.id.acceptPhone);
                h.acceptAddress = convertView.findViewById(R.id.acceptAddress);
                h.tracking_no = convertView.findViewById(R.id.tracking_no);
                h.tracking_num = convertView.findViewById(R.id.tracking_num);
                h.tracking_name = convertView.findViewById(R.id.tracking_name);
                h.tracking_state = convertView.findViewById(R.id.tracking_state);
                h.tracking_type = convertView.findViewById(R.id.tracking_type);
                //物流信息显示+修改
                h.wuliuAdd_rel = convertView.findViewById(R.id.wuliuAdd_rel);
                //待支付
                h.zhifu_rel = convertView.findViewById(R.id.zhifu_rel);
                //待收货
                h.wuliu_rel = convertView.findViewById(R.id.wuliu_rel);
                //已收货
                h.shohuo_rel = convertView.findViewById(R.id.shohuo_rel);
                //已评价
                h.pingjia_rel = convertView.findViewById(R.id.pingjia_rel);
            }
            h.phone = convertView.findViewById(R.id.phone);
            h.bookID = convertView.findViewById(R.id.bookID);
            h.out_trade_no = convertView.findViewById(R.id.out_trade_no);
            h.cover_img = convertView.findViewById(R.id.cover_img);
            h.wuliuAdd = convertView.findViewById(R.id.wuliuAdd);
            //以下是元素对象
            h.bookName = convertView.findViewById(R.id.bookName);
            h.study_version = convertView.findViewById(R.id.study_version);
            h.buy_date = convertView.findViewById(R.id.buy_date);
            h.buy_money = convertView.findViewById(R.id.buy_money);
            h.Cover_url = convertView.findViewById(R.id.Cover_url);
            // Stores the holder so later recycled calls can skip the lookups.
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }
        // Every text is set again on each call because a recycled row still shows the previous
        // item's values.
        h.bookName.setText(list.get(position).getBookName());
        if (swType.equals("1")) {
            h.bookID.setText(list.get(position).getBookID());

            // Only "1" rows format the version through CommonUtil.studyVersion. Other rows show
            // the raw value.
            h.study_version.setText(CommonUtil.studyVersion((list.get(position).getStudy_version())));
        } else {
            h.phone.setText(list.get(position).getPhone());
            h.out_trade_no.setText(list.get(position).getOut_trade_no());

            h.study_version.setText(list.get(position).getStudy_version());

            h.acceptName.setText(list.get(position).getAcceptName());
            h.acceptPhone.setText(list.get(position).getAcceptPhone());
            h.acceptAddress.setText(list.get(position).getAcceptAddress());
            h.tracking_no.setText(list.get(position).getTracking_no());
            h.tracking_num.setText(list.get(position).getTracking_num());
            h.tracking_name.setText(list.get(position).getTracking_name());
            h.tracking_state.setText(list.get(position).getTracking_state());
            h.tracking_type.setText(list.get(position).getTracking_type());
        }

        h.buy_date.setText("购买日期：" + list.get(position).getBuy_date());
        h.buy_money.setText("￥" + list.get(position).getBuy_money());

        h.Cover_url.setText(list.get(position).getCover_url());

        // Glide loads the cover URL straight into the ImageView. The LruCache and BitmapWorkerTask
        // path below is not involved in this load.
        Glide.with(mContext).load(bookImg).into(h.cover_img);

        // Only "2" rows get panel visibility and click handlers. Rows with other non-"1" types use
        // the second layout but skip this block. The listeners are replaced on each bind, so they
        // capture this call's position and not one from the row's earlier item.
        if (swType.equals("2")) {
            final String str_phone = list.get(position).getPhone();
            final String str_out_trade_no = list.get(position).getOut_trade_no();

            String tracking_state = list.get(position).getTracking_state();
            // tracking_state must be non-null. "60" shows only zhifu_rel, "61" shows wuliu_rel,
            // "62" adds shohuo_rel, "63" adds pingjia_rel, and any other code shows wuliu_rel
            // alone. All four panels are set in every branch so a recycled row cannot keep an old
            // panel visible.
            if (tracking_state.equals("60")) {
                h.zhifu_rel.setVisibility(View.VISIBLE);
                h.wuliu_rel.setVisibility(View.GONE);
                h.shohuo_rel.setVisibility(View.GONE);
                h.pingjia_rel.setVisibility(View.GONE);
            } else if (tracking_state.equals("61")) {
                h.zhifu_rel.setVisibility(View.GONE);
                h.wuliu_rel.setVisibility(View.VISIBLE);
                h.shohuo_rel.setVisibility(View.GONE);
                h.pingjia_rel.setVisibility(View.GONE);
            } else if (tracking_state.equals("62")) {
                h.zhifu_rel.setVisibility(View.GONE);
                h.wuliu_rel.setVisibility(View.VISIBLE);
                h.shohuo_rel.setVisibility(View.VISIBLE);
                h.pingjia_rel.setVisibility(View.GONE);
            } else if (tracking_state.equals("63")) {
                h.zhifu_rel.setVisibility(View.GONE);
                h.wuliu_rel.setVisibility(View.VISIBLE);
                h.shohuo_rel.setVisibility(View.GONE);
                h.pingjia_rel.setVisibility(View.VISIBLE);
            } else {
                h.zhifu_rel.setVisibility(View.GONE);
                h.wuliu_rel.setVisibility(View.VISIBLE);
                h.shohuo_rel.setVisibility(View.GONE);
                h.pingjia_rel.setVisibility(View.GONE);
            }

            //物流信息

            h.wuliu_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // POSTs phone and out_trade_no to the GoodsTrackingSel endpoint
                    // asynchronously. On failure it only prints the message, so nothing opens.
                    String url_ = HttpUtil.getHttp()+"mode/GoodsTrackingSel";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder builder = new FormBody.Builder();
                    builder.add("phone", str_phone);
                    builder.add("out_trade_no", str_out_trade_no);
                    Request request = new Request.Builder().url(url_)
                            .post(builder.build()).build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Reads the whole body as a String. This consumes the body, and it
                            // runs on an OkHttp background thread.
                            String data = response.body().string();
                            Intent intent = null;
                            intent = new Intent(mContext, GoodsWuliuActivity.class);
                            intent.putExtra("out_trade_no", str_out_trade_no);
                            // The item is read from the list when the response arrives, not when
                            // the click happened.
                            intent.putExtra("acceptName", list.get(position).getAcceptName());
                            intent.putExtra("acceptPhone", list.get(position).getAcceptPhone());
                            intent.putExtra("acceptAddress", list.get(position).getAcceptAddress());
                            intent.putExtra("tracking_type", list.get(position).getTracking_type());
                            intent.putExtra("data", data);
                            // The new-task flag lets startActivity work when mContext is not an
                            // Activity. It is needed here too because the call runs outside any
                            // Activity flow.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    });
                }
            });

            // The wuliuAdd_rel panel and its click handler appear only when the row's phone equals
            // one hard-coded number. Otherwise the panel is hidden on every bind.
            if (list.get(position).getPhone().toString().equals("13000000000")){
                h.wuliuAdd_rel.setVisibility(View.VISIBLE);
                h.wuliuAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = null;
                        // Opens GoodsWuliuAddActivity with the order's contact and tracking fields
                        // without any server call.
                        intent = new Intent(mContext, GoodsWuliuAddActivity.class);
                        intent.putExtra("phone", list.get(position).getPhone());
                        intent.putExtra("out_trade_no", list.get(position).getOut_trade_no());
                        intent.putExtra("acceptName", list.get(position).getAcceptName());
                        intent.putExtra("acceptPhone", list.get(position).getAcceptPhone());
                        intent.putExtra("acceptAddress", list.get(position).getAcceptAddress());
                        intent.putExtra("tracking_no", list.get(position).getTracking_no());
                        intent.putExtra("tracking_num", list.get(position).getTracking_num());
                        intent.putExtra("tracking_name", list.get(position).getTracking_name());
                        intent.putExtra("tracking_state", list.get(position).getTracking_state());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
            }else{
                h.wuliuAdd_rel.setVisibility(View.GONE);
            }



            h.zhifu_rel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fetches the address list for this phone with defaultAddress "0" first, then
                    // opens GoodsBuyActivity. It passes the raw reply as "data", the order fields,
                    // and fixed values such as goodsNum "1" and spaceId "sp_1".
                    String url_s = HttpUtil.getHttp()+"mode/GoodsAddressSel";
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder builder = new FormBody.Builder();
                    builder.add("phone", str_phone);
                    builder.add("defaultAddress", "0");
                    Request request = new Request.Builder().url(url_s)
                            .post(builder.build()).build();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            System.out.println(e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String data = response.body().string();

                            Intent intent = new Intent(mContext, GoodsBuyActivity.class);
                            intent.putExtra("data", data);
                            intent.putExtra("goodsId", list.get(position).getBookID());
                            intent.putExtra("goodsName", list.get(position).getBookName());
                            intent.putExtra("goodsNum", "1");
                            intent.putExtra("spaceId", "sp_1");
                            intent.putExtra("goodsUrl", list.get(position).getCover_url());
                            intent.putExtra("spaceName", list.get(position).getStudy_version());
                            intent.putExtra("out_trade_no", list.get(position).getOut_trade_no());
                            intent.putExtra("goodsEmail", "包邮");
                            intent.putExtra("goodsPrice", list.get(position).getBuy_money());
                            intent.putExtra("goodsType", "文具类");
                            intent.putExtra("addressType", "3");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    });
                }
            });

            h.shohuo_rel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    // Opens directly, with no request. Note that out_trade_no is sent under the
                    // key "tracking_no".
                    intent = new Intent(mContext, GoodsShouHuoActivity.class);
                    intent.putExtra("phone", str_phone);
                    intent.putExtra("goodsId", list.get(position).getBookID());
                    intent.putExtra("goodsName", list.get(position).getBookName());
                    intent.putExtra("spaceId", "sp_1");
                    intent.putExtra("goodsUrl", list.get(position).getCover_url());
                    intent.putExtra("spaceName", list.get(position).getStudy_version());
                    intent.putExtra("buy_date", list.get(position).getBuy_date());
                    intent.putExtra("tracking_no", list.get(position).getOut_trade_no());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });

            h.pingjia_rel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    // Same extras as the shohuo_rel handler, but it opens GoodsPinjiaActivity.
                    intent = new Intent(mContext, GoodsPinjiaActivity.class);
                    intent.putExtra("phone", str_phone);
                    intent.putExtra("goodsId", list.get(position).getBookID());
                    intent.putExtra("goodsName", list.get(position).getBookName());
                    intent.putExtra("spaceId", "sp_1");
                    intent.putExtra("goodsUrl", list.get(position).getCover_url());
                    intent.putExtra("spaceName", list.get(position).getStudy_version());
                    intent.putExtra("buy_date", list.get(position).getBuy_date());
                    intent.putExtra("tracking_no", list.get(position).getOut_trade_no());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    /**
     * Holds the views looked up once per inflated row. The fields from acceptName down are filled
     * only for the second layout.
     */
    static class ViewHolder {
        //以下是元素对象
        TextView Cover_url;
        TextView bookID;
        TextView study_version;
        ImageView cover_img;
        TextView bookName;
        TextView buy_money;
        TextView buy_date;
        TextView phone;
        TextView out_trade_no;


        TextView acceptName;
        TextView acceptPhone;
        TextView acceptAddress;
        TextView tracking_no;
        TextView tracking_num;
        TextView tracking_name;
        TextView tracking_state;
        TextView tracking_type;
        ImageView wuliuAdd;
        TextView wuliu_btn;

        RelativeLayout zhifu_rel;
        RelativeLayout wuliu_rel;
        RelativeLayout shohuo_rel;
        RelativeLayout pingjia_rel;
        RelativeLayout wuliuAdd_rel;
    }


    /**
     * Finds the task tied to an ImageView through its AsyncDrawable. It returns null for a null
     * view, a drawable of another type, or a task already garbage-collected.
     */
    private BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    /**
     * 判断当前的操作是否被取消
     */
    public boolean cancelPotentialWork(String bitUrl, ImageView imageView) {
        //获取当前工作的异步任务 进行判断
        BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        // Returns false when the view's task already loads the same URL, so the caller can skip a
        // duplicate download. A task for a different URL is cancelled with interrupt. A task whose
        // imageUrl is still null has not started doInBackground, so it also fails the match and is
        // cancelled. No task at all means true.
        if (bitmapWorkerTask != null) {
            String url = bitmapWorkerTask.imageUrl;
            if (url != null && url.equals(bitUrl)) {
                return false;
            } else {
                bitmapWorkerTask.cancel(true);
            }
        }
        //表示这个任务可以正常执行
        return true;
    }

    /**
     * Downloads one URL on a background thread and caches the result. It hands the image to the
     * view only if the view still belongs to this task.
     */
    class BitmapWorkerTask extends AsyncTask<String, Void, BitmapDrawable> {
        String imageUrl;
        //弱引用可以及时释放内存空间 关联
        private WeakReference imageViewReference;


        public BitmapWorkerTask(ImageView imageView) {
            // A weak reference, so a pending download does not keep a scrolled-away ImageView
            // alive.
            imageViewReference = new WeakReference(imageView);
        }

        @Override
        protected BitmapDrawable doInBackground(String... params) {
            // imageUrl is set only once the background work begins, which is why
            // cancelPotentialWork can see null before that.
            imageUrl = params[0];
            Bitmap bitmap = downloadBitmap(imageUrl);
            // A failed download is neither cached nor delivered, so the view keeps whatever it
            // showed.
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
            //将数据存储到缓存里面
            addBitmapToMemoryCache(imageUrl, drawable);
            return drawable;
        }

        @Override
        protected void onPostExecute(BitmapDrawable bitmapDrawable) {
            ImageView imageView = getAttachedImageView();
            if (imageView != null && bitmapDrawable != null) {
                imageView.setImageDrawable(bitmapDrawable);
            }
        }

        private ImageView getAttachedImageView() {
            ImageView imageView = (ImageView) imageViewReference.get();
            BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
            // Identity check: if the view was rebound and now carries another task's
            // AsyncDrawable, this returns null. onPostExecute then drops the result and does not
            // overwrite the newer image.
            if (this == bitmapWorkerTask) {
                return imageView;
            }
            return null;
        }

        private Bitmap downloadBitmap(String imageUrl) {
            Bitmap bitmap = null;
            HttpURLConnection urlConnection = null;

            try {
                URL url = new URL(imageUrl);
                urlConnection = (HttpURLConnection)
                        url.openConnection();
                // Allows 10 s to connect and 20 s per read. Any exception, including timeouts and
                // bad URLs, is printed and yields null. decodeStream also returns null for data it
                // cannot decode.
                urlConnection.setConnectTimeout(10 * 1000);
                urlConnection.setReadTimeout(20 * 1000);
                bitmap = BitmapFactory.decodeStream(
                        urlConnection.getInputStream());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    // Runs on both success and error, releasing the connection either way.
                    urlConnection.disconnect();
                }
            }
            return bitmap;
        }
    }

    /**
     * A placeholder drawable, for example over mLoadingBitmap, that weakly points back to the task
     * loading the real image. getBitmapWorkerTask relies on it to tie a view to its download.
     */
    class AsyncDrawable extends BitmapDrawable {

        private WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap, BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            bitmapWorkerTaskReference = new WeakReference(bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

    /**
     * 将数据存储到LruCache中
     *
     * @param key      地址
     * @param drawable 封装好的BitmapDrawable类对象
     */
    public void addBitmapToMemoryCache(String key, BitmapDrawable drawable) {
        BitmapDrawable bfk = getBitmapFromMemoryCache(key);
        // Only the first drawable stored for a key is kept; a later one for the same key is
        // ignored. When the total bytes exceed mCacheSize, LruCache evicts the least recently used
        // entries.
        if (bfk == null) {
            mMemoryCache.put(key, drawable);
        }
    }

    /**
     * 将数据从LruCache中取出
     *
     * @param key 地址
     * @return 封装好的BitmapDrawable类对象
     */
    public BitmapDrawable getBitmapFromMemoryCache(String key) {
        // Returns null on a miss. A hit also marks the entry as recently used, which delays its
        // eviction.
        return mMemoryCache.get(key);
    }

    /**
     * 获取屏幕宽度
     *
     * @param context 上下文
     * @return 宽度 int 类型
     */
    public int getScreenWidth(Context context) {
        // Reads the default display's metrics and returns its width in pixels.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }


}
