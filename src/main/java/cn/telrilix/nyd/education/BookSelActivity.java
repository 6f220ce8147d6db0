/*
 * Shows a grid of books taken from the JSON string in the launching intent's "data" extra. Ten
 * tabs narrow that grid by grade, and tapping a cell posts to one of four server endpoints and
 * opens the next screen with the reply. onCreate runs initView, getXianjinquan, initEvent and
 * setSelect in that order, because the views and the main-thread handler must exist before
 * anything uses them or a network callback posts through handler. The account reply lands in
 * xianjinquan on an OkHttp thread, and runnableUi turns it into strMoneyNum on the main thread;
 * cell taps later forward that value as the "xianjinquan" extra. setSelect and every tab handler
 * parse the same extra again and refill the shared bookGrid list behind a new BookGridAdapter,
 * while cell taps read a book's values back from the cell's own child views.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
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
 * 筛选
 */
public class BookSelActivity extends Activity implements View.OnClickListener {

    /**
     * Wired in initEvent; onClick finishes the activity when a click with this view's id arrives.
     */
    private Button button_backward;

    private TextView mTextMessage;
    private String responseStr;
    private TextView mErrorMess;
    private RelativeLayout mRlErrorMes;
    private RelativeLayout textClass;
    /**
     * setSelect hides this container when the "class_type" extra equals "4" and shows it for any
     * other value. It is set only once, from onCreate, and the tabs never change it.
     */
    private LinearLayout classType_sel;
    /**
     * The ten tab containers, all sharing this activity as their click listener. A tab tap gives
     * the tapped container bt_shape_next and the other nine bt_shape_fei, so exactly one tab looks
     * selected after any tap. Before the first tap the look comes from the layout alone, because
     * setSelect styles no tab.
     */
    private RelativeLayout grade_all, grade_1, grade_2, grade_3, grade_4, grade_5, grade_6, grade_7, grade_8, grade_9;
    /**
     * Labels inside the tab containers, recolored with the backgrounds: color_ffffff on the tapped
     * tab and color_333333 on the other nine.
     */
    private TextView grade_text_all, grade_text_1, grade_text_2, grade_text_3, grade_text_4, grade_text_5, grade_text_6,
            grade_text_7, grade_text_8, grade_text_9;
    /**
     * Text view inside the empty-state panel. The tab handlers put the no-data message in it
     * whenever they show rel_bookNo, while setSelect shows the panel without setting this text.
     */
    private TextView wushuju_text;
    /**
     * rel_bookNo is the empty-state panel shown in place of the grid, and every branch in this
     * file that sets visibility hides rel_bookYN.
     */
    private RelativeLayout rel_bookYN, rel_bookNo;
    /**
     * str_phone is the raw "phone" value from the "info" preferences, and strphone is the phone
     * setSelect settles on: the preferences value first, then the "phone" intent extra. Each
     * Book_info gets strphone. lhh_data holds the UsepageNumSel reply body that runnableUi_sel
     * parses.
     */
    private String str_phone, strphone, lhh_data;
    /**
     * Raw AccountSel reply body. It is written on an OkHttp callback thread and read by runnableUi
     * on the main thread, after the handler post that follows the write.
     */
    private String xianjinquan;
    /**
     * Values of the most recently tapped cell, plus strMoneyNum, the "buy_money" field from the
     * account reply. strMoneyNum stays null until runnableUi sees code "0", so any screen opened
     * before then gets a null "xianjinquan" extra.
     */
    private String strbookID, strcoverUrl, strbookName, str_filePath, strMoneyNum;
    /**
     * Created in initView on the main thread, so Runnables posted to it run on the main thread's
     * Looper. The account callback and the UsepageNumSel callback both post through it, so
     * initView must run before getXianjinquan starts its request.
     */
    private Handler handler = null;
    /**
     * Grid of book cells; a refill replaces both its adapter and its item click listener.
     */
    private GridView chinese_list;

    /**
     * The one list behind the grid. setSelect appends to it, the tab handlers clear and refill it,
     * and every BookGridAdapter created here is handed this same list object.
     */
    private List<Book_info> bookGrid = new ArrayList<Book_info>();
    /**
     * Replaced by a new BookGridAdapter on every refill instead of being notified of changes.
     */
    private BookGridAdapter adapter;

    /**
     * The call order below matters. initView fills the view fields and handler that everything
     * else reads, initEvent attaches listeners to those views, and setSelect fills the grid from
     * the intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initView, because findViewById searches this content
        // view and returns null for ids it does not contain.
        setContentView(R.layout.activity_booksel);
        // 添加Activity到堆栈
        ExitApplication.getInstance().addActivity(this);
        // Only JSONException is caught here, and of these four calls only setSelect throws it;
        // initView only declares it. Runtime exceptions from any of the calls are not caught and
        // propagate out of onCreate.
        try {
            initView();
            // Starts the asynchronous account request and returns at once. strMoneyNum is filled
            // in later, on the main thread, when the reply is handled.
            getXianjinquan();
            // setSelect can throw JSONException when the "data" extra is malformed. initEvent
            // runs first, so the tabs and the back button still get click listeners then.
            initEvent();
            // setSelect never reads its argument. This call shows every book from the extra and
            // leaves every tab's styling as the layout set it.
            setSelect(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化控件
     *
     * @throws JSONException
     */
    public void initView() throws JSONException {
        // Each lookup returns null if activity_booksel lacks that id, and the first use of such a
        // field in initEvent, setSelect or onClick would then throw.
        grade_all = (RelativeLayout) findViewById(R.id.grade_all);
        grade_1 = (RelativeLayout) findViewById(R.id.grade_1);
        grade_2 = (RelativeLayout) findViewById(R.id.grade_2);
        grade_3 = (RelativeLayout) findViewById(R.id.grade_3);
        grade_4 = (RelativeLayout) findViewById(R.id.grade_4);
        grade_5 = (RelativeLayout) findViewById(R.id.grade_5);
        grade_6 = (RelativeLayout) findViewById(R.id.grade_6);
        grade_7 = (RelativeLayout) findViewById(R.id.grade_7);
        grade_8 = (RelativeLayout) findViewById(R.id.grade_8);
        grade_9 = (RelativeLayout) findViewById(R.id.grade_9);

        // Labels are held apart from their containers because onClick recolors the text and swaps
        // the container backgrounds as two separate steps.
        grade_text_all = (TextView) findViewById(R.id.grade_text_all);
        grade_text_1 = (TextView) findViewById(R.id.grade_text_1);
        grade_text_2 = (TextView) findViewById(R.id.grade_text_2);
        grade_text_3 = (TextView) findViewById(R.id.grade_text_3);
        grade_text_4 = (TextView) findViewById(R.id.grade_text_4);
        grade_text_5 = (TextView) findViewById(R.id.grade_text_5);
        grade_text_6 = (TextView) findViewById(R.id.grade_text_6);
        grade_text_7 = (TextView) findViewById(R.id.grade_text_7);
        grade_text_8 = (TextView) findViewById(R.id.grade_text_8);
        grade_text_9 = (TextView) findViewById(R.id.grade_text_9);

        wushuju_text = (TextView) findViewById(R.id.wushuju_text);
        // The grid that setSelect and the tab handlers fill and then show or hide against the
        // empty-state panel.
        chinese_list = (GridView) findViewById(R.id.chinese_list);

        // Container whose visibility setSelect ties to the "class_type" extra.
        classType_sel = (LinearLayout) findViewById(R.id.classType_sel);
        button_backward = (Button) findViewById(R.id.button_backward);
        rel_bookYN = (RelativeLayout) findViewById(R.id.rel_bookYN);
        rel_bookNo = (RelativeLayout) findViewById(R.id.rel_bookNo);

        //获取Handler对象
        handler = new Handler();
    }

    /**
     * 单击事件
     */
    public void initEvent() {
        // The ten tabs and the back button all share one listener, this activity. onClick tells
        // them apart by view id, so each id registered here needs its own case there.
        grade_all.setOnClickListener(this);
        grade_1.setOnClickListener(this);
        grade_2.setOnClickListener(this);
        grade_3.setOnClickListener(this);
        grade_4.setOnClickListener(this);
        grade_5.setOnClickListener(this);
        grade_6.setOnClickListener(this);
        grade_7.setOnClickListener(this);
        grade_8.setOnClickListener(this);
        grade_9.setOnClickListener(this);

        //返回
        button_backward.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A view id that has no case below is ignored, and the switch does nothing for it.
        switch (v.getId()) {
            case R.id.button_backward:
                // Closes this screen and returns to the previous screen in the task.
                this.finish();
                break;
            // Unlike the numbered tabs, this case copies every row of the extra into bookGrid with
            // no filter, so intAll ends equal to jsonArray.length(). With three rows it reaches 3
            // and the grid shows all three.
            case R.id.grade_all:
                try {
                    // Styling is applied before any parsing, so the tab looks selected even when
                    // the JSON below cannot be used.
                    grade_text_all.setTextColor(getResources().getColor(R.color.color_ffffff));
                    grade_text_1.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_2.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_3.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_4.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_5.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_6.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_7.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_8.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_9.setTextColor(getResources().getColor(R.color.color_333333));

                    // Tab backgrounds: only the tapped container, here grade_all, gets
                    // bt_shape_next.
                    grade_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_next));
                    grade_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_4.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_5.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_6.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_7.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_8.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_9.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    // Each tab tap parses the same "data" extra the activity was started with.
                    // Nothing is fetched again, so every tab filters one fixed copy of the server
                    // reply.
                    String str_data = getIntent().getStringExtra("data");
                    JSONObject json_data = new JSONObject(str_data);
                    // getString throws JSONException when "code" is absent. The catch below then
                    // leaves bookGrid, the adapter and the panel visibility as they were, and only
                    // the tab styling has changed.
                    String str_code = json_data.getString("code");
                    if (str_code.equals("0")) {
                        // getJSONArray throws if "data" is missing or is not an array. That lands
                        // in the same catch before bookGrid is cleared, so the previous list
                        // survives.
                        JSONArray jsonArray = json_data.getJSONArray("data");
                        // Cleared before the refill so rows from the previous tab do not pile up
                        // in the list the grid shows.
                        bookGrid.clear();
                        // Counts the rows added in this pass; zero selects the empty-state panel
                        // instead of the grid.
                        int intAll = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            intAll = intAll + 1;
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Book_info bookInfo = new Book_info();
                            bookInfo.setPhone(strphone);
                            // JSONObject.getString coerces non-string values, so a numeric grade 1
                            // is stored as "1". Every listed key must be present in every row, or
                            // getString throws and the loop stops partway.
                            bookInfo.setGrade(jsonObject.getString("grade"));
                            bookInfo.setBookID(jsonObject.getString("bookID"));
                            bookInfo.setBookName(jsonObject.getString("bookName"));
                            bookInfo.setZhubian(jsonObject.getString("zhubian"));
                            bookInfo.setCover_url(jsonObject.getString("cover_url"));
                            bookInfo.setOld_money(jsonObject.getString("old_money"));
                            bookInfo.setNew_money(jsonObject.getString("new_money"));
                            bookInfo.setText_version(jsonObject.getString("text_version"));
                            bookInfo.setStudy_version(jsonObject.getString("study_version"));
                            bookInfo.setClass_type(jsonObject.getString("class_type"));
                            bookInfo.setSee_num(jsonObject.getString("see_num"));
                            bookInfo.setSp_num(jsonObject.getString("sp_num"));
                            bookInfo.setJx_num(jsonObject.getString("jx_num"));
                            bookInfo.setZf_type(jsonObject.getString("zf_type"));
                            bookInfo.setFilePath(jsonObject.getString("filePath"));
                            bookGrid.add(bookInfo);
                        }
                        // An empty "data" array with code "0" takes this branch: the grid is
                        // hidden and the no-data text is shown.
                        if (intAll == 0) {
                            rel_bookNo.setVisibility(View.VISIBLE);
                            wushuju_text.setText("暂无数据，敬请关注！");
                            rel_bookYN.setVisibility(View.GONE);
                            chinese_list.setVisibility(View.GONE);
                        } else {
                            rel_bookNo.setVisibility(View.GONE);
                            rel_bookYN.setVisibility(View.GONE);
                            chinese_list.setVisibility(View.VISIBLE);
                        }
                        // A new adapter over bookGrid is installed in both the empty and the
                        // non-empty case, before the grid is shown or after it is hidden.
                        adapter = new BookGridAdapter(bookGrid, getBaseContext());
                        chinese_list.setAdapter(adapter);
                        // The click listener is reinstalled with each new adapter.
                        // ItemClickListener has no fields, so a fresh instance behaves exactly
                        // like the one it replaces.
                        chinese_list.setOnItemClickListener(new ItemClickListener());
                    } else {
                        rel_bookNo.setVisibility(View.VISIBLE);
                        wushuju_text.setText("暂无数据，敬请关注！");
                        rel_bookYN.setVisibility(View.GONE);
                        chinese_list.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Numbered tabs keep a row when its grade equals the tab's number or its zf_type is
            // "0", so zf_type "0" rows appear under every grade tab as well as under grade_all.
            case R.id.grade_1:
                try {
                    grade_text_all.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_1.setTextColor(getResources().getColor(R.color.color_ffffff));
                    grade_text_2.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_3.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_4.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_5.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_6.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_7.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_8.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_9.setTextColor(getResources().getColor(R.color.color_333333));

                    grade_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_next));
                    grade_2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_4.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_5.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_6.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_7.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_8.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_9.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    String str_data = getIntent().getStringExtra("data");
                    JSONObject json_data = new JSONObject(str_data);
                    String str_code = json_data.getString("code");
                    if (str_code.equals("0")) {
                        JSONArray jsonArray = json_data.getJSONArray("data");
                        bookGrid.clear();
                        int intAll = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String str_grade = jsonObject.getString("grade");
                            String zf_type = jsonObject.getString("zf_type");
                            // Worked example for this tab: rows (grade "1", zf_type "1"), (grade
                            // "2", zf_type "0") and (grade "3", zf_type "1") give intAll 2 and
                            // keep the first two in their original order. A row is added at most
                            // once, even when both tests hold.
                            if (str_grade.equals("1") || zf_type.equals("0")) {
                                intAll = intAll + 1;
                                Book_info bookInfo = new Book_info();
                                bookInfo.setPhone(strphone);
                                bookInfo.setGrade(jsonObject.getString("grade"));
                                bookInfo.setBookID(jsonObject.getString("bookID"));
                                bookInfo.setBookName(jsonObject.getString("bookName"));
                                bookInfo.setZhubian(jsonObject.getString("zhubian"));
                                bookInfo.setCover_url(jsonObject.getString("cover_url"));
                                bookInfo.setOld_money(jsonObject.getString("old_money"));
                                bookInfo.setNew_money(jsonObject.getString("new_money"));
                                bookInfo.setText_version(jsonObject.getString("text_version"));
                                bookInfo.setStudy_version(jsonObject.getString("study_version"));
                                bookInfo.setClass_type(jsonObject.getString("class_type"));
                                bookInfo.setSee_num(jsonObject.getString("see_num"));
                                bookInfo.setSp_num(jsonObject.getString("sp_num"));
                                bookInfo.setJx_num(jsonObject.getString("jx_num"));
                                bookInfo.setZf_type(jsonObject.getString("zf_type"));
                                bookInfo.setFilePath(jsonObject.getString("filePath"));
                                bookGrid.add(bookInfo);
                            }
                        }
                        // Here intAll is zero whenever no row passed the grade-or-zf_type test,
                        // not only when the array is empty.
                        if (intAll == 0) {
                            rel_bookNo.setVisibility(View.VISIBLE);
                            wushuju_text.setText("暂无数据，敬请关注！");
                            rel_bookYN.setVisibility(View.GONE);
                            chinese_list.setVisibility(View.GONE);
                        } else {
                            rel_bookNo.setVisibility(View.GONE);
                            rel_bookYN.setVisibility(View.GONE);
                            chinese_list.setVisibility(View.VISIBLE);
                        }
                        adapter = new BookGridAdapter(bookGrid, getBaseContext());
                        chinese_list.setAdapter(adapter);
                        chinese_list.setOnItemClickListener(new ItemClickListener());
                    } else {
                        rel_bookNo.setVisibility(View.VISIBLE);
                        wushuju_text.setText("暂无数据，敬请关注！");
                        rel_bookYN.setVisibility(View.GONE);
                        chinese_list.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Same flow as the grade_1 case, with grade "2" as the filter and grade_2 styled as
            // selected.
            case R.id.grade_2:
                try {
                    grade_text_all.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_1.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_2.setTextColor(getResources().getColor(R.color.color_ffffff));
                    grade_text_3.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_4.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_5.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_6.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_7.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_8.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_9.setTextColor(getResources().getColor(R.color.color_333333));

                    grade_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_next));
                    grade_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_4.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_5.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_6.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_7.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_8.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_9.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    String str_data = getIntent().getStringExtra("data");
                    JSONObject json_data = new JSONObject(str_data);
                    String str_code = json_data.getString("code");
                    if (str_code.equals("0")) {
                        JSONArray jsonArray = json_data.getJSONArray("data");
                        bookGrid.clear();
                        int intAll = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String str_grade = jsonObject.getString("grade");
                            String zf_type = jsonObject.getString("zf_type");
                            // Example: one row of grade "2" and zf_type "1" and one of grade "5"
                            // and zf_type "0" both pass here, and intAll becomes 2.
                            if (str_grade.equals("2") || zf_type.equals("0")) {
                                intAll = intAll + 1;
                                Book_info bookInfo = new Book_info();
                                bookInfo.setPhone(strphone);
                                bookInfo.setGrade(jsonObject.getString("grade"));
                                bookInfo.setBookID(jsonObject.getString("bookID"));
                                bookInfo.setBookName(jsonObject.getString("bookName"));
                                bookInfo.setZhubian(jsonObject.getString("zhubian"));
                                bookInfo.setCover_url(jsonObject.getString("cover_url"));
                                bookInfo.setOld_money(jsonObject.getString("old_money"));
                                bookInfo.setNew_money(jsonObject.getString("new_money"));
                                bookInfo.setText_version(jsonObject.getString("text_version"));
                                bookInfo.setStudy_version(jsonObject.getString("study_version"));
                                bookInfo.setClass_type(jsonObject.getString("class_type"));
                                bookInfo.setSee_num(jsonObject.getString("see_num"));
                                bookInfo.setSp_num(jsonObject.getString("sp_num"));
                                bookInfo.setJx_num(jsonObject.getString("jx_num"));
                                bookInfo.setZf_type(jsonObject.getString("zf_type"));
                                bookInfo.setFilePath(jsonObject.getString("filePath"));
                                bookGrid.add(bookInfo);
                            }
                        }
                        if (intAll == 0) {
                            rel_bookNo.setVisibility(View.VISIBLE);
                            wushuju_text.setText("暂无数据，敬请关注！");
                            rel_bookYN.setVisibility(View.GONE);
                            chinese_list.setVisibility(View.GONE);
                        } else {
                            rel_bookNo.setVisibility(View.GONE);
                            rel_bookYN.setVisibility(View.GONE);
                            chinese_list.setVisibility(View.VISIBLE);
                        }
                        adapter = new BookGridAdapter(bookGrid, getBaseContext());
                        chinese_list.setAdapter(adapter);
                        chinese_list.setOnItemClickListener(new ItemClickListener());
                    } else {
                        rel_bookNo.setVisibility(View.VISIBLE);
                        wushuju_text.setText("暂无数据，敬请关注！");
                        rel_bookYN.setVisibility(View.GONE);
                        chinese_list.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Same flow as the grade_1 case for grade "3"; only the styled tab and the compared
            // grade differ.
            case R.id.grade_3:
                try {
                    grade_text_all.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_1.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_2.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_3.setTextColor(getResources().getColor(R.color.color_ffffff));
                    grade_text_4.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_5.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_6.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_7.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_8.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_9.setTextColor(getResources().getColor(R.color.color_333333));

                    grade_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_next));
                    grade_4.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_5.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_6.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_7.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_8.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_9.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    String str_data = getIntent().getStringExtra("data");
                    JSONObject json_data = new JSONObject(str_data);
                    String str_code = json_data.getString("code");
                    if (str_code.equals("0")) {
                        JSONArray jsonArray = json_data.getJSONArray("data");
                        bookGrid.clear();
                        int intAll = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String str_grade = jsonObject.getString("grade");
                            String zf_type = jsonObject.getString("zf_type");
                            // The grade is compared as a string, so a stored "03" would not match
                            // "3", while a numeric 3 does, because getString coerces it to "3".
                            if (str_grade.equals("3") || zf_type.equals("0")) {
                                intAll = intAll + 1;
                                Book_info bookInfo = new Book_info();
                                bookInfo.setPhone(strphone);
                                bookInfo.setGrade(jsonObject.getString("grade"));
                                bookInfo.setBookID(jsonObject.getString("bookID"));
                                bookInfo.setBookName(jsonObject.getString("bookName"));
                                bookInfo.setZhubian(jsonObject.getString("zhubian"));
                                bookInfo.setCover_url(jsonObject.getString("cover_url"));
                                bookInfo.setOld_money(jsonObject.getString("old_money"));
                                bookInfo.setNew_money(jsonObject.getString("new_money"));
                                bookInfo.setText_version(jsonObject.getString("text_version"));
                                bookInfo.setStudy_version(jsonObject.getString("study_version"));
                                bookInfo.setClass_type(jsonObject.getString("class_type"));
                                bookInfo.setSee_num(jsonObject.getString("see_num"));
                                bookInfo.setSp_num(jsonObject.getString("sp_num"));
                                bookInfo.setJx_num(jsonObject.getString("jx_num"));
                                bookInfo.setZf_type(jsonObject.getString("zf_type"));
                                bookInfo.setFilePath(jsonObject.getString("filePath"));
                                bookGrid.add(bookInfo);
                            }
                        }
                        if (intAll == 0) {
                            rel_bookNo.setVisibility(View.VISIBLE);
                            wushuju_text.setText("暂无数据，敬请关注！");
                            rel_bookYN.setVisibility(View.GONE);
                            chinese_list.setVisibility(View.GONE);
                        } else {
                            rel_bookNo.setVisibility(View.GONE);
                            rel_bookYN.setVisibility(View.GONE);
                            chinese_list.setVisibility(View.VISIBLE);
                        }
                        adapter = new BookGridAdapter(bookGrid, getBaseContext());
                        chinese_list.setAdapter(adapter);
                        chinese_list.setOnItemClickListener(new ItemClickListener());
                    } else {
                        rel_bookNo.setVisibility(View.VISIBLE);
                        wushuju_text.setText("暂无数据，敬请关注！");
                        rel_bookYN.setVisibility(View.GONE);
                        chinese_list.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Grade "4" version of the same styling, filter and refill.
            case R.id.grade_4:
                try {
                    grade_text_all.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_1.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_2.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_3.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_4.setTextColor(getResources().getColor(R.color.color_ffffff));
                    grade_text_5.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_6.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_7.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_8.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_9.setTextColor(getResources().getColor(R.color.color_333333));

                    grade_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_4.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_next));
                    grade_5.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_6.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_7.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_8.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_9.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    String str_data = getIntent().getStringExtra("data");
                    JSONObject json_data = new JSONObject(str_data);
                    String str_code = json_data.getString("code");
                    if (str_code.equals("0")) {
                        JSONArray jsonArray = json_data.getJSONArray("data");
                        bookGrid.clear();
                        int intAll = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String str_grade = jsonObject.getString("grade");
                            String zf_type = jsonObject.getString("zf_type");
                            // Rows for other grades still pass when their zf_type is "0"; only
                            // rows that fail both tests are skipped.
                            if (str_grade.equals("4") || zf_type.equals("0")) {
                                intAll = intAll + 1;
                                Book_info bookInfo = new Book_info();
                                bookInfo.setPhone(strphone);
                                bookInfo.setGrade(jsonObject.getString("grade"));
                                bookInfo.setBookID(jsonObject.getString("bookID"));
                                bookInfo.setBookName(jsonObject.getString("bookName"));
                                bookInfo.setZhubian(jsonObject.getString("zhubian"));
                                bookInfo.setCover_url(jsonObject.getString("cover_url"));
                                bookInfo.setOld_money(jsonObject.getString("old_money"));
                                bookInfo.setNew_money(jsonObject.getString("new_money"));
                                bookInfo.setText_version(jsonObject.getString("text_version"));
                                bookInfo.setStudy_version(jsonObject.getString("study_version"));
                                bookInfo.setClass_type(jsonObject.getString("class_type"));
                                bookInfo.setSee_num(jsonObject.getString("see_num"));
                                bookInfo.setSp_num(jsonObject.getString("sp_num"));
                                bookInfo.setJx_num(jsonObject.getString("jx_num"));
                                bookInfo.setZf_type(jsonObject.getString("zf_type"));
                                bookInfo.setFilePath(jsonObject.getString("filePath"));
                                bookGrid.add(bookInfo);
                            }
                        }
                        if (intAll == 0) {
                            rel_bookNo.setVisibility(View.VISIBLE);
                            wushuju_text.setText("暂无数据，敬请关注！");
                            rel_bookYN.setVisibility(View.GONE);
                            chinese_list.setVisibility(View.GONE);
                        } else {
                            rel_bookNo.setVisibility(View.GONE);
                            rel_bookYN.setVisibility(View.GONE);
                            chinese_list.setVisibility(View.VISIBLE);
                        }
                        adapter = new BookGridAdapter(bookGrid, getBaseContext());
                        chinese_list.setAdapter(adapter);
                        chinese_list.setOnItemClickListener(new ItemClickListener());
                    } else {
                        rel_bookNo.setVisibility(View.VISIBLE);
                        wushuju_text.setText("暂无数据，敬请关注！");
                        rel_bookYN.setVisibility(View.GONE);
                        chinese_list.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Grade "5" version of the same styling, filter and refill.
            case R.id.grade_5:
                try {
                    grade_text_all.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_1.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_2.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_3.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_4.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_5.setTextColor(getResources().getColor(R.color.color_ffffff));
                    grade_text_6.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_7.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_8.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_9.setTextColor(getResources().getColor(R.color.color_333333));

                    grade_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_4.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_5.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_next));
                    grade_6.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_7.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_8.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_9.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    String str_data = getIntent().getStringExtra("data");
                    JSONObject json_data = new JSONObject(str_data);
                    String str_code = json_data.getString("code");
                    if (str_code.equals("0")) {
                        JSONArray jsonArray = json_data.getJSONArray("data");
                        bookGrid.clear();
                        int intAll = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String str_grade = jsonObject.getString("grade");
                            String zf_type = jsonObject.getString("zf_type");
                            // Example: if every row has grade "6" and zf_type "1", intAll stays 0
                            // here, so the empty-state panel is shown with the no-data text.
                            if (str_grade.equals("5") || zf_type.equals("0")) {
                                intAll = intAll + 1;
                                Book_info bookInfo = new Book_info();
                                bookInfo.setPhone(strphone);
                                bookInfo.setGrade(jsonObject.getString("grade"));
                                bookInfo.setBookID(jsonObject.getString("bookID"));
                                bookInfo.setBookName(jsonObject.getString("bookName"));
                                bookInfo.setZhubian(jsonObject.getString("zhubian"));
                                bookInfo.setCover_url(jsonObject.getString("cover_url"));
                                bookInfo.setOld_money(jsonObject.getString("old_money"));
                                bookInfo.setNew_money(jsonObject.getString("new_money"));
                                bookInfo.setText_version(jsonObject.getString("text_version"));
                                bookInfo.setStudy_version(jsonObject.getString("study_version"));
                                bookInfo.setClass_type(jsonObject.getString("class_type"));
                                bookInfo.setSee_num(jsonObject.getString("see_num"));
                                bookInfo.setSp_num(jsonObject.getString("sp_num"));
                                bookInfo.setJx_num(jsonObject.getString("jx_num"));
                                bookInfo.setZf_type(jsonObject.getString("zf_type"));
                                bookInfo.setFilePath(jsonObject.getString("filePath"));
                                bookGrid.add(bookInfo);
                            }
                        }
                        if (intAll == 0) {
                            rel_bookNo.setVisibility(View.VISIBLE);
                            wushuju_text.setText("暂无数据，敬请关注！");
                            rel_bookYN.setVisibility(View.GONE);
                            chinese_list.setVisibility(View.GONE);
                        } else {
                            rel_bookNo.setVisibility(View.GONE);
                            rel_bookYN.setVisibility(View.GONE);
                            chinese_list.setVisibility(View.VISIBLE);
                        }
                        adapter = new BookGridAdapter(bookGrid, getBaseContext());
                        chinese_list.setAdapter(adapter);
                        chinese_list.setOnItemClickListener(new ItemClickListener());
                    } else {
                        rel_bookNo.setVisibility(View.VISIBLE);
                        wushuju_text.setText("暂无数据，敬请关注！");
                        rel_bookYN.setVisibility(View.GONE);
                        chinese_list.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Grade "6" version of the same styling, filter and refill.
            case R.id.grade_6:
                try {
                    grade_text_all.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_1.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_2.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_3.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_4.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_5.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_6.setTextColor(getResources().getColor(R.color.color_ffffff));
                    grade_text_7.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_8.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_9.setTextColor(getResources().getColor(R.color.color_333333));

                    grade_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_4.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_5.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_6.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_next));
                    grade_7.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_8.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_9.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    String str_data = getIntent().getStringExtra("data");
                    JSONObject json_data = new JSONObject(str_data);
                    String str_code = json_data.getString("code");
                    if (str_code.equals("0")) {
                        JSONArray jsonArray = json_data.getJSONArray("data");
                        bookGrid.clear();
                        int intAll = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String str_grade = jsonObject.getString("grade");
                            String zf_type = jsonObject.getString("zf_type");
                            // Both getString calls run before the test, so a row without "zf_type"
                            // throws here even when its grade matches, and the rest of the array
                            // is not read.
                            if (str_grade.equals("6") || zf_type.equals("0")) {
                                intAll = intAll + 1;
                                Book_info bookInfo = new Book_info();
                                bookInfo.setPhone(strphone);
                                bookInfo.setGrade(jsonObject.getString("grade"));
                                bookInfo.setBookID(jsonObject.getString("bookID"));
                                bookInfo.setBookName(jsonObject.getString("bookName"));
                                bookInfo.setZhubian(jsonObject.getString("zhubian"));
                                bookInfo.setCover_url(jsonObject.getString("cover_url"));
                                bookInfo.setOld_money(jsonObject.getString("old_money"));
                                bookInfo.setNew_money(jsonObject.getString("new_money"));
                                bookInfo.setText_version(jsonObject.getString("text_version"));
                                bookInfo.setStudy_version(jsonObject.getString("study_version"));
                                bookInfo.setClass_type(jsonObject.getString("class_type"));
                                bookInfo.setSee_num(jsonObject.getString("see_num"));
                                bookInfo.setSp_num(jsonObject.getString("sp_num"));
                                bookInfo.setJx_num(jsonObject.getString("jx_num"));
                                bookInfo.setZf_type(jsonObject.getString("zf_type"));
                                bookInfo.setFilePath(jsonObject.getString("filePath"));
                                bookGrid.add(bookInfo);
                            }
                        }
                        if (intAll == 0) {
                            rel_bookNo.setVisibility(View.VISIBLE);
                            wushuju_text.setText("暂无数据，敬请关注！");
                            rel_bookYN.setVisibility(View.GONE);
                            chinese_list.setVisibility(View.GONE);
                        } else {
                            rel_bookNo.setVisibility(View.GONE);
                            rel_bookYN.setVisibility(View.GONE);
                            chinese_list.setVisibility(View.VISIBLE);
                        }
                        adapter = new BookGridAdapter(bookGrid, getBaseContext());
                        chinese_list.setAdapter(adapter);
                        chinese_list.setOnItemClickListener(new ItemClickListener());
                    } else {
                        rel_bookNo.setVisibility(View.VISIBLE);
                        wushuju_text.setText("暂无数据，敬请关注！");
                        rel_bookYN.setVisibility(View.GONE);
                        chinese_list.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Grade "7" version of the same styling, filter and refill.
            case R.id.grade_7:
                try {
                    grade_text_all.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_1.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_2.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_3.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_4.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_5.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_6.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_7.setTextColor(getResources().getColor(R.color.color_ffffff));
                    grade_text_8.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_9.setTextColor(getResources().getColor(R.color.color_333333));

                    grade_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_4.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_5.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_6.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_7.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_next));
                    grade_8.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_9.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    String str_data = getIntent().getStringExtra("data");
                    JSONObject json_data = new JSONObject(str_data);
                    String str_code = json_data.getString("code");
                    if (str_code.equals("0")) {
                        JSONArray jsonArray = json_data.getJSONArray("data");
                        bookGrid.clear();
                        int intAll = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String str_grade = jsonObject.getString("grade");
                            String zf_type = jsonObject.getString("zf_type");
                            // Among the numbered cases only the compared grade and the styled tab
                            // change; the Book_info copy below matches the other cases.
                            if (str_grade.equals("7") || zf_type.equals("0")) {
                                intAll = intAll + 1;
                                Book_info bookInfo = new Book_info();
                                bookInfo.setPhone(strphone);
                                bookInfo.setGrade(jsonObject.getString("grade"));
                                bookInfo.setBookID(jsonObject.getString("bookID"));
                                bookInfo.setBookName(jsonObject.getString("bookName"));
                                bookInfo.setZhubian(jsonObject.getString("zhubian"));
                                bookInfo.setCover_url(jsonObject.getString("cover_url"));
                                bookInfo.setOld_money(jsonObject.getString("old_money"));
                                bookInfo.setNew_money(jsonObject.getString("new_money"));
                                bookInfo.setText_version(jsonObject.getString("text_version"));
                                bookInfo.setStudy_version(jsonObject.getString("study_version"));
                                bookInfo.setClass_type(jsonObject.getString("class_type"));
                                bookInfo.setSee_num(jsonObject.getString("see_num"));
                                bookInfo.setSp_num(jsonObject.getString("sp_num"));
                                bookInfo.setJx_num(jsonObject.getString("jx_num"));
                                bookInfo.setZf_type(jsonObject.getString("zf_type"));
                                bookInfo.setFilePath(jsonObject.getString("filePath"));
                                bookGrid.add(bookInfo);
                            }
                        }
                        if (intAll == 0) {
                            rel_bookNo.setVisibility(View.VISIBLE);
                            wushuju_text.setText("暂无数据，敬请关注！");
                            rel_bookYN.setVisibility(View.GONE);
                            chinese_list.setVisibility(View.GONE);
                        } else {
                            rel_bookNo.setVisibility(View.GONE);
                            rel_bookYN.setVisibility(View.GONE);
                            chinese_list.setVisibility(View.VISIBLE);
                        }
                        adapter = new BookGridAdapter(bookGrid, getBaseContext());
                        chinese_list.setAdapter(adapter);
                        chinese_list.setOnItemClickListener(new ItemClickListener());
                    } else {
                        rel_bookNo.setVisibility(View.VISIBLE);
                        wushuju_text.setText("暂无数据，敬请关注！");
                        rel_bookYN.setVisibility(View.GONE);
                        chinese_list.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Grade "8" version of the same styling, filter and refill.
            case R.id.grade_8:
                try {
                    grade_text_all.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_1.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_2.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_3.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_4.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_5.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_6.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_7.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_8.setTextColor(getResources().getColor(R.color.color_ffffff));
                    grade_text_9.setTextColor(getResources().getColor(R.color.color_333333));

                    grade_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_4.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_5.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_6.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_7.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_8.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_next));
                    grade_9.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    String str_data = getIntent().getStringExtra("data");
                    JSONObject json_data = new JSONObject(str_data);
                    String str_code = json_data.getString("code");
                    if (str_code.equals("0")) {
                        JSONArray jsonArray = json_data.getJSONArray("data");
                        bookGrid.clear();
                        int intAll = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String str_grade = jsonObject.getString("grade");
                            String zf_type = jsonObject.getString("zf_type");
                            // Example: rows with grades "8", "8" and "9", all with zf_type "1",
                            // give intAll 2 here and 1 under the grade_9 tab.
                            if (str_grade.equals("8") || zf_type.equals("0")) {
                                intAll = intAll + 1;
                                Book_info bookInfo = new Book_info();
                                bookInfo.setPhone(strphone);
                                bookInfo.setGrade(jsonObject.getString("grade"));
                                bookInfo.setBookID(jsonObject.getString("bookID"));
                                bookInfo.setBookName(jsonObject.getString("bookName"));
                                bookInfo.setZhubian(jsonObject.getString("zhubian"));
                                bookInfo.setCover_url(jsonObject.getString("cover_url"));
                                bookInfo.setOld_money(jsonObject.getString("old_money"));
                                bookInfo.setNew_money(jsonObject.getString("new_money"));
                                bookInfo.setText_version(jsonObject.getString("text_version"));
                                bookInfo.setStudy_version(jsonObject.getString("study_version"));
                                bookInfo.setClass_type(jsonObject.getString("class_type"));
                                bookInfo.setSee_num(jsonObject.getString("see_num"));
                                bookInfo.setSp_num(jsonObject.getString("sp_num"));
                                bookInfo.setJx_num(jsonObject.getString("jx_num"));
                                bookInfo.setZf_type(jsonObject.getString("zf_type"));
                                bookInfo.setFilePath(jsonObject.getString("filePath"));
                                bookGrid.add(bookInfo);
                            }
                        }
                        if (intAll == 0) {
                            rel_bookNo.setVisibility(View.VISIBLE);
                            wushuju_text.setText("暂无数据，敬请关注！");
                            rel_bookYN.setVisibility(View.GONE);
                            chinese_list.setVisibility(View.GONE);
                        } else {
                            rel_bookNo.setVisibility(View.GONE);
                            rel_bookYN.setVisibility(View.GONE);
                            chinese_list.setVisibility(View.VISIBLE);
                        }
                        adapter = new BookGridAdapter(bookGrid, getBaseContext());
                        chinese_list.setAdapter(adapter);
                        chinese_list.setOnItemClickListener(new ItemClickListener());
                    } else {
                        rel_bookNo.setVisibility(View.VISIBLE);
                        wushuju_text.setText("暂无数据，敬请关注！");
                        rel_bookYN.setVisibility(View.GONE);
                        chinese_list.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Grade "9" version of the same styling, filter and refill; it is the last tab case.
            case R.id.grade_9:
                try {
                    grade_text_all.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_1.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_2.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_3.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_4.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_5.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_6.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_7.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_8.setTextColor(getResources().getColor(R.color.color_333333));
                    grade_text_9.setTextColor(getResources().getColor(R.color.color_ffffff));

                    grade_all.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_1.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_2.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_3.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_4.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_5.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_6.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_7.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_8.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_fei));
                    grade_9.setBackgroundDrawable(getResources().getDrawable(R.drawable.bt_shape_next));
                    String str_data = getIntent().getStringExtra("data");
                    JSONObject json_data = new JSONObject(str_data);
                    String str_code = json_data.getString("code");
                    if (str_code.equals("0")) {
                        JSONArray jsonArray = json_data.getJSONArray("data");
                        bookGrid.clear();
                        int intAll = 0;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String str_grade = jsonObject.getString("grade");
                            String zf_type = jsonObject.getString("zf_type");
                            // No tab compares against any grade but "1" to "9". A row with another
                            // grade shows up only under grade_all, or under every tab when its
                            // zf_type is "0".
                            if (str_grade.equals("9") || zf_type.equals("0")) {
                                intAll = intAll + 1;
                                Book_info bookInfo = new Book_info();
                                bookInfo.setPhone(strphone);
                                bookInfo.setGrade(jsonObject.getString("grade"));
                                bookInfo.setBookID(jsonObject.getString("bookID"));
                                bookInfo.setBookName(jsonObject.getString("bookName"));
                                bookInfo.setZhubian(jsonObject.getString("zhubian"));
                                bookInfo.setCover_url(jsonObject.getString("cover_url"));
                                bookInfo.setOld_money(jsonObject.getString("old_money"));
                                bookInfo.setNew_money(jsonObject.getString("new_money"));
                                bookInfo.setText_version(jsonObject.getString("text_version"));
                                bookInfo.setStudy_version(jsonObject.getString("study_version"));
                                bookInfo.setClass_type(jsonObject.getString("class_type"));
                                bookInfo.setSee_num(jsonObject.getString("see_num"));
                                bookInfo.setSp_num(jsonObject.getString("sp_num"));
                                bookInfo.setJx_num(jsonObject.getString("jx_num"));
                                bookInfo.setZf_type(jsonObject.getString("zf_type"));
                                bookInfo.setFilePath(jsonObject.getString("filePath"));
                                bookGrid.add(bookInfo);
                            }
                        }
                        if (intAll == 0) {
                            rel_bookNo.setVisibility(View.VISIBLE);
                            wushuju_text.setText("暂无数据，敬请关注！");
                            rel_bookYN.setVisibility(View.GONE);
                            chinese_list.setVisibility(View.GONE);
                        } else {
                            rel_bookNo.setVisibility(View.GONE);
                            rel_bookYN.setVisibility(View.GONE);
                            chinese_list.setVisibility(View.VISIBLE);
                        }
                        adapter = new BookGridAdapter(bookGrid, getBaseContext());
                        chinese_list.setAdapter(adapter);
                        chinese_list.setOnItemClickListener(new ItemClickListener());
                    } else {
                        rel_bookNo.setVisibility(View.VISIBLE);
                        wushuju_text.setText("暂无数据，敬请关注！");
                        rel_bookYN.setVisibility(View.GONE);
                        chinese_list.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 设置选中的tab数据
     *
     * @param i
     * @throws JSONException
     */
    private void setSelect(int i) throws JSONException {
        // Picks the phone, sets the visibility of classType_sel and fills the grid with every row
        // of the "data" extra. Unlike the tab handlers, it does not clear bookGrid or apply a
        // grade filter.
        Intent intent = getIntent();
        // This is the same "info" preference file that getXianjinquan reads; an absent "phone" key
        // yields the empty-string default.
        SharedPreferences pref = getSharedPreferences("info", MODE_PRIVATE);
        str_phone = pref.getString("phone", "");
        // An empty stored phone falls back to the "phone" extra. That extra is null when the
        // intent lacks it, and the null is then copied into each Book_info.
        if (str_phone.equals(null) || str_phone.equals("")) {
            strphone = intent.getStringExtra("phone");
        } else {
            strphone = str_phone;
        }
        String str_data = intent.getStringExtra("data");
        // The "class_type" extra must be present, because equals is called on it directly.
        String str_class_type = intent.getStringExtra("class_type");
        if (str_class_type.equals("4")) {
            classType_sel.setVisibility(View.GONE);
        } else {
            classType_sel.setVisibility(View.VISIBLE);
        }
        // Throws JSONException for a malformed "data" string. It propagates to onCreate, which
        // prints it and leaves the grid with no adapter.
        JSONObject json_data = new JSONObject(str_data);
        String str_code = json_data.getString("code");
        // With code "0" the grid is made visible before parsing, so here even an empty array shows
        // an empty grid rather than the empty-state panel, unlike the tab handlers.
        if (str_code.equals("0")) {
            rel_bookNo.setVisibility(View.GONE);
            rel_bookYN.setVisibility(View.GONE);
            chinese_list.setVisibility(View.VISIBLE);
            try {
                // Entries are appended without clearing, which relies on bookGrid being empty the
                // first time this runs from onCreate.
                JSONArray jsonArray = json_data.getJSONArray("data");
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                    Book_info bookInfo = new Book_info();//获取json对象的每项值
                    bookInfo.setPhone(strphone);
                    bookInfo.setGrade(jsonObject.getString("grade"));
                    bookInfo.setBookID(jsonObject.getString("bookID"));
                    bookInfo.setBookName(jsonObject.getString("bookName"));
                    bookInfo.setZhubian(jsonObject.getString("zhubian"));
                    bookInfo.setCover_url(jsonObject.getString("cover_url"));
                    bookInfo.setOld_money(jsonObject.getString("old_money"));
                    bookInfo.setNew_money(jsonObject.getString("new_money"));
                    bookInfo.setText_version(jsonObject.getString("text_version"));
                    bookInfo.setZf_type(jsonObject.getString("zf_type"));
                    bookInfo.setStudy_version(jsonObject.getString("study_version"));
                    bookInfo.setClass_type(jsonObject.getString("class_type"));
                    bookInfo.setSee_num(jsonObject.getString("see_num"));
                    bookInfo.setSp_num(jsonObject.getString("sp_num"));
                    bookInfo.setJx_num(jsonObject.getString("jx_num"));
                    bookInfo.setFilePath(jsonObject.getString("filePath"));
                    bookGrid.add(bookInfo);
                }
                // Reached only after every row parsed; a missing key in any row skips installing
                // the adapter and the listener.
                adapter = new BookGridAdapter(bookGrid, getBaseContext());
                chinese_list.setAdapter(adapter);
                chinese_list.setOnItemClickListener(new ItemClickListener());
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                rel_bookNo.setVisibility(View.VISIBLE);
                rel_bookYN.setVisibility(View.GONE);
                chinese_list.setVisibility(View.GONE);
            }
        } else if (str_class_type.equals("3")) {
            rel_bookNo.setVisibility(View.VISIBLE);
            rel_bookYN.setVisibility(View.GONE);
            chinese_list.setVisibility(View.GONE);
        } else {
            rel_bookNo.setVisibility(View.VISIBLE);
            rel_bookYN.setVisibility(View.GONE);
            chinese_list.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the main thread through handler after a UsepageNumSel reply. It reads lhh_data,
     * str_filePath and the book fields, which the posting callback sets just before it runs.
     */
    Runnable runnableUi_sel = new Runnable() {
        @Override
        public void run() {
            try {
                // lhh_data was assigned on the main thread just before this ran, by the Runnable
                // that then called run(), so it holds that tap's reply.
                JSONObject json_data = new JSONObject(lhh_data);
                final String str_code = json_data.getString("code");
                // Both "code" and "pageNum" must be present; getString throws for either, even
                // when code is not "0", and the catch then only prints.
                final String pageNum = json_data.getString("pageNum");
                // Only code "0" opens LianhuanhuaActivity; any other code leaves this screen as it
                // is.
                if (str_code.equals("0")) {
                    Intent intent = new Intent(BookSelActivity.this, LianhuanhuaActivity.class);
                    // This is the strphone field, the phone resolved in setSelect from the prefs
                    // or the intent.
                    intent.putExtra("phone", strphone);
                    // The row's filePath must hold at least three '|'-separated parts, because
                    // parts 0 to 2 are read directly.
                    String str_pageNum = str_filePath;
                    // split takes a regex, so the pipe is escaped. Example: "12|3|p.png" gives
                    // pageNum "12", keshiNo "3" and photo_url "p.png"; any parts after the third
                    // are ignored.
                    String[] splittext = str_pageNum.split("\\|");
                    String str1 = splittext[0];
                    String str3 = splittext[1];
                    String str4 = splittext[2];
                    intent.putExtra("keshiNo", str3);
                    intent.putExtra("photo_url", str4);
                    // Two page values go out: "cus_pageNum" is the pageNum field from the server
                    // reply, and "pageNum" is the first filePath part.
                    intent.putExtra("cus_pageNum", pageNum);
                    intent.putExtra("pageNum", str1);
                    // bookID and bookName come from the fields, which the posting Runnable has
                    // just set to the values of the tap this reply belongs to.
                    intent.putExtra("bookID", strbookID);
                    intent.putExtra("bookName", strbookName);
                    // Sent under the key "ccover_url"; the other screens started from this file
                    // get the cover as "cover_url".
                    intent.putExtra("ccover_url", strcoverUrl);
                    // strMoneyNum is whatever runnableUi last stored, or null if no account reply
                    // with code "0" has been handled yet.
                    intent.putExtra("xianjinquan", strMoneyNum);
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs on the main thread through handler once the AccountSel reply is stored in xianjinquan.
     * It is the only code in this file that writes strMoneyNum.
     */
    Runnable runnableUi = new Runnable() {
        @Override
        public void run() {
            try {
                // A body that is not valid JSON throws here, and the catch leaves strMoneyNum
                // unchanged.
                JSONObject json_data = new JSONObject(xianjinquan);
                final String str_code = json_data.getString("code");
                // A code other than "0" leaves strMoneyNum at its previous value, null on first
                // load. A missing "buy_money" with code "0" throws and is printed.
                if (str_code.equals("0")) {
                    strMoneyNum = json_data.getString("buy_money");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 获取账户信息接口
     */
    public void getXianjinquan() {
        Gold_coin_info coin = new Gold_coin_info();
        // Posts the stored phone to AccountSel. It uses the preferences value directly, not the
        // strphone fallback from setSelect, so with no stored phone the form carries an empty
        // string.
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder formBuilder = new FormBody.Builder();
        // The base address comes from HttpUtil.getHttp(), and every endpoint in this file is built
        // the same way.
        String url = HttpUtil.getHttp() + "account/AccountSel";
        SharedPreferences pref = this.getSharedPreferences("info", MODE_PRIVATE);
        String phone = pref.getString("phone", "");
        formBuilder.add("phone", phone);
        Request request = new Request.Builder().url(url).post(formBuilder.build()).build();
        // enqueue returns at once, and OkHttp runs the callback on one of its background threads,
        // so the reply is handed to handler before any work that touches the screen.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request is only printed; xianjinquan and strMoneyNum keep their
                // previous values.
                System.out.println(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body, and an OkHttp body can be read only once, so the
                // raw text is kept for runnableUi to parse.
                xianjinquan = response.body().string();
                // This extra thread only calls handler.post; runnableUi itself runs on the main
                // thread.
                new Thread() {
                    public void run() {
                        handler.post(runnableUi);
                    }
                }.start();
            }
        });
    }

    /**
     * Decides where a tapped book leads. It reads the book's values from the cell's child views by
     * id, not from bookGrid, so BookGridAdapter's cell layout must contain every id looked up
     * here, or findViewById returns null and getText throws.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long mypos) {
            TextView class_type = (TextView) view.findViewById(R.id.class_type);
            TextView bookID = (TextView) view.findViewById(R.id.bookID);
            TextView phone = (TextView) view.findViewById(R.id.phone);
            TextView bookName = (TextView) view.findViewById(R.id.bookName);
            TextView banben = (TextView) view.findViewById(R.id.banben);
            TextView cover_url = (TextView) view.findViewById(R.id.cover_url);
            TextView grade= (TextView) view.findViewById(R.id.grade);
            TextView zf_type= (TextView) view.findViewById(R.id.zf_type);
            TextView text_version= (TextView) view.findViewById(R.id.text_version);
            TextView study_version= (TextView) view.findViewById(R.id.study_version);
            TextView new_money= (TextView) view.findViewById(R.id.new_money);
            TextView old_money= (TextView) view.findViewById(R.id.old_money);
            TextView filePath= (TextView) view.findViewById(R.id.filePath);
            // This local shadows the str_phone field and holds the phone shown in the cell, which
            // is the phone the requests below send.
            final String str_phone = phone.getText().toString();
            // zf_type is tested first, so a zf_type "0" row goes to bookSel whatever its banben.
            // Otherwise banben "15" and "25" pick their endpoints, and any other value, including
            // empty, goes to keshiSel.
            final String zfType = zf_type.getText().toString();
            final String str_banben = banben.getText().toString();
            final String str_new_money = new_money.getText().toString();
            final String str_old_money = old_money.getText().toString();
            final String str_grade = grade.getText().toString();
            final String str_text_version = text_version.getText().toString();
            final String str_study_version = study_version.getText().toString();

            // These values are kept in final locals as well as in the fields. The callbacks below
            // use the locals, so a second tap before a response arrives does not change the ID,
            // name, cover and filePath that the earlier request acts on.
            final String cur_bookID = bookID.getText().toString();
            final String cur_coverUrl = cover_url.getText().toString();
            final String cur_bookName = bookName.getText().toString();
            final String cur_filePath = filePath.getText().toString();
            // The fields get the same values for code outside this method, such as runnableUi_sel,
            // which the UsepageNumSel callback sets again before running it.
            strbookID = cur_bookID;
            strcoverUrl = cur_coverUrl;
            strbookName = cur_bookName;
            final String strclass_type = class_type.getText().toString();
            str_filePath = cur_filePath;
            if (zfType.equals("0")) {
                // This request's form carries only fixed values, study_version "1" and taocanType
                // "1"; nothing from the tapped row is sent.
                String url = HttpUtil.getHttp() + "book/bookSel";
                OkHttpClient client = new OkHttpClient();
                FormBody.Builder formBuilder = new FormBody.Builder();
                formBuilder.add("study_version", "1");
                formBuilder.add("taocanType", "1");
                Request request = new Request.Builder().url(url).post(formBuilder.build()).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Failures are only printed; no screen opens and nothing on this screen
                        // changes.
                        System.out.println(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String str_data = response.body().string();
                        // The reply body goes unparsed as the "data" extra, together with the
                        // cell's phone and the strMoneyNum value at the time of the response.
                        Intent intent = new Intent(BookSelActivity.this, TaocanListActivity.class);
                        intent.putExtra("phone", str_phone);
                        intent.putExtra("data", str_data);
                        intent.putExtra("xianjinquan", strMoneyNum);
                        startActivity(intent);
                    }
                });
            } else if (str_banben.equals("15")) {
                // UsepageNumSel gets the cell's phone, book ID and name, with selType fixed at
                // "2".
                String url = HttpUtil.getHttp() + "book/UsepageNumSel";
                OkHttpClient client = new OkHttpClient();
                FormBody.Builder formBuilder = new FormBody.Builder();
                formBuilder.add("phone", str_phone);
                // The fields were just set from this tap on the same thread, so they equal
                // cur_bookID and cur_bookName while the form is built.
                formBuilder.add("bookID", strbookID);
                formBuilder.add("bookName", strbookName);
                formBuilder.add("selType", "2");
                Request request = new Request.Builder().url(url).post(formBuilder.build()).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // As with the other requests, a failure is only printed and lhh_data keeps
                        // its previous value.
                        System.out.println(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body and this row's values are copied into the fields on the main
                        // thread just before runnableUi_sel parses them there.
                        final String sel_data = response.body().string();
                        new Thread() {
                            public void run() {
                                // Posting to handler moves the field writes and runnableUi_sel
                                // onto the main thread, where LianhuanhuaActivity is opened for
                                // code "0".
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        lhh_data = sel_data;
                                        strbookID = cur_bookID;
                                        strbookName = cur_bookName;
                                        strcoverUrl = cur_coverUrl;
                                        str_filePath = cur_filePath;
                                        // Called directly rather than posted again, because this
                                        // Runnable already runs on the main thread and the fields
                                        // it reads were set on the lines just above.
                                        runnableUi_sel.run();
                                    }
                                });
                            }
                        }.start();
                    }
                });
            } else if (str_banben.equals("25")) {
                // MingyanSel receives the cell's filePath as mingyanType, and only the cover and
                // the raw reply go on to MingyanActivity.
                String url = HttpUtil.getHttp() + "book/MingyanSel";
                OkHttpClient client = new OkHttpClient();
                FormBody.Builder formBuilder = new FormBody.Builder();
                formBuilder.add("bookID", strbookID);
                formBuilder.add("mingyanType", str_filePath);
                Request request = new Request.Builder().url(url).post(formBuilder.build()).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A failure is only printed, and MingyanActivity is not opened.
                        System.out.println(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String str_data = response.body().string();
                        Intent intent = new Intent(BookSelActivity.this, MingyanActivity.class);
                        intent.putExtra("cover_url", cur_coverUrl);
                        intent.putExtra("data", str_data);
                        startActivity(intent);
                    }
                });
            } else {
                // keshiSel handles every row the branches above did not take; its reply goes to
                // one of two screens chosen by the book ID's last two characters.
                String url = HttpUtil.getHttp() + "book/keshiSel";
                OkHttpClient client = new OkHttpClient();
                FormBody.Builder formBuilder = new FormBody.Builder();
                formBuilder.add("bookID", strbookID);
                formBuilder.add("phone", str_phone);
                Request request = new Request.Builder().url(url).post(formBuilder.build()).build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A failure is only printed, and neither screen is opened.
                        System.out.println(e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String str_data = response.body().string();
                        // Takes the last two characters of the book ID, so the ID must be at least
                        // two characters long. Example: "AB12PC" gives "PC" and opens
                        // KeshiEngdownActivity, while "AB1201" gives "01" and opens
                        // KeshiClassActivity.
                        String bookID_se = cur_bookID.substring(cur_bookID.length() - 2, cur_bookID.length());
                        if (bookID_se.equals("PC")) {
                            Intent intent = new Intent(BookSelActivity.this, KeshiEngdownActivity.class);
                            intent.putExtra("grade", str_grade);
                            intent.putExtra("text_version", str_text_version);
                            // This screen gets the row's own study_version value.
                            intent.putExtra("study_version", str_study_version);
                            intent.putExtra("class_type", strclass_type);
                            intent.putExtra("bookID", cur_bookID);
                            intent.putExtra("bookName", cur_bookName);
                            intent.putExtra("cover_url", cur_coverUrl);
                            intent.putExtra("new_money", str_new_money);
                            intent.putExtra("old_money", str_old_money);
                            // strMoneyNum is read when the reply arrives, so an account reply
                            // handled in the meantime is already reflected.
                            intent.putExtra("xianjinquan", strMoneyNum);
                            intent.putExtra("data", str_data);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(BookSelActivity.this, KeshiClassActivity.class);
                            intent.putExtra("grade", str_grade);
                            intent.putExtra("text_version", str_text_version);
                            // Here the "study_version" extra carries the cell's banben value, not
                            // the study_version that the "PC" branch sends.
                            intent.putExtra("study_version", str_banben);
                            intent.putExtra("class_type", strclass_type);
                            intent.putExtra("bookID", cur_bookID);
                            intent.putExtra("bookName", cur_bookName);
                            intent.putExtra("cover_url", cur_coverUrl);
                            intent.putExtra("new_money", str_new_money);
                            intent.putExtra("old_money", str_old_money);
                            intent.putExtra("xianjinquan", strMoneyNum);
                            // Both screens get the keshiSel reply unparsed as "data", alongside
                            // the row values captured at tap time.
                            intent.putExtra("data", str_data);
                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }

}
