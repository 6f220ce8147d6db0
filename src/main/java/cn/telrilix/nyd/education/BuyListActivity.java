/*
 * Shows textbook purchase statistics from a JSON string passed in through the launching Intent's
 * "data" extra, as four count labels, three pie charts and ten bar charts. onCreate binds and
 * styles the views first, then runs setSelect(0), which parses the JSON once and fills every chart
 * in one pass over the "data" array. Each record is routed by its class_type and study_version
 * strings to one bar chart, and math and English records are also summed per study_version for
 * their pie charts. The back button reuses setSelect with position 1 to close the screen.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.webservice.BarChartManager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.lwb.piechart.PieChartView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各科教材购买数量统计图表
 */
public class BuyListActivity extends Activity implements View.OnClickListener{
    /**
     * Overall pie chart with one slice per subject, sized by the top-level count fields of the
     * JSON rather than by sums over the record list.
     */
    private PieChartView pie_chart_view;//饼图
    /**
     * Pie chart of math purchases, one slice per study_version, built from totals summed inside
     * the parsing loop.
     */
    private PieChartView match_chart_view;//数学饼图
    private PieChartView english_chart_view;//英语饼图
    private Button button_backward;//返回
    private TextView mErrorMess;

    private TextView mTextMessage;
    private RelativeLayout mRlErrorMes;

    private RelativeLayout textClass;
    //各科购买数量
    private TextView chineseNum;
    private TextView marthNum;
    private TextView englishNum;
    private TextView yueduNum;

    //语文
    private BarChart chinese_bar;
    //数学课本报表
    private BarChart sx_rjbb_bar;
    //数学苏教版
    private BarChart sx_sjb_bar;
    //数学北师大订版
    private BarChart sx_bsdb_bar;
    //数学西师大订版
    private BarChart sx_xsdb_bar;
    //数学北京版
    private BarChart sx_bjb_bar;

    //人教版英语课本报表
    private BarChart en_rjbb_bar;
    //外研版英语课本报表
    private BarChart en_wyb_bar;
    //新起点英语课本报表
    private BarChart en_xqdb_bar;
    //阅读
    private BarChart yuedu_bar;

    /**
     * The order of the calls matters: initView must run before setSelect(0), because setSelect
     * writes to the TextViews and charts that initView looks up, and would fail on null fields
     * otherwise.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buytotal);
        // Registers this activity with the shared ExitApplication instance before any view work
        // starts.
        ExitApplication.getInstance().addActivity(this);
        initView();
        setSelect(0);
        initEvent();
    }

    /**
     * Only looks up views and applies display settings; no data is touched here, so the charts
     * stay empty until setSelect(0) adds items.
     */
    public void initView(){
        //id赋值
        chineseNum = (TextView) findViewById(R.id.chineseNum);//各科购买数量
        marthNum = (TextView) findViewById(R.id.marthNum);
        englishNum = (TextView) findViewById(R.id.englishNum);
        yueduNum = (TextView) findViewById(R.id.yueduNum);

        pie_chart_view = (PieChartView) findViewById(R.id.pie_chart_view);
        // The three pie charts get the same settings, so a layout change to one should usually be
        // made to all three blocks.
        pie_chart_view.setPieCell(10);
        pie_chart_view.setCell(5);
        pie_chart_view.setInnerRadius(0.4f);
        pie_chart_view.setItemTextSize(40);
        pie_chart_view.setTextPadding(10);

        match_chart_view = (PieChartView) findViewById(R.id.match_chart_view);
        match_chart_view.setPieCell(10);
        match_chart_view.setCell(5);
        match_chart_view.setInnerRadius(0.4f);
        match_chart_view.setItemTextSize(40);
        match_chart_view.setTextPadding(10);

        english_chart_view = (PieChartView) findViewById(R.id.english_chart_view);
        english_chart_view.setPieCell(10);
        english_chart_view.setCell(5);
        english_chart_view.setInnerRadius(0.4f);
        english_chart_view.setItemTextSize(40);
        english_chart_view.setTextPadding(10);

        //初始化柱状图
        chinese_bar = (BarChart) findViewById(R.id.chinese_bar);
        sx_rjbb_bar = (BarChart) findViewById(R.id.sx_rjbb_bar);
        sx_sjb_bar = (BarChart) findViewById(R.id.sx_sjb_bar);
        sx_bsdb_bar = (BarChart) findViewById(R.id.sx_bsdb_bar);
        sx_xsdb_bar = (BarChart) findViewById(R.id.sx_xsdb_bar);
        sx_bjb_bar = (BarChart) findViewById(R.id.sx_bjb_bar);
        en_rjbb_bar = (BarChart) findViewById(R.id.en_rjbb_bar);
        en_wyb_bar = (BarChart) findViewById(R.id.en_wyb_bar);
        en_xqdb_bar = (BarChart) findViewById(R.id.en_xqdb_bar);
        yuedu_bar = (BarChart) findViewById(R.id.yuedu_bar);
        button_backward = (Button) findViewById(R.id.button_backward);
    }

    /**
     * Only the back button gets a listener; the other views are display-only.
     */
    private void initEvent() {
        button_backward.setOnClickListener(this);
    }

    /**
     * The back button does not call finish directly but goes through setSelect(1), so both screen
     * actions stay in the one switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.button_backward:
                setSelect(1);
                break;
            default:
                break;
        }
    }

    /**
     * Position 0 loads and draws all data and position 1 closes the activity; any other value does
     * nothing. Position 0 adds items to the pie charts without clearing them first, so it is meant
     * to run once, from onCreate.
     */
    private void setSelect(int position) {
        switch (position){
            case 0:
                // The whole screen depends on this one extra; no network call is made here.
                String houseAllListInfo = getIntent().getStringExtra("data");

                // Each bar chart gets a manager plus a pair of lists: BarEntry values for the bars
                // and String labels for the x axis, filled side by side in the loop below.
                BarChartManager barChartManagerCurrent = new BarChartManager(chinese_bar);
                List<BarEntry> yAxisValuesCurrent = new ArrayList<>();
                List<String> xAxisValuesCurrent = new ArrayList<>();

                BarChartManager barChartManagerRenjiao = new BarChartManager(sx_rjbb_bar);
                List<BarEntry> yAxisValuesRenjiao = new ArrayList<>();
                List<String> xAxisValuesRenjiao = new ArrayList<>();

                //数学课本北师大版报表
                BarChartManager barChartManagerRenjiaoBSD = new BarChartManager(sx_bsdb_bar);
                List<BarEntry> yAxisValuesRenjiaoBSD = new ArrayList<>();
                List<String> xAxisValuesRenjiaoBSD = new ArrayList<>();

                //数学课本西师大版报表
                BarChartManager barChartManagerRenjiaoXJD = new BarChartManager(sx_xsdb_bar);
                List<BarEntry> yAxisValuesRenjiaoXJD = new ArrayList<>();
                List<String> xAxisValuesRenjiaoXJD = new ArrayList<>();

                //数学课本北京版报表
                BarChartManager barChartManagerRenjiaoBeiJ = new BarChartManager(sx_bjb_bar);
                List<BarEntry> yAxisValuesRenjiaoBeiJ = new ArrayList<>();
                List<String> xAxisValuesRenjiaoBeiJ = new ArrayList<>();

                BarChartManager barChartManagerLianxi = new BarChartManager(sx_sjb_bar);
                List<BarEntry> yAxisValuesLianxi = new ArrayList<>();
                List<String> xAxisValuesLianxi = new ArrayList<>();
                BarChartManager barChartManagerEngCurrent = new BarChartManager(en_rjbb_bar);
                List<BarEntry> yAxisValuesEngCurrent = new ArrayList<>();
                List<String> xAxisValuesEngCurrent = new ArrayList<>();
                BarChartManager barChartManagerEngWai = new BarChartManager(en_wyb_bar);
                List<BarEntry> yAxisValuesEngWai = new ArrayList<>();
                List<String> xAxisValuesEngWai = new ArrayList<>();
                BarChartManager barChartManagerEngXin = new BarChartManager(en_xqdb_bar);
                List<BarEntry> yAxisValuesEngXin = new ArrayList<>();
                List<String> xAxisValuesEngXin = new ArrayList<>();
                //阅读
                BarChartManager barChartManagerYuedu = new BarChartManager(yuedu_bar);
                List<BarEntry> yAxisValuesYuedu = new ArrayList<>();
                List<String> xAxisValuesYuedu = new ArrayList<>();

                try {
                    JSONObject joHouseAllListInfo = new JSONObject(houseAllListInfo);
                    // Nothing is drawn unless "code" equals the string "0"; in any other case the
                    // count labels keep their layout text and all charts stay empty.
                    if (joHouseAllListInfo.getString("code").equals("0")) {
                        // getString throws JSONException if any of these keys is missing, which
                        // jumps to the catch and skips all the drawing below.
                        String chinese = joHouseAllListInfo.getString("chineseNum");
                        String martn = joHouseAllListInfo.getString("marthNum");
                        String english = joHouseAllListInfo.getString("englishNum");
                        String yuedu = joHouseAllListInfo.getString("yueduNum");
                        chineseNum.setText(chinese);
                        marthNum.setText(martn);
                        englishNum.setText(english);
                        yueduNum.setText(yuedu);
                        // Integer.valueOf throws NumberFormatException if a count is not a whole
                        // number; that exception is not a JSONException, so the catch below does
                        // not handle it.
                        pie_chart_view.addItemType(new PieChartView.ItemType("语文", Integer.valueOf(chinese), 0xFFCD3700));
                        pie_chart_view.addItemType(new PieChartView.ItemType("数学", Integer.valueOf(martn), 0xFF20B2AA));
                        pie_chart_view.addItemType(new PieChartView.ItemType("英语", Integer.valueOf(english), 0xFF8B5A00));
                        pie_chart_view.addItemType(new PieChartView.ItemType("阅读", Integer.valueOf(yuedu), 0xFF68228B));
                        JSONArray jaHouseAllList = joHouseAllListInfo.getJSONArray("data");

                        // The counters that start at 1 are the x positions for the next bar of
                        // each chart. The Local and Count variables that start at 0 hold the
                        // largest buyNum seen per chart, and the zero-based ints hold the pie
                        // slice totals.
                        int currentCount = 1;
                        int currentLocal = 0;
                        int mathCount = 0;
                        int mathRenjiao = 1;
                        int mathBeishida = 1;
                        int mathXijiaoda = 1;
                        int mathBeijin = 1;
                        int mathLianxi = 1;
                        int engRenjiao = 1;
                        int engWai = 1;
                        int engXin = 1;
                        int yuedu1 = 1;
                        int mathBianRen = 0;
                        int mathSujiao = 0;
                        int mathBeictInt = 0;
                        int mathXijtInt = 0;
                        int mathBeijingInt = 0;
                        int engBianRen = 0;
                        int engXinQi = 0;
                        int engWaiYan = 0;

                        int mathCountLocal = 0;
                        int mathBeishidaLocal = 0;
                        int mathXijiaodaLocal = 0;
                        int mathBeijinLocal = 0;
                        int englishCountLocalBianB = 0;
                        int englishCountLocalXinQi = 0;
                        int englishCountLocalWaiYan = 0;
                        int yueduLocal = 0;
                        //获取课程数据
                        for (int i = 0; i < jaHouseAllList.length(); i++) {
                            JSONObject jsonObject = jaHouseAllList.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            // Each key read here is required: a record without one of them throws
                            // JSONException and stops the whole loop.
                            String classType = jsonObject.getString("class_type");
                            String studyVersion = jsonObject.getString("study_version");
                            String grade = jsonObject.getString("grade");
                            String textVersion = jsonObject.getString("text_version");
                            String bookId = jsonObject.getString("bookID");
                            String bookName = jsonObject.getString("bookName");
                            String buyNum = jsonObject.getString("buyNum");

                            if (classType.equals("1") && studyVersion.equals("1")) {
                                xAxisValuesCurrent.add(bookId); //设置X轴的坐标
                                // Bars are placed at x = 1, 2, 3 and so on in the order the
                                // records arrive, and each bar's label is added to the list at the
                                // same time, keeping the two lists aligned.
                                yAxisValuesCurrent.add(new BarEntry(currentCount, Float.valueOf(buyNum)));  //设置该坐标的值
                                // Keeps a running maximum that is later passed to showBarChart.
                                // For example, buyNum values 12, 40 and 7 leave currentLocal at
                                // 40.
                                if (Integer.valueOf(buyNum) > currentLocal) {
                                    currentLocal = Integer.valueOf(buyNum);
                                }
                                currentCount++;
                            }
                            // The math and English branches repeat the Chinese pattern: add a
                            // label, add an entry at the chart's own counter, update that chart's
                            // maximum, then advance the counter.
                            if (classType.equals("2") && studyVersion.equals("1")) {
                                xAxisValuesRenjiao.add(bookId); //设置X轴的坐标
                                yAxisValuesRenjiao.add(new BarEntry(mathRenjiao, Integer.valueOf(buyNum)));  //设置该坐标的值
                                if (Integer.valueOf(buyNum) > mathCount) {
                                    mathCount = Integer.valueOf(buyNum);
                                }
                                mathRenjiao++;
                            }
                            if (classType.equals("2") && studyVersion.equals("4")) {
                                xAxisValuesLianxi.add(bookId); //设置X轴的坐标
                                yAxisValuesLianxi.add(new BarEntry(mathLianxi, Float.valueOf(buyNum)));  //设置该坐标的值
                                if (Integer.valueOf(buyNum) > mathCountLocal) {
                                    mathCountLocal = Integer.valueOf(buyNum);
                                }
                                mathLianxi++;
                            }
                            //北师大订
                            if (classType.equals("2") && studyVersion.equals("19")) {
                                xAxisValuesRenjiaoBSD.add(bookId); //设置X轴的坐标
                                yAxisValuesRenjiaoBSD.add(new BarEntry(mathBeishida, Float.valueOf(buyNum)));  //设置该坐标的值
                                if (Integer.valueOf(buyNum) > mathBeishidaLocal) {
                                    mathBeishidaLocal = Integer.valueOf(buyNum);
                                }
                                mathBeishida++;
                            }
                            //西师大订
                            if (classType.equals("2") && studyVersion.equals("7")) {
                                xAxisValuesRenjiaoXJD.add(bookId); //设置X轴的坐标
                                yAxisValuesRenjiaoXJD.add(new BarEntry(mathXijiaoda, Float.valueOf(buyNum)));  //设置该坐标的值
                                if (Integer.valueOf(buyNum) > mathXijiaodaLocal) {
                                    mathXijiaodaLocal = Integer.valueOf(buyNum);
                                }
                                mathXijiaoda++;
                            }
                            //北京版
                            if (classType.equals("2") && studyVersion.equals("8")) {
                                xAxisValuesRenjiaoBeiJ.add(bookId); //设置X轴的坐标
                                yAxisValuesRenjiaoBeiJ.add(new BarEntry(mathBeijin, Float.valueOf(buyNum)));  //设置该坐标的值
                                if (Integer.valueOf(buyNum) > mathBeijinLocal) {
                                    mathBeijinLocal = Integer.valueOf(buyNum);
                                }
                                mathBeijin++;
                            }
                            if (classType.equals("3") && studyVersion.equals("1")) {
                                xAxisValuesEngCurrent.add(bookId); //设置X轴的坐标
                                yAxisValuesEngCurrent.add(new BarEntry(engRenjiao, Float.valueOf(buyNum)));  //设置该坐标的值
                                if (Integer.valueOf(buyNum) > englishCountLocalBianB) {
                                    englishCountLocalBianB = Integer.valueOf(buyNum);
                                }
                                engRenjiao++;
                            }
                            if (classType.equals("3") && studyVersion.equals("3")) {
                                xAxisValuesEngWai.add(bookId); //设置X轴的坐标
                                yAxisValuesEngWai.add(new BarEntry(engWai, Float.valueOf(buyNum)));  //设置该坐标的值
                                if (Integer.valueOf(buyNum) > englishCountLocalWaiYan) {
                                    englishCountLocalWaiYan = Integer.valueOf(buyNum);
                                }
                                engWai++;
                            }
                            if (classType.equals("3") && studyVersion.equals("2")) {
                                xAxisValuesEngXin.add(bookId); //设置X轴的坐标
                                yAxisValuesEngXin.add(new BarEntry(engXin, Float.valueOf(buyNum)));  //设置该坐标的值
                                if (Integer.valueOf(buyNum) > englishCountLocalXinQi) {
                                    englishCountLocalXinQi = Integer.valueOf(buyNum);
                                }
                                engXin++;
                            }

                            // Reading records are matched on class_type alone, so every reading
                            // version shares the one yuedu_bar chart.
                            if (classType.equals("4")) {
                                xAxisValuesYuedu.add(bookId); //设置X轴的坐标
                                yAxisValuesYuedu.add(new BarEntry(yuedu1, Float.valueOf(buyNum)));  //设置该坐标的值
                                if (Integer.valueOf(buyNum) > yueduLocal) {
                                    yueduLocal = Integer.valueOf(buyNum);
                                }
                                yuedu1++;
                            }

                            //数学饼图
                            if (classType.equals("2")){
                                if(studyVersion.equals("1")){
                                    mathBianRen += Integer.valueOf(buyNum);
                                }else if(studyVersion.equals("4")){
                                    mathSujiao += Integer.valueOf(buyNum);
                                }else if(studyVersion.equals("19")){
                                    mathBeictInt += Integer.valueOf(buyNum);
                                }else if(studyVersion.equals("7")){
                                    mathXijtInt += Integer.valueOf(buyNum);
                                }else if(studyVersion.equals("8")){
                                    mathBeijingInt += Integer.valueOf(buyNum);
                                }
                            }
                            // English slice totals, grouped by the same study_version values the
                            // three English bar charts use.
                            if (classType.equals("3")){
                                if(studyVersion.equals("1")){
                                    engBianRen += Integer.valueOf(buyNum);
                                }else if(studyVersion.equals("2")){
                                    engXinQi += Integer.valueOf(buyNum);
                                }else if(studyVersion.equals("3")){
                                    engWaiYan += Integer.valueOf(buyNum);
                                }
                            }
                        }
                        //X轴标签末尾补一个占位值
                        xAxisValuesCurrent.add("AA");
                        //语文柱状图
                        barChartManagerCurrent.showBarChart(yAxisValuesCurrent, "", Color.parseColor("#f5677a"), xAxisValuesCurrent, currentLocal);
                        //数学人教版课本报表
                        xAxisValuesRenjiao.add("AA");
                        barChartManagerRenjiao.showBarChart(yAxisValuesRenjiao, "", Color.parseColor("#3eb6f9"), xAxisValuesRenjiao, mathCount);
                        //数学苏教版课本报表
                        xAxisValuesLianxi.add("AA");
                        barChartManagerLianxi.showBarChart(yAxisValuesLianxi, "", Color.parseColor("#a77afa"), xAxisValuesLianxi, mathCountLocal);
                        //数学北师大版课本报表
                        xAxisValuesRenjiaoBSD.add("AA");
                        barChartManagerRenjiaoBSD.showBarChart(yAxisValuesRenjiaoBSD, "", Color.parseColor("#a77afa"), xAxisValuesRenjiaoBSD, mathBeishidaLocal);
                        //数学西师大版课本报表
                        xAxisValuesRenjiaoXJD.add("AA");
                        barChartManagerRenjiaoXJD.showBarChart(yAxisValuesRenjiaoXJD, "", Color.parseColor("#9bcd3b"), xAxisValuesRenjiaoXJD, mathXijiaodaLocal);
                        //数学北京版课本报表
                        xAxisValuesRenjiaoBeiJ.add("AA");
                        barChartManagerRenjiaoBeiJ.showBarChart(yAxisValuesRenjiaoBeiJ, "", Color.parseColor("#0000FF"), xAxisValuesRenjiaoBeiJ, mathBeijinLocal);
                        //人教版英语课本报表
                        xAxisValuesEngCurrent.add("AA");
                        barChartManagerEngCurrent.showBarChart(yAxisValuesEngCurrent, "", Color.parseColor("#9bcf3a"), xAxisValuesEngCurrent, englishCountLocalBianB);
                        //外研版英语课本报表
                        xAxisValuesEngWai.add("AA");
                        barChartManagerEngWai.showBarChart(yAxisValuesEngWai, "", Color.parseColor("#FF7F00"), xAxisValuesEngWai, englishCountLocalWaiYan);
                        //新起点英语课本报表
                        xAxisValuesEngXin.add("AA");
                        barChartManagerEngXin.showBarChart(yAxisValuesEngXin, "", Color.parseColor("#f5667a"), xAxisValuesEngXin, englishCountLocalXinQi);
                        //阅读课本报表
                        xAxisValuesYuedu.add("AA");
                        barChartManagerYuedu.showBarChart(yAxisValuesYuedu, "", Color.parseColor("#3bcd8e"), xAxisValuesYuedu, yueduLocal);

                        //数学饼图
                        match_chart_view.addItemType(new PieChartView.ItemType("部编版", mathBianRen, 0xFFCD3700));
                        match_chart_view.addItemType(new PieChartView.ItemType("苏教版", mathSujiao, 0xFF20B2AA));
                        match_chart_view.addItemType(new PieChartView.ItemType("北师大版", mathBeictInt, 0xFF8B5A00));
                        match_chart_view.addItemType(new PieChartView.ItemType("西师大版", mathXijtInt, 0xFF68228B));
                        match_chart_view.addItemType(new PieChartView.ItemType("北京版", mathBeijingInt, 0xFF437145));
                        //英语饼图
                        english_chart_view.addItemType(new PieChartView.ItemType("部编版", engBianRen, 0xFFCD3700));
                        english_chart_view.addItemType(new PieChartView.ItemType("外研版", engWaiYan, 0xFF20B2AA));
                        english_chart_view.addItemType(new PieChartView.ItemType("新起点版", engXinQi, 0xFF8B5A00));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Reached only from the back button in onClick.
            case 1:
                finish();
                break;
            default:
                break;
        }
    }
}
