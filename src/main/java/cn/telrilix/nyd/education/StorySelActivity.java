/*
 * Shows a grid of story books parsed from the JSON string in the launching intent's story_data
 * extra, lets the user filter it with three tabs, and opens a book's lesson list. onCreate looks
 * up the views and starts an account request whose reply fills strMoneyNum. It then builds the
 * first all-entries grid through setSelect. Each tab click parses the same extra again into the
 * shared bookGrid list and installs a fresh adapter. Tapping a cell reads that cell's text views,
 * posts the book ID and phone to the keshiSel endpoint, and on any reply starts KeshiClassActivity
 * with the raw body and the tapped book's fields. Replies arrive on OkHttp worker threads; the
 * account parse is moved to the main thread through handler, while the book request builds and
 * starts its intent in the callback itself.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.entity.Book_info;
import cn.telrilix.nyd.entity.Gold_coin_info;
import cn.telrilix.nyd.webservice.HttpUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 故事书列表选择
 */
public class StorySelActivity extends Activity implements View.OnClickListener {

    // 定义类别选择
    private RelativeLayout all_type;
    private RelativeLayout sp_type;
    private RelativeLayout yp_type;
    private RelativeLayout textClass;
    // 定义各功能类别
    private TextView all_text;
    private TextView sp_text;
    private TextView yp_text;
    private TextView wushuju_text;
    private GridView book_list;
    private LinearLayout classType_sel;
    private YueduGridAdapter adapter;
    private Button button_backward;// 返回
    /**
     * Shared by setSelect and the three tab handlers: each tab handler clears it and refills it
     * before wrapping it in a new YueduGridAdapter, so whichever handler ran last decides what the
     * grid holds.
     */
    private List<Book_info> bookGrid = new ArrayList<Book_info>();
    private String str_title;
    private RelativeLayout rel_bookYN;
    private RelativeLayout rel_bookNo;
    /**
     * Phone number from the "info" preferences, read in setSelect; it is the empty string when
     * none is stored, and runnableUi_sel sends it as the phone extra.
     */
    private String str_phone;
    private String strbookName;
    /**
     * buy_money from the account reply; null until runnableUi parses a reply whose code is "0",
     * then forwarded as the xianjinquan extra when a book is opened.
     */
    private String strMoneyNum;
    /**
     * Raw body of the account reply, written on the OkHttp callback thread and parsed later by
     * runnableUi on the main thread.
     */
    private String xianjinquan;
    private String strcoverUrl;
    private String str_class_type;
    /**
     * Set from the tapped cell's filePath view; runnableUi_sel splits it on '|'.
     */
    private String str_filePath;
    private String strbookID;
    /**
     * Phone stamped on every Book_info: the stored preference value when it is non-empty,
     * otherwise the launching intent's phone extra.
     */
    private String strphone;
    private String responseStr;
    private TextView mErrorMess;
    private RelativeLayout mRlErrorMes;
    private TextView mTextMessage;
    /**
     * Created with no arguments in initView, so it binds to the looper of the thread running
     * onCreate, the main thread, and every runnable posted through it runs there.
     */
    private Handler handler = null;// 主线程 Handler

    /**
     * JSON text that runnableUi_sel parses for its code and pageNum keys.
     */
    private String lhh_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stodylist);
        // Registration happens before any view work, so it is done even if the setup below throws.
        ExitApplication.getInstance().addActivity(this);
        // initView must run first because the account callback posts to the handler it creates.
        // setSelect must run before initEvent so that strphone and the grid are set before any tab
        // or back click can arrive. initEvent runs even if setSelect throws, so the buttons still
        // respond.
        try {
            initView();
            // Only enqueues the request and returns at once, so setSelect builds the grid before
            // the account reply lands and strMoneyNum can still be null at that point.
            getXianjinquan();
            setSelect(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initEvent();

    }

    /**
     * 初始化控件
     */
    public void initView() throws JSONException {
        // Only looks up views from activity_stodylist and creates handler; nothing here parses
        // JSON even though the method declares JSONException.
        all_type = (RelativeLayout) findViewById(R.id.all_type);// 全部
        all_text = (TextView) findViewById(R.id.all_text);
        sp_type = (RelativeLayout) findViewById(R.id.sp_type);// 视频
        sp_text = (TextView) findViewById(R.id.sp_text);
        yp_type = (RelativeLayout) findViewById(R.id.yp_type);// 音频
        yp_text = (TextView) findViewById(R.id.yp_text);
        wushuju_text = (TextView) findViewById(R.id.wushuju_text);
        book_list = (GridView) findViewById(R.id.book_list);
        classType_sel = (LinearLayout) findViewById(R.id.classType_sel);
        button_backward = (Button) findViewById(R.id.button_backward);// 返回
        rel_bookYN = (RelativeLayout) findViewById(R.id.rel_bookYN);
        rel_bookNo = (RelativeLayout) findViewById(R.id.rel_bookNo);
        handler = new Handler();
    }

    /**
     * 初始化事件
     */
    public void initEvent() {
        // 导航监听
        all_type.setOnClickListener(this);
        // All four clickable views share this activity as their listener; onClick tells them apart
        // by view id.
        sp_type.setOnClickListener(this);
        yp_type.setOnClickListener(this);
        button_backward.setOnClickListener(this);
    }

    /**
     * 重写事件方法
     */
    @Override
    public void onClick(View v) {
        // Each tab case runs the same steps: it gives its own tab white text and bt_shape_next,
        // turns the other two grey with bt_shape_fei, parses the story_data extra from scratch,
        // rebuilds bookGrid and swaps in a new adapter and item listener. The extra is parsed
        // again on every click, so every tab filters the same original payload.
        switch (v.getId()) {
            case R.id.button_backward: {// 返回上页
                // Back only finishes this activity; requests already enqueued are not cancelled
                // here.
                finish();
                break;
            }
            case R.id.all_type: {
                try {
                    all_text.setTextColor(getResources().getColor(
                            R.color.color_ffffff));
                    sp_text.setTextColor(getResources().getColor(
                            R.color.color_333333));
                    yp_text.setTextColor(getResources().getColor(
                            R.color.color_333333));
                    all_type.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.bt_shape_next));
                    sp_type.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.bt_shape_fei));
                    yp_type.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.bt_shape_fei));
                    Intent intent = getIntent();
                    String story_data = intent.getStringExtra("story_data");
                    JSONObject jsonObject = new JSONObject(story_data);
                    String code = jsonObject.getString("code");
                    // Only code "0" counts as success. Any other value, for example "1", shows the
                    // no-data panel and hides the grid, leaving the previous adapter attached but
                    // out of sight.
                    if (code.equals("0")) {
                        // 主数据
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        int dataLength = 0;
                        bookGrid.clear();
                        // This tab keeps every entry whatever its zf_type, and filePath is not
                        // copied onto them.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            String class_type = jsonObject2
                                    .getString("class_type");
                            String strzf_type = jsonObject2.getString("zf_type");
                            // Counts every entry, so a data array of length 4 ends with 4 and the
                            // grid is shown; an empty array leaves 0 and the no-data panel is
                            // shown instead.
                            dataLength = dataLength + 1;
                            Book_info bookInfo = new Book_info();
                            bookInfo.setPhone(strphone);
                            bookInfo.setGrade(jsonObject2.getString("grade"));
                            bookInfo.setBookID(jsonObject2
                                    .getString("bookID"));
                            bookInfo.setBookName(jsonObject2
                                    .getString("bookName"));
                            bookInfo.setZhubian(jsonObject2
                                    .getString("zhubian"));
                            bookInfo.setCover_url(jsonObject2
                                    .getString("cover_url"));
                            bookInfo.setOld_money(jsonObject2
                                    .getString("old_money"));
                            bookInfo.setNew_money(jsonObject2
                                    .getString("new_money"));
                            bookInfo.setText_version(jsonObject2
                                    .getString("text_version"));
                            bookInfo.setStudy_version(jsonObject2
                                    .getString("study_version"));
                            bookInfo.setClass_type(jsonObject2
                                    .getString("class_type"));
                            bookInfo.setSee_num(jsonObject2
                                    .getString("see_num"));
                            bookInfo.setSp_num(jsonObject2
                                    .getString("sp_num"));
                            bookInfo.setJx_num(jsonObject2
                                    .getString("jx_num"));
                            // Every entry shown gets zf_type "3" whatever the server sent; the tab
                            // handlers use the server's zf_type only as a filter.
                            bookInfo.setZf_type("3");
                            bookGrid.add(bookInfo);
                        }
                        if (dataLength == 0) {
                            rel_bookNo.setVisibility(View.VISIBLE);
                            wushuju_text.setText("暂无数据，敬请关注！");
                            rel_bookYN.setVisibility(View.GONE);
                            book_list.setVisibility(View.GONE);
                        } else {
                            rel_bookNo.setVisibility(View.GONE);
                            rel_bookYN.setVisibility(View.GONE);
                            book_list.setVisibility(View.VISIBLE);
                        }
                         // A new adapter is built over the same bookGrid list on each click, and
                         // the item listener is installed again alongside it.
                         adapter = new YueduGridAdapter(
                                bookGrid, getBaseContext());
                        book_list.setAdapter(adapter);
                        book_list.setOnItemClickListener(new ItemClickListener());
                    } else {
                        rel_bookNo.setVisibility(View.VISIBLE);// 系统出错
                        wushuju_text.setText("暂无数据，敬请关注！");
                        rel_bookYN.setVisibility(View.GONE);
                        book_list.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    // A missing key throws partway through the loop. The tab colours have already
                    // changed by then, but the grid adapter is not replaced, so the grid is hidden
                    // and the empty panel shown.
                    e.printStackTrace();
                    rel_bookNo.setVisibility(View.VISIBLE);
                    wushuju_text.setText("暂无数据，敬请关注！");
                    rel_bookYN.setVisibility(View.GONE);
                    book_list.setVisibility(View.GONE);
                }
                break;
            }
            case R.id.sp_type: {
                try {
                    all_text.setTextColor(getResources().getColor(
                            R.color.color_333333));
                    sp_text.setTextColor(getResources().getColor(
                            R.color.color_ffffff));
                    yp_text.setTextColor(getResources().getColor(
                            R.color.color_333333));
                    all_type.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.bt_shape_fei));
                    sp_type.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.bt_shape_next));
                    yp_type.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.bt_shape_fei));
                    Intent intent = getIntent();
                    String story_data = intent.getStringExtra("story_data");
                    JSONObject jsonObject = new JSONObject(story_data);
                    String code = jsonObject.getString("code");
                    if (code.equals("0")) {
                        // 主数据
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        int dataLength = 0;
                        bookGrid.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            String class_type = jsonObject2
                                    .getString("class_type");
                            String strzf_type = jsonObject2.getString("zf_type");
                            // This repeats the all tab, narrowed to class_type "6" and zf_type "1".
                            if (class_type.equals("6") && strzf_type.equals("1")) {
                                // dataLength counts only matching entries. A payload of five books
                                // where two have class_type "6" and zf_type "1" gives a two-cell
                                // grid, and one with class_type "6" but zf_type "2" is skipped. If
                                // nothing matches, the no-data panel is shown even though code was
                                // "0".
                                dataLength++;
                                Book_info bookInfo = new Book_info();
                                bookInfo.setPhone(strphone);
                                bookInfo.setGrade(jsonObject2.getString("grade"));
                                bookInfo.setBookID(jsonObject2
                                        .getString("bookID"));
                                bookInfo.setBookName(jsonObject2
                                        .getString("bookName"));
                                bookInfo.setZhubian(jsonObject2
                                        .getString("zhubian"));
                                bookInfo.setCover_url(jsonObject2
                                        .getString("cover_url"));
                                bookInfo.setOld_money(jsonObject2
                                        .getString("old_money"));
                                bookInfo.setNew_money(jsonObject2
                                        .getString("new_money"));
                                bookInfo.setText_version(jsonObject2
                                        .getString("text_version"));
                                bookInfo.setStudy_version(jsonObject2
                                        .getString("study_version"));
                                bookInfo.setClass_type(jsonObject2
                                        .getString("class_type"));
                                bookInfo.setSee_num(jsonObject2
                                        .getString("see_num"));
                                bookInfo.setSp_num(jsonObject2
                                        .getString("sp_num"));
                                bookInfo.setJx_num(jsonObject2
                                        .getString("jx_num"));
                                bookInfo.setZf_type("3");
                                bookGrid.add(bookInfo);
                            }
                        }
                        if (dataLength == 0) {
                            rel_bookNo.setVisibility(View.VISIBLE);
                            wushuju_text.setText("暂无数据，敬请关注！");
                            rel_bookYN.setVisibility(View.GONE);
                            book_list.setVisibility(View.GONE);
                        } else {
                            rel_bookNo.setVisibility(View.GONE);
                            rel_bookYN.setVisibility(View.GONE);
                            book_list.setVisibility(View.VISIBLE);
                        }
                       adapter = new YueduGridAdapter(
                                bookGrid, getBaseContext());
                        book_list.setAdapter(adapter);
                        book_list.setOnItemClickListener(new ItemClickListener());
                    } else {
                        rel_bookNo.setVisibility(View.VISIBLE);// 系统出错
                        wushuju_text.setText("暂无数据，敬请关注！");
                        rel_bookYN.setVisibility(View.GONE);
                        book_list.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    // Unlike the all tab, a parse failure here is only logged: the tab colours
                    // have already changed, bookGrid may already be cleared or partly refilled,
                    // and the panels keep the visibility they had.
                    e.printStackTrace();
                }
                break;
            }
            case R.id.yp_type: {
                try {
                    all_text.setTextColor(getResources().getColor(
                            R.color.color_333333));
                    sp_text.setTextColor(getResources().getColor(
                            R.color.color_333333));
                    yp_text.setTextColor(getResources().getColor(
                            R.color.color_ffffff));
                    all_type.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.bt_shape_fei));
                    sp_type.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.bt_shape_fei));
                    yp_type.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.bt_shape_next));
                    Intent intent = getIntent();
                    String story_data = intent.getStringExtra("story_data");
                    JSONObject jsonObject = new JSONObject(story_data);
                    String code = jsonObject.getString("code");
                    if (code.equals("0")) {
                        // 主数据
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        int dataLength = 0;
                        bookGrid.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                            String class_type = jsonObject2
                                    .getString("class_type");
                            String strzf_type = jsonObject2.getString("zf_type");
                            // This repeats the all tab, narrowed to class_type "7" and zf_type "1".
                            if (class_type.equals("7") && strzf_type.equals("1")) {
                                dataLength++;
                                Book_info bookInfo = new Book_info();
                                bookInfo.setPhone(strphone);
                                bookInfo.setGrade(jsonObject2.getString("grade"));
                                bookInfo.setBookID(jsonObject2
                                        .getString("bookID"));
                                bookInfo.setBookName(jsonObject2
                                        .getString("bookName"));
                                bookInfo.setZhubian(jsonObject2
                                        .getString("zhubian"));
                                bookInfo.setCover_url(jsonObject2
                                        .getString("cover_url"));
                                bookInfo.setOld_money(jsonObject2
                                        .getString("old_money"));
                                bookInfo.setNew_money(jsonObject2
                                        .getString("new_money"));
                                bookInfo.setText_version(jsonObject2
                                        .getString("text_version"));
                                bookInfo.setStudy_version(jsonObject2
                                        .getString("study_version"));
                                bookInfo.setClass_type(jsonObject2
                                        .getString("class_type"));
                                bookInfo.setSee_num(jsonObject2
                                        .getString("see_num"));
                                bookInfo.setSp_num(jsonObject2
                                        .getString("sp_num"));
                                bookInfo.setJx_num(jsonObject2
                                        .getString("jx_num"));
                                bookInfo.setZf_type("3");
                                bookGrid.add(bookInfo);
                            }
                        }
                        if (dataLength == 0) {
                            rel_bookNo.setVisibility(View.VISIBLE);
                            wushuju_text.setText("暂无数据，敬请关注！");
                            rel_bookYN.setVisibility(View.GONE);
                            book_list.setVisibility(View.GONE);
                        } else {
                            rel_bookNo.setVisibility(View.GONE);
                            rel_bookYN.setVisibility(View.GONE);
                            book_list.setVisibility(View.VISIBLE);
                        }
                        adapter = new YueduGridAdapter(
                                bookGrid, getBaseContext());
                        book_list.setAdapter(adapter);
                        book_list.setOnItemClickListener(new ItemClickListener());
                    } else {
                        rel_bookNo.setVisibility(View.VISIBLE);// 系统出错
                        wushuju_text.setText("暂无数据，敬请关注！");
                        rel_bookYN.setVisibility(View.GONE);
                        book_list.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    // As in the sp_type case, a failure is only logged and no panel visibility
                    // changes.
                    e.printStackTrace();
                }
                break;
            }

        }
    }

    /**
     * 判断默认选择为全部
     */
    private void setSelect(int i) throws JSONException {
        // Builds the first grid: highlights the all tab, resolves strphone, then parses story_data
        // and appends every entry of data to bookGrid. It appends without clearing, relying on
        // bookGrid being empty when onCreate calls it. A JSONException from parsing the extra or
        // reading code goes up to onCreate, while a failure inside the entry loop is caught here.
        all_text.setTextColor(getResources().getColor(R.color.color_ffffff));
        sp_text.setTextColor(getResources().getColor(R.color.color_333333));
        yp_text.setTextColor(getResources().getColor(R.color.color_333333));
        all_type.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.bt_shape_next));
        sp_type.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.bt_shape_fei));
        yp_type.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.bt_shape_fei));
        Intent intent = getIntent();
        SharedPreferences pref = getSharedPreferences("info",
                Context.MODE_PRIVATE);
        // Defaults to the empty string when no phone is stored, which sends the lookup below to
        // the intent's phone extra.
        str_phone = pref.getString("phone", "");
        str_class_type = intent.getStringExtra("class_type");
        if (str_phone.equals(null) || str_phone.equals("")) {
            strphone = intent.getStringExtra("phone");
        } else {
            strphone = str_phone;
        }
        String story_data = intent.getStringExtra("story_data");
        String class_type = intent.getStringExtra("class_type");
        JSONObject jsonObject = new JSONObject(story_data);
        String code = jsonObject.getString("code");
        // The grid is made visible before the loop runs. If an entry lacks a key, the catch below
        // logs it, the entries added before the failure stay in bookGrid, and no adapter is set.
        if (code.equals("0")) {
            rel_bookNo.setVisibility(View.GONE);
            rel_bookYN.setVisibility(View.GONE);
            book_list.setVisibility(View.VISIBLE);// 系统不出错
            try {
                // 主数据
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int index = 0; index < jsonArray.length(); index++) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(index);
                    Book_info bookInfo = new Book_info();
                    bookInfo.setPhone(strphone);
                    bookInfo.setGrade(jsonObject2.getString("grade"));
                    bookInfo.setBookID(jsonObject2.getString("bookID"));
                    bookInfo.setBookName(jsonObject2.getString("bookName"));
                    bookInfo.setZhubian(jsonObject2.getString("zhubian"));
                    bookInfo.setCover_url(jsonObject2.getString("cover_url"));
                    bookInfo.setOld_money(jsonObject2.getString("old_money"));
                    bookInfo.setNew_money(jsonObject2.getString("new_money"));
                    bookInfo.setText_version(jsonObject2
                            .getString("text_version"));
                    bookInfo.setStudy_version(jsonObject2
                            .getString("study_version"));
                    bookInfo.setClass_type(jsonObject2.getString("class_type"));
                    bookInfo.setSee_num(jsonObject2.getString("see_num"));
                    bookInfo.setSp_num(jsonObject2.getString("sp_num"));
                    bookInfo.setJx_num(jsonObject2.getString("jx_num"));
                    // This first load is the only place that copies filePath onto the entries.
                    bookInfo.setFilePath(jsonObject2.getString("filePath"));
                    bookInfo.setZf_type("3");
                    bookGrid.add(bookInfo);
                }
                adapter = new YueduGridAdapter(
                        bookGrid, getBaseContext());
                book_list.setAdapter(adapter);
                book_list.setOnItemClickListener(new ItemClickListener());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {

            // When code is not "0", both branches show the no-data panel and hide the grid;
            // wushuju_text is not set here, so it keeps the text from the layout.
            if (class_type.equals("3")) {
                rel_bookNo.setVisibility(View.VISIBLE);
                rel_bookYN.setVisibility(View.GONE);
                book_list.setVisibility(View.GONE);
            } else {
                rel_bookNo.setVisibility(View.VISIBLE);
                rel_bookYN.setVisibility(View.GONE);
                book_list.setVisibility(View.GONE);
            }
        }
    }

    // 获取现金券
    public void getXianjinquan() {
        // Posts the stored phone (the empty string if none) as a form field to the AccountSel path
        // on HttpUtil's base address and returns at once. On a reply the body goes into
        // xianjinquan and runnableUi is posted to the main thread through handler by way of a
        // short-lived thread. On failure only the message is printed and strMoneyNum stays as it
        // was.
        final Gold_coin_info goldCoinInfo = new Gold_coin_info();
        OkHttpClient mOKHttpClient = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        final String strUrl = HttpUtil.getHttp() + "account/AccountSel";
        SharedPreferences pref = getSharedPreferences("info", Context.MODE_PRIVATE);
        formBuilder.add("phone", pref.getString("phone", ""));
        Request request = new Request.Builder().url(strUrl).post(formBuilder.build()).build();

        Call call = mOKHttpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call arg0, IOException e) {
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponse(Call arg0, Response response) throws IOException {
                // body().string() reads the whole body, can be called only once per response, and
                // runs here on OkHttp's callback thread rather than the main thread.
                xianjinquan = response.body().string();
                new Thread() {
                    public void run() {
                        handler.post(runnableUi);
                    }
                }.start();
            }
        });
    }

    /**
     * 解析现金券数据
     */
    Runnable runnableUi = new Runnable() {

        // Runs on the main thread through handler. Only a reply whose code is "0" updates
        // strMoneyNum, taken from buy_money; any other code leaves the earlier value, and a body
        // that is not JSON is logged and ignored.
        @Override
        public void run() {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(xianjinquan);
                String status = jsonObject.getString("code");
                if (status.equals("0")) {
                    strMoneyNum = jsonObject.getString("buy_money");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

    };
    /**
     * 解析连环画数据并跳转
     */
    Runnable runnableUi_sel = new Runnable() {

        // Parses lhh_data and, when its code is "0", opens LianhuanhuaActivity. pageNum is read
        // before the code check, so a reply without it throws and is only logged, even when code
        // is "0".
        @Override
        public void run() {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(lhh_data);
                String status = jsonObject.getString("code");
                String cus_pageNum = jsonObject.getString("pageNum");
                if (status.equals("0")) {
                    Intent intent = new Intent(StorySelActivity.this, LianhuanhuaActivity.class);
                    intent.putExtra("phone", str_phone);// 电话
                    // str_filePath must hold at least three '|'-separated parts: "p1|k2|u3" gives
                    // pageNum "p1", keshiNo "k2" and photo_url "u3". The pipe is escaped because
                    // String.split takes a regex, where a bare '|' matches the empty string. The
                    // local str_filePath declared next shadows the field from here on.
                    String[] fn = str_filePath.split("\\|");
                    String str_filePath = fn[0];
                    String keshiNo = fn[1];//keshiNo
                    String photo_url = fn[2];//photo_url
                    intent.putExtra("keshiNo", keshiNo);// keshiNo
                    intent.putExtra("photo_url", photo_url);// photo_url
                    intent.putExtra("cus_pageNum", cus_pageNum);// 页码
                    intent.putExtra("pageNum", str_filePath);
                    intent.putExtra("bookID", strbookID);// bookID
                    intent.putExtra("bookName", strbookName);// bookName
                    intent.putExtra("ccover_url", strcoverUrl);// 封面
                    intent.putExtra("xianjinquan", strMoneyNum);// 现金券
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

    };

    /**
     * Handles a tap on any grid cell. It takes the book's fields from the tapped cell's text views
     * by id rather than from bookGrid, so the adapter's row layout must contain every view looked
     * up here.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        /**
         * 当点击列表项的处理
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            TextView b_class_type = (TextView) view
                    .findViewById(R.id.class_type);
            TextView b_bookID = (TextView) view.findViewById(R.id.bookID);
            TextView b_phone = (TextView) view.findViewById(R.id.phone);
            TextView b_bookName = (TextView) view.findViewById(R.id.bookName);
            TextView b_study_version = (TextView) view.findViewById(R.id.banben);
            TextView b_cover_url = (TextView) view.findViewById(R.id.cover_url);
            TextView b_grade = (TextView) view.findViewById(R.id.grade);
            TextView b_zf_type = (TextView) view.findViewById(R.id.zf_type);
            TextView b_text_version = (TextView) view
                    .findViewById(R.id.text_version);
            TextView b_study_version1 = (TextView) view
                    .findViewById(R.id.study_version);

            TextView b_new_money = (TextView) view
                    .findViewById(R.id.new_money);
            TextView b_old_money = (TextView) view
                    .findViewById(R.id.old_money);
            TextView b_filePath = (TextView) view
                    .findViewById(R.id.filePath);

            // This local str_phone comes from the cell's phone view, shadows the field, and is the
            // value the keshiSel request sends.
            String str_phone = b_phone.getText().toString();
            final String str_grade = b_grade.getText().toString();
            final String str_text_version = b_text_version.getText().toString();
            final String str_study_version = b_study_version1.getText()
                    .toString();
            // str_banben comes from the banben view and is what goes out as the study_version
            // extra; the value read from the study_version view is not sent.
            final String str_banben = b_study_version.getText().toString();

            // strbookID, strcoverUrl and strbookName are also kept in fields. The response
            // callback reads the final per-tap copies, so a second tap before the first reply
            // arrives does not change what the first intent carries.
            strbookID = b_bookID.getText().toString();
            final String str_zf_type = b_zf_type.getText().toString();
            strcoverUrl = b_cover_url.getText().toString();
            strbookName = b_bookName.getText().toString();
            final String tap_bookID = strbookID;
            final String tap_coverUrl = strcoverUrl;
            final String tap_bookName = strbookName;
            final String str_new_money = b_new_money.getText().toString();
            final String str_old_money = b_old_money.getText().toString();
            final String strclass_type = b_class_type.getText().toString();
            // Saved into the field for runnableUi_sel; the keshiSel request does not send it.
            str_filePath = b_filePath.getText().toString();
            String urlP;
                urlP = HttpUtil.getHttp() + "book/keshiSel";// 课时列表数据

                OkHttpClient mOKHttpClient = new OkHttpClient();
                FormBody.Builder formBuilder = new FormBody.Builder();
                // The form carries only bookID and phone; the other values are captured as finals
                // so the reply callback can put them on the intent.
                formBuilder.add("bookID", strbookID);
                formBuilder.add("phone", str_phone);
                Request request = new Request.Builder().url(urlP).post(formBuilder.build()).build();

                Call call = mOKHttpClient.newCall(request);
                // Any HTTP reply, whatever its status code, reaches onResponse and opens the next
                // screen; only transport failures go to onFailure.
                call.enqueue(new Callback() {

                    @Override
                    public void onFailure(Call arg0, IOException e) {
                        // A failed request logs its message and shows a short on-screen message;
                        // the tap produces no navigation.
                        System.out.println(e.getMessage());
                        // A Toast must be created on a thread with a looper, so the failure path
                        // posts it to the main thread through handler rather than showing it on
                        // the OkHttp thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(StorySelActivity.this, "网络连接失败，请稍后重试",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call arg0, Response arg1) throws IOException {
                        String data = arg1.body().string();
                        tap_bookID.substring(
                                Math.max(0, tap_bookID.length() - 2), tap_bookID.length());
                        // The intent is built and started on OkHttp's callback thread, and the
                        // reply body goes along unparsed as the data extra.
                        Intent intent = new Intent(StorySelActivity.this,
                                KeshiClassActivity.class);
                        intent.putExtra("grade", str_grade);
                        intent.putExtra("text_version", str_text_version);
                        intent.putExtra("study_version", str_banben);
                        intent.putExtra("class_type", strclass_type);
                        intent.putExtra("bookID", tap_bookID);
                        intent.putExtra("bookName", tap_bookName);// 书名
                        intent.putExtra("cover_url", tap_coverUrl);// 链接
                        intent.putExtra("new_money", str_new_money);
                        intent.putExtra("old_money", str_old_money);
                        // strMoneyNum is read when this reply arrives, not at tap time, so an
                        // account reply that lands in between is still picked up; before any
                        // successful account reply it is null.
                        intent.putExtra("xianjinquan", strMoneyNum);
                        intent.putExtra("data", data);
                        startActivity(intent);
                    }
                });
        }
    }

}
