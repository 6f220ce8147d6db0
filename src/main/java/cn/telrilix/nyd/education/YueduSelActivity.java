/*
 * Shows a book picker built from a JSON reply passed in through the launching intent's "data"
 * extra. Its items are sorted into six category grids, with a row of tabs that shows all grids or
 * one. onCreate looks up the views, then starts a background request for the account's buy_money
 * value, then parses and sorts the items in setSelect, and only then attaches the click listeners,
 * so tabs respond only after the seven lists are filled. Tapping a book posts a request chosen by
 * the cell's banben text and opens a follow-up screen with the reply. Callbacks reach the main
 * thread through handler, which writes strMoneyNum, lhh_data and, for banben 15, the tapped book's
 * fields.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
 * The activity is the click listener for the six category tabs, the all tab and the back button.
 * Every one of them lands in onClick and is told apart there by view id.
 */
public class YueduSelActivity extends Activity implements View.OnClickListener {
    private TextView wushuju_text, text_title;
    private RelativeLayout all_type, gx_type, ls_type, sf_type, zh_type, llh_type,other_type;
    private TextView all_text, gx_text, ls_text, sf_text,zh_text,llh_text, other_text;
    /**
     * Each category owns three views with the same prefix: a LinearLayout (_lin), a plain View
     * (_view) and a GridView (_list). Every branch in this class shows or hides the three
     * together, so they are called a triple below.
     */
    private View gx_view, ls_view, sf_view, zh_view, mh_view, other_view;
    private LinearLayout classType_sel;
    private Button button_backward;
    private RelativeLayout rel_bookYN, rel_bookNo,textClass;
    private TextView mTextMessage,mErrorMess;
    private RelativeLayout mRlErrorMes;
    /**
     * Assigned in initView on the main thread. The AccountSel callback and the banben 15 callback
     * post their work here, so the field writes they make happen on that thread.
     */
    private Handler handler = null;
    private String responseStr;
    /**
     * str_class_type holds the class_type extra. str_phone holds the phone from the "info"
     * preferences, possibly empty, and it is also what runnableUi_sel passes on.
     */
    private String str_class_type,str_phone;
    /**
     * strMoneyNum holds buy_money from the AccountSel reply once runnableUi has run. Until then,
     * or when that reply's code is not "0", it stays null, and that null is what the tap handlers
     * pass as the xianjinquan extra. strbookID, strbookName, strcoverUrl and str_filePath are
     * filled only for banben 15 taps, right before runnableUi_sel reads them.
     */
    private String strphone,strbookID,strbookName,strMoneyNum,xianjinquan,strcoverUrl,str_filePath;
    /**
     * Each adapter is rebuilt from its list whenever its grid is shown, both in setSelect and on
     * every tab click. The lists themselves are not changed after setSelect.
     */
    private YueduGridAdapter adapter_1, adapter_2, adapter_3, adapter_4, adapter_5, adapter_6;
    private LinearLayout gx_lin, ls_lin, sf_lin, zh_lin, mh_lin, other_lin;
    private GridView gx_list, ls_list, sf_list, zh_list, mh_list, other_list;
    /**
     * Holds every parsed item, whether or not it matches a category. onClick uses its size only to
     * decide whether the all tab shows the empty message.
     */
    private List<Book_info> bookGrid = new ArrayList<Book_info>();
    /**
     * Category lists, filled once by setSelect from study_version and zf_type. bookGrid_1 feeds
     * the gx triple and gx_type tab, bookGrid_2 the ls triple and ls_type tab, bookGrid_3 the sf
     * triple and sf_type tab, bookGrid_4 the mh triple and llh_type tab, bookGrid_5 the other
     * triple and other_type tab, and bookGrid_6 the zh triple and zh_type tab. An item goes into
     * one of them at most.
     */
    private List<Book_info> bookGrid_1 = new ArrayList<Book_info>();
    private List<Book_info> bookGrid_2 = new ArrayList<Book_info>();
    private List<Book_info> bookGrid_3 = new ArrayList<Book_info>();
    private List<Book_info> bookGrid_4 = new ArrayList<Book_info>();
    private List<Book_info> bookGrid_5 = new ArrayList<Book_info>();
    private List<Book_info> bookGrid_6 = new ArrayList<Book_info>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuedu);
        ExitApplication.getInstance().addActivity(this);

        // The order matters. initView must assign every view field and handler before anything
        // touches them. getXianjinquan only starts an asynchronous request and does not wait.
        // setSelect must fill the lists before initEvent lets a tab click read them.
        try {
            initView();
            // 获取账户的现金券
            getXianjinquan();
            // setSelect throws JSONException when the data extra is not a JSON object or lacks
            // "code". The catch below then skips initEvent, so the tabs and the back button get no
            // listeners at all.
            setSelect(0);
            initEvent();
        } catch (JSONException e) {
            // Only the stack trace is printed. The screen stays up with whatever visibility
            // setSelect had reached when it stopped.
            e.printStackTrace();
        }
    }

    // 数据显示
    public void initView() throws JSONException {
        // Caches each view into a field. Every later method reads these fields without a null
        // check, so the layout must contain all of these ids.
        gx_lin = (LinearLayout) findViewById(R.id.gx_lin);
        ls_lin = (LinearLayout) findViewById(R.id.ls_lin);
        zh_lin = (LinearLayout) findViewById(R.id.zh_lin);
        sf_lin = (LinearLayout) findViewById(R.id.sf_lin);
        mh_lin = (LinearLayout) findViewById(R.id.mh_lin);
        other_lin = (LinearLayout) findViewById(R.id.other_lin);

        gx_view = (View) findViewById(R.id.gx_view);
        ls_view = (View) findViewById(R.id.ls_view);
        zh_view = (View) findViewById(R.id.zh_view);
        sf_view = (View) findViewById(R.id.sf_view);
        mh_view = (View) findViewById(R.id.mh_view);
        other_view = (View) findViewById(R.id.other_view);

        gx_list = (GridView) findViewById(R.id.gx_list);
        ls_list = (GridView) findViewById(R.id.ls_list);
        zh_list = (GridView) findViewById(R.id.zh_list);
        sf_list = (GridView) findViewById(R.id.sf_list);
        mh_list = (GridView) findViewById(R.id.mh_list);
        other_list = (GridView) findViewById(R.id.other_list);

        all_type = (RelativeLayout) findViewById(R.id.all_type);
        gx_type = (RelativeLayout) findViewById(R.id.gx_type);
        ls_type = (RelativeLayout) findViewById(R.id.ls_type);
        sf_type = (RelativeLayout) findViewById(R.id.sf_type);
        zh_type = (RelativeLayout) findViewById(R.id.zh_type);
        llh_type = (RelativeLayout) findViewById(R.id.llh_type);
        other_type = (RelativeLayout) findViewById(R.id.other_type);


        all_text = findViewById(R.id.all_text);
        gx_text = findViewById(R.id.gx_text);
        zh_text = findViewById(R.id.zh_text);
        ls_text = findViewById(R.id.ls_text);
        sf_text = findViewById(R.id.sf_text);
        llh_text = findViewById(R.id.llh_text);
        other_text = findViewById(R.id.other_text);

        // 无数据页面显示
        text_title = (TextView) findViewById(R.id.text_title);
        // wushuju_text receives the empty-state message in onClick. rel_bookNo is shown whenever
        // the chosen view has nothing to list, and hidden otherwise.
        wushuju_text = (TextView) findViewById(R.id.wushuju_text);
        classType_sel = (LinearLayout) findViewById(R.id.classType_sel);
        button_backward = (Button) findViewById(R.id.button_backward);
        rel_bookYN = (RelativeLayout) findViewById(R.id.rel_bookYN);
        rel_bookNo = (RelativeLayout) findViewById(R.id.rel_bookNo);

        // A no-argument Handler binds to the looper of the thread that creates it. initView runs
        // from onCreate, so runnables posted to handler run on the main thread. It exists before
        // getXianjinquan is called, so the AccountSel callback always finds it set.
        handler = new Handler();
    }

    // 监听事件
    public void initEvent() {
        // Listeners are attached only here, after setSelect, so a tab click always reads the lists
        // as setSelect left them.
        all_type.setOnClickListener(this);
        gx_type.setOnClickListener(this);
        zh_type.setOnClickListener(this);
        ls_type.setOnClickListener(this);
        sf_type.setOnClickListener(this);
        llh_type.setOnClickListener(this);
        other_type.setOnClickListener(this);

        button_backward.setOnClickListener(this);
    }


    // 全部默认布局
    @Override public void onClick(View v) {
        // Sizes are read fresh on each click from the lists setSelect filled. Each item is added
        // to bookGrid before it can be added to a category list, so sizeAll is at least every
        // other size. For example, 5 parsed items with 2 in bookGrid_1 and 1 in bookGrid_3 give
        // sizeAll 5, sizeGx 2, sizeLs 1 and 0 elsewhere.
        final int sizeAll = bookGrid.size();
        final int sizeGx = bookGrid_1.size();
        final int sizeZh = bookGrid_2.size();
        final int sizeLs = bookGrid_3.size();
        final int sizeSf = bookGrid_4.size();
        final int sizeMh = bookGrid_5.size();
        final int size1 = bookGrid_6.size();

        // Each tab case recolours every label and background so that exactly one tab looks
        // selected. It then shows the triple for one list or, when that list is empty, hides all
        // six triples and shows rel_bookNo with the empty text.
        switch (v.getId()) {
            case R.id.all_type:
                // color_ffffff text with a bt_shape_next background marks the chosen tab.
                // color_333333 with bt_shape_fei marks all the others.
                all_text.setTextColor(getResources().getColor(R.color.color_ffffff));
                gx_text.setTextColor(getResources().getColor(R.color.color_333333));
                ls_text.setTextColor(getResources().getColor(R.color.color_333333));
                zh_text.setTextColor(getResources().getColor(R.color.color_333333));
                sf_text.setTextColor(getResources().getColor(R.color.color_333333));
                llh_text.setTextColor(getResources().getColor(R.color.color_333333));
                other_text.setTextColor(getResources().getColor(R.color.color_333333));

                all_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_next));
                gx_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                ls_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                zh_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                sf_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                llh_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                other_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));

                // rel_bookNo is hidden first and shown again only when nothing was parsed, so an
                // empty state left by another tab does not linger here.
                rel_bookNo.setVisibility(View.GONE);
                // This branch hides every triple. The per-category blocks after it still run, and
                // since every category size is also 0 whenever sizeAll is 0, they hide the triples
                // again.
                if (sizeAll == 0) {
                    rel_bookNo.setVisibility(View.VISIBLE);
                    // The same message is set on every empty path in onClick. setSelect does not
                    // set it on any path.
                    wushuju_text.setText("暂无数据，敬请关注！");

                    rel_bookYN.setVisibility(View.GONE);
                    gx_lin.setVisibility(View.GONE);
                    sf_lin.setVisibility(View.GONE);
                    zh_lin.setVisibility(View.GONE);
                    ls_lin.setVisibility(View.GONE);
                    mh_lin.setVisibility(View.GONE);
                    other_lin.setVisibility(View.GONE);

                    gx_view.setVisibility(View.GONE);
                    ls_view.setVisibility(View.GONE);
                    zh_view.setVisibility(View.GONE);
                    sf_view.setVisibility(View.GONE);
                    mh_view.setVisibility(View.GONE);
                    other_view.setVisibility(View.GONE);

                    gx_list.setVisibility(View.GONE);
                    ls_list.setVisibility(View.GONE);
                    zh_list.setVisibility(View.GONE);
                    sf_list.setVisibility(View.GONE);
                    mh_list.setVisibility(View.GONE);
                    other_list.setVisibility(View.GONE);
                }

                // The all view shows every non-empty category at once, and each block below
                // decides its own triple independently. When bookGrid has items but none matched a
                // category, every triple ends up hidden while rel_bookNo also stays hidden.
                if (sizeGx > 0) {
                    gx_lin.setVisibility(View.VISIBLE);
                    gx_view.setVisibility(View.VISIBLE);
                    gx_list.setVisibility(View.VISIBLE);
                    // A fresh adapter is set each time the grid is shown. No setGridViewHeight
                    // call follows, so the grid keeps the layout height setSelect gave it at
                    // startup.
                    adapter_1 = new YueduGridAdapter(bookGrid_1, getBaseContext());
                    gx_list.setAdapter(adapter_1);
                    gx_list.setOnItemClickListener(new ItemClickListener());
                } else {
                    gx_lin.setVisibility(View.GONE);
                    gx_view.setVisibility(View.GONE);
                    gx_list.setVisibility(View.GONE);
                }

                // sizeZh is the size of bookGrid_2, and that list fills the ls triple, not the zh
                // one.
                if (sizeZh > 0) {
                    ls_lin.setVisibility(View.VISIBLE);
                    ls_view.setVisibility(View.VISIBLE);
                    ls_list.setVisibility(View.VISIBLE);
                    adapter_2 = new YueduGridAdapter(bookGrid_2, getBaseContext());
                    ls_list.setAdapter(adapter_2);
                    ls_list.setOnItemClickListener(new ItemClickListener());
                } else {
                    ls_lin.setVisibility(View.GONE);
                    ls_view.setVisibility(View.GONE);
                    ls_list.setVisibility(View.GONE);
                }

                // sizeLs counts bookGrid_3, which is shown in the sf triple.
                if (sizeLs > 0) {
                    sf_lin.setVisibility(View.VISIBLE);
                    sf_view.setVisibility(View.VISIBLE);
                    sf_list.setVisibility(View.VISIBLE);
                    adapter_3 = new YueduGridAdapter(bookGrid_3, getBaseContext());
                    sf_list.setAdapter(adapter_3);
                    sf_list.setOnItemClickListener(new ItemClickListener());
                } else {
                    sf_lin.setVisibility(View.GONE);
                    sf_view.setVisibility(View.GONE);
                    sf_list.setVisibility(View.GONE);
                }

                // sizeSf counts bookGrid_4, which is shown in the mh triple.
                if (sizeSf > 0) {
                    mh_lin.setVisibility(View.VISIBLE);
                    mh_view.setVisibility(View.VISIBLE);
                    mh_list.setVisibility(View.VISIBLE);
                    adapter_4 = new YueduGridAdapter(bookGrid_4, getBaseContext());
                    mh_list.setAdapter(adapter_4);
                    mh_list.setOnItemClickListener(new ItemClickListener());
                } else {
                    mh_lin.setVisibility(View.GONE);
                    mh_view.setVisibility(View.GONE);
                    mh_list.setVisibility(View.GONE);
                }

                // sizeMh counts bookGrid_5, which is shown in the other triple.
                if (sizeMh > 0) {
                    other_lin.setVisibility(View.VISIBLE);
                    other_view.setVisibility(View.VISIBLE);
                    other_list.setVisibility(View.VISIBLE);
                    adapter_5 = new YueduGridAdapter(bookGrid_5, getBaseContext());
                    other_list.setAdapter(adapter_5);
                    other_list.setOnItemClickListener(new ItemClickListener());
                } else {
                    other_lin.setVisibility(View.GONE);
                    other_view.setVisibility(View.GONE);
                    other_list.setVisibility(View.GONE);
                }

                // size1 counts bookGrid_6, which is shown in the zh triple.
                if (size1 > 0) {
                    zh_lin.setVisibility(View.VISIBLE);
                    zh_view.setVisibility(View.VISIBLE);
                    zh_list.setVisibility(View.VISIBLE);
                    adapter_6 = new YueduGridAdapter(bookGrid_6, getBaseContext());
                    zh_list.setAdapter(adapter_6);
                    zh_list.setOnItemClickListener(new ItemClickListener());
                } else {
                    zh_lin.setVisibility(View.GONE);
                    zh_view.setVisibility(View.GONE);
                    zh_list.setVisibility(View.GONE);
                }
                break;

            // gx_type shows only bookGrid_1, in the gx triple.
            case R.id.gx_type:
                all_text.setTextColor(getResources().getColor(R.color.color_333333));
                gx_text.setTextColor(getResources().getColor(R.color.color_ffffff));
                ls_text.setTextColor(getResources().getColor(R.color.color_333333));
                zh_text.setTextColor(getResources().getColor(R.color.color_333333));
                sf_text.setTextColor(getResources().getColor(R.color.color_333333));
                llh_text.setTextColor(getResources().getColor(R.color.color_333333));
                other_text.setTextColor(getResources().getColor(R.color.color_333333));

                all_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                gx_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_next));
                ls_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                zh_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                sf_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                llh_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                other_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));

                // With items, rel_bookNo is hidden and the other five triples are hidden too, so
                // only gx remains. rel_bookYN is left as it was.
                if (sizeGx > 0) {
                    rel_bookNo.setVisibility(View.GONE);
                    gx_lin.setVisibility(View.VISIBLE);
                    sf_lin.setVisibility(View.GONE);
                    ls_lin.setVisibility(View.GONE);
                    zh_lin.setVisibility(View.GONE);
                    mh_lin.setVisibility(View.GONE);
                    other_lin.setVisibility(View.GONE);

                    gx_view.setVisibility(View.VISIBLE);
                    ls_view.setVisibility(View.GONE);
                    sf_view.setVisibility(View.GONE);
                    zh_view.setVisibility(View.GONE);
                    mh_view.setVisibility(View.GONE);
                    other_view.setVisibility(View.GONE);

                    gx_list.setVisibility(View.VISIBLE);
                    ls_list.setVisibility(View.GONE);
                    sf_list.setVisibility(View.GONE);
                    zh_list.setVisibility(View.GONE);
                    mh_list.setVisibility(View.GONE);
                    other_list.setVisibility(View.GONE);

                    // Only this grid's adapter is replaced. The other adapters keep their lists
                    // and stay on their hidden grids.
                    adapter_1 = new YueduGridAdapter(bookGrid_1, getBaseContext());
                    gx_list.setAdapter(adapter_1);
                    gx_list.setOnItemClickListener(new ItemClickListener());
                } else {
                    // With no items, all six triples are hidden and rel_bookNo shows the empty
                    // text. For example, if every item in the reply had a zf_type other than "1",
                    // bookGrid_1 is empty and the click lands here.
                    gx_lin.setVisibility(View.GONE);
                    sf_lin.setVisibility(View.GONE);
                    ls_lin.setVisibility(View.GONE);
                    zh_lin.setVisibility(View.GONE);
                    mh_lin.setVisibility(View.GONE);
                    other_lin.setVisibility(View.GONE);

                    gx_view.setVisibility(View.GONE);
                    ls_view.setVisibility(View.GONE);
                    sf_view.setVisibility(View.GONE);
                    zh_view.setVisibility(View.GONE);
                    mh_view.setVisibility(View.GONE);
                    other_view.setVisibility(View.GONE);

                    gx_list.setVisibility(View.GONE);
                    ls_list.setVisibility(View.GONE);
                    sf_list.setVisibility(View.GONE);
                    zh_list.setVisibility(View.GONE);
                    mh_list.setVisibility(View.GONE);
                    other_list.setVisibility(View.GONE);

                    // rel_bookNo is made visible after every triple is hidden, and rel_bookYN is
                    // hidden right after, so only the empty state remains.
                    rel_bookNo.setVisibility(View.VISIBLE);
                    wushuju_text.setText("暂无数据，敬请关注！");

                    rel_bookYN.setVisibility(View.GONE);
                }
                break;

            // ls_type is driven by sizeZh, that is by bookGrid_2, and it shows the ls triple.
            case R.id.ls_type:
                all_text.setTextColor(getResources().getColor(R.color.color_333333));
                gx_text.setTextColor(getResources().getColor(R.color.color_333333));
                ls_text.setTextColor(getResources().getColor(R.color.color_ffffff));
                sf_text.setTextColor(getResources().getColor(R.color.color_333333));
                zh_text.setTextColor(getResources().getColor(R.color.color_333333));
                llh_text.setTextColor(getResources().getColor(R.color.color_333333));
                other_text.setTextColor(getResources().getColor(R.color.color_333333));

                all_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                gx_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                ls_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_next));
                zh_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                sf_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                llh_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                other_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));

                if (sizeZh > 0) {
                    rel_bookNo.setVisibility(View.GONE);
                    gx_lin.setVisibility(View.GONE);
                    ls_lin.setVisibility(View.VISIBLE);
                    sf_lin.setVisibility(View.GONE);
                    zh_lin.setVisibility(View.GONE);
                    mh_lin.setVisibility(View.GONE);
                    other_lin.setVisibility(View.GONE);

                    gx_view.setVisibility(View.GONE);
                    ls_view.setVisibility(View.VISIBLE);
                    zh_view.setVisibility(View.GONE);
                    sf_view.setVisibility(View.GONE);
                    mh_view.setVisibility(View.GONE);
                    other_view.setVisibility(View.GONE);

                    gx_list.setVisibility(View.GONE);
                    ls_list.setVisibility(View.VISIBLE);
                    zh_list.setVisibility(View.GONE);
                    sf_list.setVisibility(View.GONE);
                    mh_list.setVisibility(View.GONE);
                    other_list.setVisibility(View.GONE);

                    adapter_2 = new YueduGridAdapter(bookGrid_2, getBaseContext());
                    ls_list.setAdapter(adapter_2);
                    ls_list.setOnItemClickListener(new ItemClickListener());
                } else {
                    gx_lin.setVisibility(View.GONE);
                    sf_lin.setVisibility(View.GONE);
                    zh_lin.setVisibility(View.GONE);
                    ls_lin.setVisibility(View.GONE);
                    mh_lin.setVisibility(View.GONE);
                    other_lin.setVisibility(View.GONE);

                    gx_view.setVisibility(View.GONE);
                    ls_view.setVisibility(View.GONE);
                    zh_view.setVisibility(View.GONE);
                    sf_view.setVisibility(View.GONE);
                    mh_view.setVisibility(View.GONE);
                    other_view.setVisibility(View.GONE);

                    gx_list.setVisibility(View.GONE);
                    ls_list.setVisibility(View.GONE);
                    sf_list.setVisibility(View.GONE);
                    zh_list.setVisibility(View.GONE);
                    mh_list.setVisibility(View.GONE);
                    other_list.setVisibility(View.GONE);

                    rel_bookNo.setVisibility(View.VISIBLE);
                    wushuju_text.setText("暂无数据，敬请关注！");

                    rel_bookYN.setVisibility(View.GONE);
                }
                break;

            // sf_type is driven by sizeLs, that is by bookGrid_3, and it shows the sf triple.
            case R.id.sf_type:
                all_text.setTextColor(getResources().getColor(R.color.color_333333));
                gx_text.setTextColor(getResources().getColor(R.color.color_333333));
                ls_text.setTextColor(getResources().getColor(R.color.color_333333));
                zh_text.setTextColor(getResources().getColor(R.color.color_333333));
                sf_text.setTextColor(getResources().getColor(R.color.color_ffffff));
                llh_text.setTextColor(getResources().getColor(R.color.color_333333));
                other_text.setTextColor(getResources().getColor(R.color.color_333333));

                all_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                gx_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                ls_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                zh_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                sf_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_next));
                llh_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                other_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));

                if (sizeLs > 0) {
                    rel_bookNo.setVisibility(View.GONE);
                    gx_lin.setVisibility(View.GONE);
                    ls_lin.setVisibility(View.GONE);
                    zh_lin.setVisibility(View.GONE);
                    sf_lin.setVisibility(View.VISIBLE);
                    mh_lin.setVisibility(View.GONE);
                    other_lin.setVisibility(View.GONE);

                    gx_view.setVisibility(View.GONE);
                    ls_view.setVisibility(View.GONE);
                    zh_view.setVisibility(View.GONE);
                    sf_view.setVisibility(View.VISIBLE);
                    mh_view.setVisibility(View.GONE);
                    other_view.setVisibility(View.GONE);

                    gx_list.setVisibility(View.GONE);
                    ls_list.setVisibility(View.GONE);
                    zh_list.setVisibility(View.GONE);
                    sf_list.setVisibility(View.VISIBLE);
                    mh_list.setVisibility(View.GONE);
                    other_list.setVisibility(View.GONE);

                    adapter_3 = new YueduGridAdapter(bookGrid_3, getBaseContext());
                    sf_list.setAdapter(adapter_3);
                    sf_list.setOnItemClickListener(new ItemClickListener());
                } else {
                    gx_lin.setVisibility(View.GONE);
                    sf_lin.setVisibility(View.GONE);
                    zh_lin.setVisibility(View.GONE);
                    ls_lin.setVisibility(View.GONE);
                    mh_lin.setVisibility(View.GONE);
                    other_lin.setVisibility(View.GONE);

                    gx_view.setVisibility(View.GONE);
                    ls_view.setVisibility(View.GONE);
                    zh_view.setVisibility(View.GONE);
                    sf_view.setVisibility(View.GONE);
                    mh_view.setVisibility(View.GONE);
                    other_view.setVisibility(View.GONE);

                    gx_list.setVisibility(View.GONE);
                    ls_list.setVisibility(View.GONE);
                    zh_list.setVisibility(View.GONE);
                    sf_list.setVisibility(View.GONE);
                    mh_list.setVisibility(View.GONE);
                    other_list.setVisibility(View.GONE);

                    rel_bookNo.setVisibility(View.VISIBLE);
                    wushuju_text.setText("暂无数据，敬请关注！");

                    rel_bookYN.setVisibility(View.GONE);
                }
                break;

            // zh_type is driven by size1, that is by bookGrid_6, and it shows the zh triple.
            case R.id.zh_type:
                all_text.setTextColor(getResources().getColor(R.color.color_333333));
                gx_text.setTextColor(getResources().getColor(R.color.color_333333));
                ls_text.setTextColor(getResources().getColor(R.color.color_333333));
                sf_text.setTextColor(getResources().getColor(R.color.color_333333));
                zh_text.setTextColor(getResources().getColor(R.color.color_ffffff));
                llh_text.setTextColor(getResources().getColor(R.color.color_333333));
                other_text.setTextColor(getResources().getColor(R.color.color_333333));

                all_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                gx_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                zh_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_next));
                ls_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                sf_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                llh_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                other_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));

                if (size1 > 0) {
                    rel_bookNo.setVisibility(View.GONE);
                    gx_lin.setVisibility(View.GONE);
                    ls_lin.setVisibility(View.GONE);
                    sf_lin.setVisibility(View.GONE);
                    zh_lin.setVisibility(View.VISIBLE);
                    mh_lin.setVisibility(View.GONE);
                    other_lin.setVisibility(View.GONE);

                    gx_view.setVisibility(View.GONE);
                    ls_view.setVisibility(View.GONE);
                    sf_view.setVisibility(View.GONE);
                    zh_view.setVisibility(View.VISIBLE);
                    mh_view.setVisibility(View.GONE);
                    other_view.setVisibility(View.GONE);

                    gx_list.setVisibility(View.GONE);
                    ls_list.setVisibility(View.GONE);
                    sf_list.setVisibility(View.GONE);
                    zh_list.setVisibility(View.VISIBLE);
                    mh_list.setVisibility(View.GONE);
                    other_list.setVisibility(View.GONE);

                    adapter_6 = new YueduGridAdapter(bookGrid_6, getBaseContext());
                    zh_list.setAdapter(adapter_6);
                    zh_list.setOnItemClickListener(new ItemClickListener());
                } else {
                    gx_lin.setVisibility(View.GONE);
                    sf_lin.setVisibility(View.GONE);
                    ls_lin.setVisibility(View.GONE);
                    zh_lin.setVisibility(View.GONE);
                    mh_lin.setVisibility(View.GONE);
                    other_lin.setVisibility(View.GONE);

                    gx_view.setVisibility(View.GONE);
                    ls_view.setVisibility(View.GONE);
                    sf_view.setVisibility(View.GONE);
                    zh_view.setVisibility(View.GONE);
                    mh_view.setVisibility(View.GONE);
                    other_view.setVisibility(View.GONE);

                    gx_list.setVisibility(View.GONE);
                    ls_list.setVisibility(View.GONE);
                    sf_list.setVisibility(View.GONE);
                    zh_list.setVisibility(View.GONE);
                    mh_list.setVisibility(View.GONE);
                    other_list.setVisibility(View.GONE);


                    rel_bookNo.setVisibility(View.VISIBLE);
                    wushuju_text.setText("暂无数据，敬请关注！");

                    rel_bookYN.setVisibility(View.GONE);
                }
                break;

            // llh_type is driven by sizeSf, that is by bookGrid_4, and it shows the mh triple.
            // setSelect hides this tab entirely when class_type is "5", so the case is then
            // unreachable by a tap.
            case R.id.llh_type:
                all_text.setTextColor(getResources().getColor(R.color.color_333333));
                gx_text.setTextColor(getResources().getColor(R.color.color_333333));
                ls_text.setTextColor(getResources().getColor(R.color.color_333333));
                zh_text.setTextColor(getResources().getColor(R.color.color_333333));
                sf_text.setTextColor(getResources().getColor(R.color.color_333333));
                llh_text.setTextColor(getResources().getColor(R.color.color_ffffff));
                other_text.setTextColor(getResources().getColor(R.color.color_333333));

                all_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                gx_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                ls_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                zh_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                sf_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                llh_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_next));
                other_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));

                if (sizeSf > 0) {
                    rel_bookNo.setVisibility(View.GONE);
                    gx_lin.setVisibility(View.GONE);
                    ls_lin.setVisibility(View.GONE);
                    sf_lin.setVisibility(View.GONE);
                    zh_lin.setVisibility(View.GONE);
                    mh_lin.setVisibility(View.VISIBLE);
                    other_lin.setVisibility(View.GONE);

                    gx_view.setVisibility(View.GONE);
                    ls_view.setVisibility(View.GONE);
                    sf_view.setVisibility(View.GONE);
                    zh_view.setVisibility(View.GONE);
                    mh_view.setVisibility(View.VISIBLE);
                    other_view.setVisibility(View.GONE);

                    gx_list.setVisibility(View.GONE);
                    ls_list.setVisibility(View.GONE);
                    sf_list.setVisibility(View.GONE);
                    zh_list.setVisibility(View.GONE);
                    mh_list.setVisibility(View.VISIBLE);
                    other_list.setVisibility(View.GONE);

                    adapter_4 = new YueduGridAdapter(bookGrid_4, getBaseContext());
                    mh_list.setAdapter(adapter_4);
                    mh_list.setOnItemClickListener(new ItemClickListener());
                } else {
                    gx_lin.setVisibility(View.GONE);
                    sf_lin.setVisibility(View.GONE);
                    ls_lin.setVisibility(View.GONE);
                    zh_lin.setVisibility(View.GONE);
                    mh_lin.setVisibility(View.GONE);
                    other_lin.setVisibility(View.GONE);

                    gx_view.setVisibility(View.GONE);
                    ls_view.setVisibility(View.GONE);
                    sf_view.setVisibility(View.GONE);
                    zh_view.setVisibility(View.GONE);
                    mh_view.setVisibility(View.GONE);
                    other_view.setVisibility(View.GONE);

                    gx_list.setVisibility(View.GONE);
                    ls_list.setVisibility(View.GONE);
                    sf_list.setVisibility(View.GONE);
                    zh_list.setVisibility(View.GONE);
                    mh_list.setVisibility(View.GONE);
                    other_list.setVisibility(View.GONE);

                    rel_bookNo.setVisibility(View.VISIBLE);
                    wushuju_text.setText("暂无数据，敬请关注！");

                    rel_bookYN.setVisibility(View.GONE);
                }
                break;

            // other_type is driven by sizeMh, that is by bookGrid_5, and it shows the other
            // triple.
            case R.id.other_type:
                all_text.setTextColor(getResources().getColor(R.color.color_333333));
                gx_text.setTextColor(getResources().getColor(R.color.color_333333));
                ls_text.setTextColor(getResources().getColor(R.color.color_333333));
                sf_text.setTextColor(getResources().getColor(R.color.color_333333));
                zh_text.setTextColor(getResources().getColor(R.color.color_333333));
                llh_text.setTextColor(getResources().getColor(R.color.color_333333));
                other_text.setTextColor(getResources().getColor(R.color.color_ffffff));

                all_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                gx_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                zh_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                ls_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                sf_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                llh_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                other_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_next));

                if (sizeMh > 0) {
                    rel_bookNo.setVisibility(View.GONE);
                    gx_lin.setVisibility(View.GONE);
                    ls_lin.setVisibility(View.GONE);
                    sf_lin.setVisibility(View.GONE);
                    zh_lin.setVisibility(View.GONE);
                    mh_lin.setVisibility(View.GONE);
                    other_lin.setVisibility(View.VISIBLE);

                    gx_view.setVisibility(View.GONE);
                    ls_view.setVisibility(View.GONE);
                    sf_view.setVisibility(View.GONE);
                    zh_view.setVisibility(View.GONE);
                    mh_view.setVisibility(View.GONE);
                    other_view.setVisibility(View.VISIBLE);

                    gx_list.setVisibility(View.GONE);
                    ls_list.setVisibility(View.GONE);
                    sf_list.setVisibility(View.GONE);
                    zh_list.setVisibility(View.GONE);
                    mh_list.setVisibility(View.GONE);
                    other_list.setVisibility(View.VISIBLE);

                    adapter_5 = new YueduGridAdapter(bookGrid_5, getBaseContext());
                    other_list.setAdapter(adapter_5);
                    other_list.setOnItemClickListener(new ItemClickListener());
                } else {
                    gx_lin.setVisibility(View.GONE);
                    sf_lin.setVisibility(View.GONE);
                    ls_lin.setVisibility(View.GONE);
                    zh_lin.setVisibility(View.GONE);
                    mh_lin.setVisibility(View.GONE);
                    other_lin.setVisibility(View.GONE);

                    gx_view.setVisibility(View.GONE);
                    ls_view.setVisibility(View.GONE);
                    sf_view.setVisibility(View.GONE);
                    zh_view.setVisibility(View.GONE);
                    mh_view.setVisibility(View.GONE);
                    other_view.setVisibility(View.GONE);

                    gx_list.setVisibility(View.GONE);
                    ls_list.setVisibility(View.GONE);
                    sf_list.setVisibility(View.GONE);
                    zh_list.setVisibility(View.GONE);
                    mh_list.setVisibility(View.GONE);
                    other_list.setVisibility(View.GONE);

                    rel_bookNo.setVisibility(View.VISIBLE);
                    wushuju_text.setText("暂无数据，敬请关注！");

                    rel_bookYN.setVisibility(View.GONE);
                }
                break;

            // Closes the screen. No request already enqueued by getXianjinquan or a book tap is
            // cancelled here.
            case R.id.button_backward:
                finish();
                break;

        }
    }

    /**
     * Builds the startup state. It styles the all tab as selected, settles the phone number,
     * parses the data extra, sorts the items into the seven lists, then shows and sizes one grid
     * for each non-empty category. The launching intent must carry class_type and data extras.
     */
    private void setSelect(int i) throws JSONException {
        // 全部默认布局
        all_text.setTextColor(getResources().getColor(R.color.color_ffffff));
        // Same styling as the all_type case in onClick, so startup looks as if the all tab had
        // been tapped.
        gx_text.setTextColor(getResources().getColor(R.color.color_333333));
        ls_text.setTextColor(getResources().getColor(R.color.color_333333));
        zh_text.setTextColor(getResources().getColor(R.color.color_333333));
        sf_text.setTextColor(getResources().getColor(R.color.color_333333));
        llh_text.setTextColor(getResources().getColor(R.color.color_333333));
        other_text.setTextColor(getResources().getColor(R.color.color_333333));

        all_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_next));
        gx_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
        ls_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
        zh_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
        sf_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
        llh_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
        other_type.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));

        Intent intent = getIntent();

        // 电话号码
        SharedPreferences sp = getSharedPreferences("info", Context.MODE_PRIVATE);
        // An empty string comes back when the "info" preferences hold no phone, which sends the
        // code below to the intent's phone extra.
        str_phone = sp.getString("phone", "");
        // 类型
        str_class_type = intent.getStringExtra("class_type");
        // For class_type "5", four tab labels and the title are replaced and the llh tab is
        // hidden. The grids are still filled by the same rules as for any other class_type.
        if (str_class_type.equals("5")) {
            gx_text.setText("英语类");
            ls_text.setText("动画类");
            sf_text.setText("影视类");
            zh_text.setText("影视类");
            text_title.setText("趣味配音");
            llh_type.setVisibility(View.GONE);
        }

        // strphone prefers the stored phone and falls back to the intent's phone extra when the
        // stored one is empty. It is copied into every Book_info built below.
        if (str_phone.equals(null) || str_phone.equals("")) {
            strphone = intent.getStringExtra("phone");
        } else {
            strphone = str_phone;
        }

        // 读取传入的数据
        String dataStr = intent.getStringExtra("data");

        // Holds the same extra as str_class_type and is read only on the non-zero code path.
        String class_type = intent.getStringExtra("class_type");

        // The data extra must be a JSON object with a "code" value. Otherwise JSONException leaves
        // setSelect before any list is touched and is caught in onCreate.
        final JSONObject jsonObject = new JSONObject(dataStr);
        String code = jsonObject.getString("code");
        // 判断是否有数据
        if (code.equals("0")) {
            rel_bookNo.setVisibility(View.GONE);
            rel_bookYN.setVisibility(View.GONE);
            // 获取对象数据
            try {
                // The try covers the loop and the grid setup. A missing key in any item makes
                // getString throw, which stops parsing there and keeps the items already added. It
                // also skips every triple below, leaving their visibility as the layout set it.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int n = 0; n < jsonArray.length(); n++) {
                    JSONObject json = jsonArray.getJSONObject(n);
                    // Seven holders are made per item, but at most two are filled and kept:
                    // bookInfo for bookGrid and one category copy. The copy is a separate object
                    // carrying the same field values.
                    Book_info bookInfo = new Book_info();
                    Book_info bookInfo_gx = new Book_info();
                    Book_info bookInfo_zh = new Book_info();
                    Book_info bookInfo_ls = new Book_info();
                    Book_info bookInfo_sf = new Book_info();
                    Book_info bookInfo_mh = new Book_info();
                    Book_info bookInfo_products = new Book_info();
                    // Every kept item carries strphone. It is null when neither the preferences
                    // nor the intent supplied a phone.
                    bookInfo.setPhone(strphone);
                    bookInfo.setGrade(json.getString("grade"));
                    bookInfo.setBookID(json.getString("bookID"));
                    bookInfo.setBookName(json.getString("bookName"));
                    bookInfo.setZhubian(json.getString("zhubian"));
                    bookInfo.setCover_url(json.getString("cover_url"));
                    bookInfo.setOld_money(json.getString("old_money"));
                    bookInfo.setNew_money(json.getString("new_money"));
                    bookInfo.setText_version(json.getString("text_version"));
                    bookInfo.setStudy_version(json.getString("study_version"));
                    bookInfo.setClass_type(json.getString("class_type"));
                    bookInfo.setSee_num(json.getString("see_num"));
                    bookInfo.setSp_num(json.getString("sp_num"));
                    bookInfo.setJx_num(json.getString("jx_num"));
                    bookInfo.setFilePath(json.getString("filePath"));
                    // Kept objects always get zf_type "3", whatever the item's own zf_type. The
                    // item's value is used only for sorting below.
                    bookInfo.setZf_type("3");
                    // bookGrid receives the item before sorting, so items that match no category
                    // still count toward sizeAll.
                    bookGrid.add(bookInfo);

                    // 按study_version和zf_type分类
                    String study_ver = json.getString("study_version");
                    // Sorting is an if/else-if chain on study_version and the item's zf_type, so
                    // the first matching rule wins. Items matching none stay only in bookGrid.
                    String zf_type = json.getString("zf_type");
                    // study_version 14 or 30 with zf_type "1" goes to bookGrid_1.
                    if ((study_ver.equals("14") || study_ver.equals("30")) && zf_type.equals("1")) {
                        bookInfo_gx.setPhone(strphone);
                        bookInfo_gx.setGrade(json.getString("grade"));
                        bookInfo_gx.setBookID(json.getString("bookID"));
                        bookInfo_gx.setBookName(json.getString("bookName"));
                        bookInfo_gx.setZhubian(json.getString("zhubian"));
                        bookInfo_gx.setCover_url(json.getString("cover_url"));
                        bookInfo_gx.setOld_money(json.getString("old_money"));
                        bookInfo_gx.setNew_money(json.getString("new_money"));
                        bookInfo_gx.setText_version(json.getString("text_version"));
                        bookInfo_gx.setStudy_version(json.getString("study_version"));
                        bookInfo_gx.setClass_type(json.getString("class_type"));
                        bookInfo_gx.setSee_num(json.getString("see_num"));
                        bookInfo_gx.setSp_num(json.getString("sp_num"));
                        bookInfo_gx.setJx_num(json.getString("jx_num"));
                        bookInfo_gx.setFilePath(json.getString("filePath"));
                        bookInfo_gx.setZf_type("3");
                        bookGrid_1.add(bookInfo_gx);
                    }
                    else if ((study_ver.equals("16") || study_ver.equals("22") || study_ver.equals("23")) || (study_ver.equals("26") && zf_type.equals("1"))) {
                        // By grouping, this rule reads as (16 or 22 or 23) or (26 and zf_type
                        // "1"). Study versions 16, 22 and 23 enter bookGrid_2 with any zf_type,
                        // while 26 needs zf_type "1". For example, 22 with zf_type "0" is kept
                        // here, but 26 with zf_type "0" falls through every rule.
                        bookInfo_zh.setPhone(strphone);
                        bookInfo_zh.setGrade(json.getString("grade"));
                        bookInfo_zh.setBookID(json.getString("bookID"));
                        bookInfo_zh.setBookName(json.getString("bookName"));
                        bookInfo_zh.setZhubian(json.getString("zhubian"));
                        bookInfo_zh.setCover_url(json.getString("cover_url"));
                        bookInfo_zh.setOld_money(json.getString("old_money"));
                        bookInfo_zh.setNew_money(json.getString("new_money"));
                        bookInfo_zh.setText_version(json.getString("text_version"));
                        bookInfo_zh.setStudy_version(json.getString("study_version"));
                        bookInfo_zh.setClass_type(json.getString("class_type"));
                        bookInfo_zh.setSee_num(json.getString("see_num"));
                        bookInfo_zh.setSp_num(json.getString("sp_num"));
                        bookInfo_zh.setJx_num(json.getString("jx_num"));
                        bookInfo_zh.setFilePath(json.getString("filePath"));
                        bookInfo_zh.setZf_type("3");
                        bookGrid_2.add(bookInfo_zh);
                    }
                    else if (study_ver.equals("20") && zf_type.equals("1")) {
                        // study_version 20 with zf_type "1" goes to bookGrid_6, which the zh
                        // triple shows.
                        bookInfo_products.setPhone(strphone);
                        bookInfo_products.setGrade(json.getString("grade"));
                        bookInfo_products.setBookID(json.getString("bookID"));
                        bookInfo_products.setBookName(json.getString("bookName"));
                        bookInfo_products.setZhubian(json.getString("zhubian"));
                        bookInfo_products.setCover_url(json.getString("cover_url"));
                        bookInfo_products.setOld_money(json.getString("old_money"));
                        bookInfo_products.setNew_money(json.getString("new_money"));
                        bookInfo_products.setText_version(json.getString("text_version"));
                        bookInfo_products.setStudy_version(json.getString("study_version"));
                        bookInfo_products.setClass_type(json.getString("class_type"));
                        bookInfo_products.setSee_num(json.getString("see_num"));
                        bookInfo_products.setSp_num(json.getString("sp_num"));
                        bookInfo_products.setJx_num(json.getString("jx_num"));
                        bookInfo_products.setFilePath(json.getString("filePath"));
                        bookInfo_products.setZf_type("3");
                        bookGrid_6.add(bookInfo_products);
                    }
                    else if (study_ver.equals("17") && zf_type.equals("1")) {
                        // study_version 17 with zf_type "1" goes to bookGrid_3, shown in the sf
                        // triple.
                        bookInfo_ls.setPhone(strphone);
                        bookInfo_ls.setGrade(json.getString("grade"));
                        bookInfo_ls.setBookID(json.getString("bookID"));
                        bookInfo_ls.setBookName(json.getString("bookName"));
                        bookInfo_ls.setZhubian(json.getString("zhubian"));
                        bookInfo_ls.setCover_url(json.getString("cover_url"));
                        bookInfo_ls.setOld_money(json.getString("old_money"));
                        bookInfo_ls.setNew_money(json.getString("new_money"));
                        bookInfo_ls.setText_version(json.getString("text_version"));
                        bookInfo_ls.setStudy_version(json.getString("study_version"));
                        bookInfo_ls.setClass_type(json.getString("class_type"));
                        bookInfo_ls.setSee_num(json.getString("see_num"));
                        bookInfo_ls.setSp_num(json.getString("sp_num"));
                        bookInfo_ls.setJx_num(json.getString("jx_num"));
                        bookInfo_ls.setFilePath(json.getString("filePath"));
                        bookInfo_ls.setZf_type("3");
                        bookGrid_3.add(bookInfo_ls);
                    }
                    else if (study_ver.equals("15") && zf_type.equals("1")) {
                        // study_version 15 with zf_type "1" goes to bookGrid_4, shown in the mh
                        // triple under the llh tab.
                        bookInfo_sf.setPhone(strphone);
                        bookInfo_sf.setGrade(json.getString("grade"));
                        bookInfo_sf.setBookID(json.getString("bookID"));
                        bookInfo_sf.setBookName(json.getString("bookName"));
                        bookInfo_sf.setZhubian(json.getString("zhubian"));
                        bookInfo_sf.setCover_url(json.getString("cover_url"));
                        bookInfo_sf.setOld_money(json.getString("old_money"));
                        bookInfo_sf.setNew_money(json.getString("new_money"));
                        bookInfo_sf.setText_version(json.getString("text_version"));
                        bookInfo_sf.setStudy_version(json.getString("study_version"));
                        bookInfo_sf.setClass_type(json.getString("class_type"));
                        bookInfo_sf.setSee_num(json.getString("see_num"));
                        bookInfo_sf.setSp_num(json.getString("sp_num"));
                        bookInfo_sf.setJx_num(json.getString("jx_num"));
                        bookInfo_sf.setFilePath(json.getString("filePath"));
                        bookInfo_sf.setZf_type("3");
                        bookGrid_4.add(bookInfo_sf);
                    }
                    else if ((study_ver.equals("99") || study_ver.equals("24")) && zf_type.equals("1")) {
                        // study_version 99 or 24 with zf_type "1" goes to bookGrid_5, shown in the
                        // other triple.
                        bookInfo_mh.setPhone(strphone);
                        bookInfo_mh.setGrade(json.getString("grade"));
                        bookInfo_mh.setBookID(json.getString("bookID"));
                        bookInfo_mh.setBookName(json.getString("bookName"));
                        bookInfo_mh.setZhubian(json.getString("zhubian"));
                        bookInfo_mh.setCover_url(json.getString("cover_url"));
                        bookInfo_mh.setOld_money(json.getString("old_money"));
                        bookInfo_mh.setNew_money(json.getString("new_money"));
                        bookInfo_mh.setText_version(json.getString("text_version"));
                        bookInfo_mh.setStudy_version(json.getString("study_version"));
                        bookInfo_mh.setClass_type(json.getString("class_type"));
                        bookInfo_mh.setSee_num(json.getString("see_num"));
                        bookInfo_mh.setSp_num(json.getString("sp_num"));
                        bookInfo_mh.setJx_num(json.getString("jx_num"));
                        bookInfo_mh.setFilePath(json.getString("filePath"));
                        bookInfo_mh.setZf_type("3");
                        bookGrid_5.add(bookInfo_mh);
                    }
                }
                // 全部默认布局
                if (bookGrid_1.size() > 0) {
                    // Each non-empty list gets its triple shown, a new adapter, a height fit and
                    // an item listener. An empty list's triple is hidden.
                    gx_lin.setVisibility(View.VISIBLE);
                    gx_view.setVisibility(View.VISIBLE);
                    gx_list.setVisibility(View.VISIBLE);
                    adapter_1 = new YueduGridAdapter(bookGrid_1, getBaseContext());
                    gx_list.setAdapter(adapter_1);
                    // Must follow setAdapter, because setGridViewHeight measures through the
                    // grid's adapter. Called earlier, it would find no adapter and return without
                    // sizing.
                    setGridViewHeight(gx_list);
                    // The adapter was just created and set, so this notify only asks the grid to
                    // redraw what it already holds.
                    adapter_1.notifyDataSetChanged();
                    // Each grid gets its own ItemClickListener. The listener reads everything from
                    // the tapped cell, so it needs no link to the list it serves.
                    gx_list.setOnItemClickListener(new ItemClickListener());

                } else {
                    gx_lin.setVisibility(View.GONE);
                    gx_view.setVisibility(View.GONE);
                    gx_list.setVisibility(View.GONE);
                }

                if (bookGrid_2.size() > 0) {
                    ls_lin.setVisibility(View.VISIBLE);
                    ls_view.setVisibility(View.VISIBLE);
                    ls_list.setVisibility(View.VISIBLE);
                    adapter_2 = new YueduGridAdapter(bookGrid_2, getBaseContext());
                    ls_list.setAdapter(adapter_2);
                    setGridViewHeight(ls_list);
                    adapter_2.notifyDataSetChanged();
                    ls_list.setOnItemClickListener(new ItemClickListener());
                } else {
                    ls_lin.setVisibility(View.GONE);
                    ls_view.setVisibility(View.GONE);
                    ls_list.setVisibility(View.GONE);
                }
                if (bookGrid_3.size() > 0) {
                    sf_lin.setVisibility(View.VISIBLE);
                    sf_view.setVisibility(View.VISIBLE);
                    sf_list.setVisibility(View.VISIBLE);
                    adapter_3 = new YueduGridAdapter(bookGrid_3, getBaseContext());
                    sf_list.setAdapter(adapter_3);
                    setGridViewHeight(sf_list);
                    adapter_3.notifyDataSetChanged();
                    sf_list.setOnItemClickListener(new ItemClickListener());
                } else {
                    sf_lin.setVisibility(View.GONE);
                    sf_view.setVisibility(View.GONE);
                    sf_list.setVisibility(View.GONE);
                }
                if (bookGrid_4.size() > 0) {
                    mh_lin.setVisibility(View.VISIBLE);
                    mh_view.setVisibility(View.VISIBLE);
                    mh_list.setVisibility(View.VISIBLE);
                    adapter_4 = new YueduGridAdapter(bookGrid_4, getBaseContext());
                    mh_list.setAdapter(adapter_4);
                    setGridViewHeight(mh_list);
                    adapter_4.notifyDataSetChanged();
                    mh_list.setOnItemClickListener(new ItemClickListener());
                } else {
                    mh_lin.setVisibility(View.GONE);
                    mh_view.setVisibility(View.GONE);
                    mh_list.setVisibility(View.GONE);
                }
                if (bookGrid_5.size() > 0) {
                    other_lin.setVisibility(View.VISIBLE);
                    other_view.setVisibility(View.VISIBLE);
                    other_list.setVisibility(View.VISIBLE);
                    adapter_5 = new YueduGridAdapter(bookGrid_5, getBaseContext());
                    other_list.setAdapter(adapter_5);
                    setGridViewHeight(other_list);
                    adapter_5.notifyDataSetChanged();
                    other_list.setOnItemClickListener(new ItemClickListener());
                } else {
                    other_lin.setVisibility(View.GONE);
                    other_view.setVisibility(View.GONE);
                    other_list.setVisibility(View.GONE);
                }
                if (bookGrid_6.size() > 0) {
                    zh_lin.setVisibility(View.VISIBLE);
                    zh_view.setVisibility(View.VISIBLE);
                    zh_list.setVisibility(View.VISIBLE);
                    adapter_6 = new YueduGridAdapter(bookGrid_6, getBaseContext());
                    zh_list.setAdapter(adapter_6);
                    setGridViewHeight(zh_list);
                    adapter_6.notifyDataSetChanged();
                    zh_list.setOnItemClickListener(new ItemClickListener());
                } else {
                    zh_lin.setVisibility(View.GONE);
                    zh_view.setVisibility(View.GONE);
                    zh_list.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                // Errors inside the items are only printed. The exception does not leave
                // setSelect, so onCreate still goes on to initEvent.
                e.printStackTrace();
            }


        } else {
            // Both branches below hide every triple, show rel_bookNo and hide rel_bookYN.
            // wushuju_text is not set on this path.
            if (class_type.equals("3")) {
                gx_lin.setVisibility(View.GONE);
                sf_lin.setVisibility(View.GONE);
                zh_lin.setVisibility(View.GONE);
                ls_lin.setVisibility(View.GONE);
                mh_lin.setVisibility(View.GONE);
                other_lin.setVisibility(View.GONE);

                gx_view.setVisibility(View.GONE);
                ls_view.setVisibility(View.GONE);
                zh_view.setVisibility(View.GONE);
                sf_view.setVisibility(View.GONE);
                mh_view.setVisibility(View.GONE);
                other_view.setVisibility(View.GONE);

                gx_list.setVisibility(View.GONE);
                ls_list.setVisibility(View.GONE);
                zh_list.setVisibility(View.GONE);
                sf_list.setVisibility(View.GONE);
                mh_list.setVisibility(View.GONE);
                other_list.setVisibility(View.GONE);

                rel_bookNo.setVisibility(View.VISIBLE);
                rel_bookYN.setVisibility(View.GONE);
            } else {
                gx_lin.setVisibility(View.GONE);
                sf_lin.setVisibility(View.GONE);
                zh_lin.setVisibility(View.GONE);
                ls_lin.setVisibility(View.GONE);
                mh_lin.setVisibility(View.GONE);
                other_lin.setVisibility(View.GONE);

                gx_view.setVisibility(View.GONE);
                ls_view.setVisibility(View.GONE);
                zh_view.setVisibility(View.GONE);
                sf_view.setVisibility(View.GONE);
                mh_view.setVisibility(View.GONE);
                other_view.setVisibility(View.GONE);

                gx_list.setVisibility(View.GONE);
                ls_list.setVisibility(View.GONE);
                zh_list.setVisibility(View.GONE);
                sf_list.setVisibility(View.GONE);
                mh_list.setVisibility(View.GONE);
                other_list.setVisibility(View.GONE);

                rel_bookNo.setVisibility(View.VISIBLE);
                rel_bookYN.setVisibility(View.GONE);
            }
        }
    }

    // 获取现金券
    public void getXianjinquan() {
        // Posts the stored phone to account/AccountSel with a new OkHttpClient and returns at
        // once. The reply reaches strMoneyNum later through runnableUi.
        Gold_coin_info goldCoinInfo = new Gold_coin_info();
        OkHttpClient client = new OkHttpClient();
        // post传入参数
        FormBody.Builder formBuilder = new FormBody.Builder();
        // The endpoint path is appended directly to whatever base HttpUtil.getHttp() returns.
        String url = HttpUtil.getHttp() + "account/AccountSel";

        // 从本地文件获取电话号码
        SharedPreferences sp = getSharedPreferences("info", Context.MODE_PRIVATE);
        // An empty phone is still sent when none is stored. This request uses neither strphone nor
        // the intent's phone fallback.
        formBuilder.add("phone", sp.getString("phone", ""));

        Request request = new Request.Builder().url(url).post(formBuilder.build()).build();
        // enqueue runs the call off the main thread, and OkHttp invokes both callbacks on its own
        // worker thread, so no view is touched inside them.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure only the message is printed, and strMoneyNum keeps its prior value,
                // which is null at first.
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // body().string() reads the whole body and can be called once. The raw text is
                // kept in xianjinquan for runnableUi to parse on the main thread.
                xianjinquan = response.body().string();
                // 子线程给UI线程传递结果
                new Thread() {
                    public void run() {
                        // Posting to handler moves the parse onto the main thread. handler was
                        // created in initView before this request started.
                        handler.post(runnableUi);
                    }
                }.start();
            }
        });
    }

    /**
     * Runs on the main thread. It parses xianjinquan and copies buy_money into strMoneyNum only
     * when code is "0". A reply that is not JSON, or lacks code or buy_money, is printed and
     * leaves strMoneyNum unchanged.
     */
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            try {
                JSONObject jsonObject = new JSONObject(xianjinquan);
                String code = jsonObject.getString("code");
                // buy_money is kept as a string and passed on as-is as the xianjinquan extra. No
                // arithmetic is done on it here.
                if (code.equals("0")) {
                    strMoneyNum = jsonObject.getString("buy_money");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles a tap in any of the six grids. It reads the book's values from TextViews inside the
     * tapped cell, picks a server call by the cell's banben text, and opens a follow-up screen
     * with the reply. Each call uses a new OkHttpClient and posts form fields, and failures are
     * only printed.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The cell layout must hold all of these ids. The values are whatever the adapter
            // wrote into the cell, not read from the Book_info lists.
            TextView tv_text_class = (TextView) view.findViewById(R.id.class_type);
            TextView tv_bookID = (TextView) view.findViewById(R.id.bookID);
            TextView tv_phone = (TextView) view.findViewById(R.id.phone);
            TextView tv_bookName = (TextView) view.findViewById(R.id.bookName);
            TextView tv_banben = (TextView) view.findViewById(R.id.banben);
            TextView tv_cover_url = (TextView) view.findViewById(R.id.cover_url);
            TextView tv_grade = (TextView) view.findViewById(R.id.grade);
            TextView tv_zf_type = (TextView) view.findViewById(R.id.zf_type);
            TextView tv_text_version = (TextView) view.findViewById(R.id.text_version);
            TextView tv_study_version = (TextView) view.findViewById(R.id.study_version);
            TextView tv_new_money = (TextView) view.findViewById(R.id.new_money);
            TextView tv_old_money = (TextView) view.findViewById(R.id.old_money);
            TextView tv_filePath = (TextView) view.findViewById(R.id.filePath);
            // Inside this listener str_phone is the cell's phone text and shadows the activity
            // field of the same name. runnableUi_sel, being an activity field, still reads the
            // activity's str_phone.
            final String str_phone = tv_phone.getText().toString();
            final String str_grade = tv_grade.getText().toString();
            final String str_text_version = tv_text_version.getText().toString();
            final String str_study_version = tv_study_version.getText().toString();
            final String str_banben = tv_banben.getText().toString();
            // strbookID, strcoverUrl, strbookName and str_filePath are locals that shadow the
            // fields of the same names, so each reply keeps the values of its own tap. The fields
            // read by runnableUi_sel are set just before it runs.
            final String strbookID = tv_bookID.getText().toString();

            tv_zf_type.getText().toString();
            // 图片地址
            final String strcoverUrl = tv_cover_url.getText().toString();
            final String strbookName = tv_bookName.getText().toString();

            final String str_new_money = tv_new_money.getText().toString();
            final String str_old_money = tv_old_money.getText().toString();
            final String strclass_type = tv_text_class.getText().toString();
            final String str_filePath = tv_filePath.getText().toString();

            // banben "15" asks UsepageNumSel about this book and hands the reply to
            // runnableUi_sel, which opens LianhuanhuaActivity when code is "0".
            if (str_banben.equals("15")) {
                String url_sel = HttpUtil.getHttp() + "book/UsepageNumSel";
                OkHttpClient client = new OkHttpClient();
                // post传入参数
                FormBody.Builder formBuilder = new FormBody.Builder();
                formBuilder.add("phone", str_phone);
                formBuilder.add("bookID", strbookID);
                formBuilder.add("bookName", strbookName);
                // selType is "2" here and "0" for the SanwenSel, WenyanwenSel, KwEngSel and
                // ShigeSel calls. The keshiSel calls send no selType.
                formBuilder.add("selType", "2");
                Request request = new Request.Builder().url(url_sel).post(formBuilder.build()).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        System.out.println(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // 获取返回的数据
                        final String data = response.body().string();
                        // The full reply is logged at error level under the tag lhh_data=.
                        Log.e("lhh_data=", data);
                        // The reply and this tap's values are stored on the handler's thread just
                        // before runnableUi_sel handles them there.
                        new Thread() {
                            public void run() {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        lhh_data = data;
                                        YueduSelActivity.this.strbookID = strbookID;
                                        YueduSelActivity.this.strbookName = strbookName;
                                        YueduSelActivity.this.strcoverUrl = strcoverUrl;
                                        YueduSelActivity.this.str_filePath = str_filePath;
                                        // run() is called directly inside the posted Runnable, so
                                        // runnableUi_sel executes right after the five fields are
                                        // set, on the same thread and in the same step.
                                        runnableUi_sel.run();
                                    }
                                });
                            }
                        }.start();

                    }
                });
            }
            else if (str_banben.equals("16")) {
                // banben "16" sends phone and bookID to SanwenSel and opens SanwenListActivity
                // with the raw reply.
                String url_sel = HttpUtil.getHttp() + "book/SanwenSel";
                OkHttpClient client = new OkHttpClient();
                // post传入参数
                FormBody.Builder formBuilder = new FormBody.Builder();
                formBuilder.add("phone", str_phone);
                formBuilder.add("bookID", strbookID);
                formBuilder.add("selType", "0");
                Request request = new Request.Builder().url(url_sel).post(formBuilder.build()).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        System.out.println(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The reply is passed on unparsed, and startActivity is called straight
                        // from the OkHttp callback thread without going through handler.
                        String responseStr = response.body().string();
                        Intent inten = new Intent(YueduSelActivity.this, SanwenListActivity.class);
                        // 数据传输
                        inten.putExtra("data", responseStr);
                        // strMoneyNum is read when this reply arrives, so a balance that landed in
                        // the meantime is included.
                        inten.putExtra("xianjinquan", strMoneyNum);
                        inten.putExtra("phone", str_phone);
                        inten.putExtra("bookID", strbookID);
                        startActivity(inten);
                    }
                });

            }
            // 文言文
            else if (str_banben.equals("22")) {
                // banben "22" sends only phone and selType, with no book fields, and opens
                // WywListActivity.
                String url_sel = HttpUtil.getHttp() + "book/WenyanwenSel";
                OkHttpClient client = new OkHttpClient();
                // post传入参数
                FormBody.Builder formBuilder = new FormBody.Builder();
                formBuilder.add("phone", str_phone);
                formBuilder.add("selType", "0");
                Request request = new Request.Builder().url(url_sel).post(formBuilder.build()).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        System.out.println(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String responseStr = response.body().string();
                        Intent inten = new Intent(YueduSelActivity.this, WywListActivity.class);
                        // 数据传输
                        inten.putExtra("data", responseStr);
                        inten.putExtra("xianjinquan", strMoneyNum);
                        inten.putExtra("phone", str_phone);
                        startActivity(inten);
                    }
                });

            }
            else if (str_banben.equals("23")) {
                // banben "23" has the same form as "22" but calls KwEngSel and opens
                // KwengListActivity.
                String url_sel = HttpUtil.getHttp() + "book/KwEngSel";
                OkHttpClient client = new OkHttpClient();
                // post传入参数
                FormBody.Builder formBuilder = new FormBody.Builder();
                formBuilder.add("phone", str_phone);
                formBuilder.add("selType", "0");
                Request request = new Request.Builder().url(url_sel).post(formBuilder.build()).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        System.out.println(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String responseStr = response.body().string();
                        Intent inten = new Intent(YueduSelActivity.this, KwengListActivity.class);
                        // 数据传输
                        inten.putExtra("data", responseStr);
                        inten.putExtra("xianjinquan", strMoneyNum);
                        inten.putExtra("phone", str_phone);
                        startActivity(inten);
                    }
                });
            }
            // 诗歌类
            else if (str_banben.equals("26")) {
                // banben "26" does the same with ShigeSel and ShigeListActivity.
                String url_sel = HttpUtil.getHttp() + "book/ShigeSel";
                OkHttpClient client = new OkHttpClient();
                // post传入参数
                FormBody.Builder formBuilder = new FormBody.Builder();
                formBuilder.add("phone", str_phone);
                formBuilder.add("selType", "0");
                Request request = new Request.Builder().url(url_sel).post(formBuilder.build()).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        System.out.println(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String responseStr = response.body().string();
                        Intent inten = new Intent(YueduSelActivity.this, ShigeListActivity.class);
                        // 数据传输
                        inten.putExtra("data", responseStr);
                        inten.putExtra("xianjinquan", strMoneyNum);
                        inten.putExtra("phone", str_phone);
                        startActivity(inten);
                    }
                });
            }
            else if (str_banben.equals("30")) {
                // banben "30" posts bookID and phone to keshiSel and opens PeiyinClassActivity
                // with the book's fields and the raw reply.
                String url = HttpUtil.getHttp() + "book/keshiSel";
                OkHttpClient client = new OkHttpClient();
                // post传入参数
                FormBody.Builder formBuilder = new FormBody.Builder();
                formBuilder.add("bookID", strbookID);
                formBuilder.add("phone", str_phone);
                Request request = new Request.Builder().url(url).post(formBuilder.build()).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        System.out.println(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // 获取返回的数据
                        String responseStr = response.body().string();
                        Intent intent = new Intent(YueduSelActivity.this, PeiyinClassActivity.class);
                        intent.putExtra("grade", str_grade);
                        intent.putExtra("text_version", str_text_version);
                        // The study_version extra carries the banben text here, not the cell's
                        // study_version text.
                        intent.putExtra("study_version", str_banben);
                        intent.putExtra("class_type", strclass_type);
                        intent.putExtra("bookID", strbookID);
                        intent.putExtra("bookName", strbookName);
                        intent.putExtra("cover_url", strcoverUrl);
                        intent.putExtra("new_money", str_new_money);
                        intent.putExtra("old_money", str_old_money);
                        intent.putExtra("xianjinquan", strMoneyNum);
                        intent.putExtra("data", responseStr);
                        startActivity(intent);

                    }
                });
            } else {
                // Any other banben, including an empty one, posts to keshiSel as "30" does. It
                // then picks the target screen from the bookID suffix once the reply arrives.
                String url = HttpUtil.getHttp() + "book/keshiSel";
                OkHttpClient client = new OkHttpClient();
                // post传入参数
                FormBody.Builder formBuilder = new FormBody.Builder();
                formBuilder.add("bookID", strbookID);
                formBuilder.add("phone", str_phone);
                Request request = new Request.Builder().url(url).post(formBuilder.build()).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        System.out.println(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // 获取返回的数据
                        String responseStr = response.body().string();
                        // Takes the last two characters of bookID; for example, "X01PC" gives
                        // "PC". bookID must be at least two characters long, or substring throws
                        // inside the callback.
                        String strEngdown = strbookID.substring(strbookID.length() - 2, strbookID.length());

                        // bookID最后两个字符为PC时进入KeshiEngdownActivity
                        if (strEngdown.equals("PC")) {
                            Intent intent = new Intent(YueduSelActivity.this, KeshiEngdownActivity.class);

                            intent.putExtra("grade", str_grade);
                            intent.putExtra("text_version", str_text_version);
                            // This branch passes the cell's study_version text under
                            // study_version. The KeshiClassActivity branch below passes banben
                            // under the same key.
                            intent.putExtra("study_version", str_study_version);
                            intent.putExtra("class_type", strclass_type);
                            intent.putExtra("bookID", strbookID);
                            intent.putExtra("bookName", strbookName);
                            intent.putExtra("cover_url", strcoverUrl);
                            intent.putExtra("new_money", str_new_money);
                            intent.putExtra("old_money", str_old_money);
                            intent.putExtra("xianjinquan", strMoneyNum);
                            intent.putExtra("data", responseStr);
                            startActivity(intent);
                        } else {
                            // Any other suffix, for example "X0101" ending in "01", opens
                            // KeshiClassActivity with the same set of extras.
                            Intent intent = new Intent(YueduSelActivity.this, KeshiClassActivity.class);
                            intent.putExtra("grade", str_grade);
                            intent.putExtra("text_version", str_text_version);
                            intent.putExtra("study_version", str_banben);
                            intent.putExtra("class_type", strclass_type);
                            intent.putExtra("bookID", strbookID);
                            intent.putExtra("bookName", strbookName);
                            intent.putExtra("cover_url", strcoverUrl);
                            intent.putExtra("new_money", str_new_money);
                            intent.putExtra("old_money", str_old_money);
                            intent.putExtra("xianjinquan", strMoneyNum);
                            intent.putExtra("data", responseStr);
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    /**
     * Raw reply to UsepageNumSel, written on the handler's thread just before runnableUi_sel reads
     * it.
     */
    private String lhh_data;

    // 子线程给UI线程传递结果
    Runnable runnableUi_sel = new Runnable() {
        @Override
        public void run() {
            // Runs on the main thread after the banben 15 callback has stored the reply in
            // lhh_data and the tapped book's values in the activity fields. It opens
            // LianhuanhuaActivity only when code is "0".
            try {
                JSONObject jsonObject = new JSONObject(lhh_data);
                String code = jsonObject.getString("code");
                // pageNum is read before code is checked. A reply without pageNum therefore throws
                // JSONException even when code is not "0", the catch prints it, and nothing opens.
                String cus_pageNum = jsonObject.getString("pageNum");
                if (code.equals("0")) {
                    Intent lhhIntent = new Intent(YueduSelActivity.this, LianhuanhuaActivity.class);
                    // This is the activity's str_phone from setSelect, the stored phone and
                    // possibly empty, not the tapped cell's phone text.
                    lhhIntent.putExtra("phone", str_phone);
                    // pageNum,keshiNo,photo_url
                    String file_data = str_filePath;
                    // split takes a regular expression, so the bar is escaped; a bare | would
                    // split on the empty string. filePath must hold at least three bar-separated
                    // parts. For example, "12|3|a/b.jpg" gives pageNum "12", keshiNo "3" and
                    // photo_url "a/b.jpg".
                    String[] sourceStrArray = file_data.split("\\|");
                    String pageNum = sourceStrArray[0];
                    String keshiNo = sourceStrArray[1];
                    String photo_url = sourceStrArray[2];
                    lhhIntent.putExtra("keshiNo", keshiNo);
                    // 图片地址
                    lhhIntent.putExtra("photo_url", photo_url);
                    // cus_pageNum is the server's pageNum value, while pageNum comes from the
                    // first part of filePath.
                    lhhIntent.putExtra("cus_pageNum", cus_pageNum);
                    lhhIntent.putExtra("pageNum", pageNum);
                    lhhIntent.putExtra("bookID", strbookID);
                    lhhIntent.putExtra("bookName", strbookName);
                    // The cover goes under the key ccover_url, so the receiving screen must read
                    // that exact key.
                    lhhIntent.putExtra("ccover_url", strcoverUrl);
                    // 现金券
                    lhhIntent.putExtra("xianjinquan", strMoneyNum);
                    startActivity(lhhIntent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 功能：根据显示内容，手动调整gridview的高度
     * @param gridView gridview控件
     */
    public void setGridViewHeight(GridView gridView) {
        // Works only after an adapter is set; with none it returns and leaves the height as it
        // was. An adapter with no items gives a height of 0.
        ListAdapter listAdapter = gridView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int itemHeight = 0;
        // Steps by three, so only positions 0, 3, 6 and so on are measured, one item for each row
        // of a three-column grid. For 7 items it measures positions 0, 3 and 6 and sums three
        // heights.
        for (int i = 0; i < listAdapter.getCount(); i += 3) {
            // getView is given no convertView, so each measured row is a fresh cell view that is
            // never attached to the grid.
            View listItem = listAdapter.getView(i, null, gridView);
            // measure(0, 0) passes MeasureSpec value 0 on both axes, which is UNSPECIFIED, so the
            // cell reports its natural height.
            listItem.measure(0, 0);
            itemHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // The sum replaces the layout height, and setLayoutParams requests a new layout. The
        // height stays until it is set again, which onClick does not do.
        params.height = itemHeight;
        gridView.setLayoutParams(params);
    }



}
