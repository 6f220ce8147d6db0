/*
 * Shows a student's exam scores, passed in through the launching Intent, as a grouped bar chart
 * with four bars per exam, one per subject, and as a four-line chart. onCreate binds the views and
 * then calls setSelect(0), which parses the "data" JSON extra into per-subject value lists, date
 * labels and the shared line-point lists. It draws the bars at once, and only afterwards does
 * initLineChart build lines from the point lists, so that order must be kept. setSelect also
 * serves the buttons: case 1 opens ChengjiAddActivity with the stored phone extra, and case 2
 * finishes the activity.
 */
package cn.telrilix.nyd.education;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.telrilix.nyd.common.ExitApplication;
import cn.telrilix.nyd.webservice.BarChartManager;

import com.github.mikephil.charting.charts.BarChart;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChengjiActivity0329 extends Activity implements View.OnClickListener {

    private BarChart barChart;
    public LineChartView lineChart;
    /**
     * Per-subject points, with x the 0-based exam index and y the score. setSelect(0) fills them
     * and initLineChart reads them.
     */
    public List<PointValue> mPoint_chinese =new ArrayList<>();
    public List<PointValue> mPoint_mathes =new ArrayList<>();
    public List<PointValue> mPoint_englise =new ArrayList<>();
    public List<PointValue> mPoint_science =new ArrayList<>();
    /**
     * Exam date labels, one per exam, at the same x positions as the points above.
     */
    public List<AxisValue> mAxisXValues =new ArrayList<>();
    private RelativeLayout textClass;
    private String inputData;
    /**
     * Set from the "phone" extra in setSelect(0) and forwarded when opening the score-entry
     * screen.
     */
    private String str_phone;

    private Button chengjiAdd;
    private Button button_backward;
    private TextView mTextMessage;
    private RelativeLayout mRlErrorMes;
    private TextView mErrorMess;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chengji);
        ExitApplication.getInstance().addActivity(this);
        initView();
        // Must run before initLineChart, because it fills the lists the lines are built from.
        setSelect(0);
        initEvent();
        initLineChart();
    }

    public void initView(){
        barChart = (BarChart) findViewById(R.id.Bar_chat);
        lineChart = (LineChartView) findViewById(R.id.line_chart);
        chengjiAdd = (Button) findViewById(R.id.chengjiAdd);

        button_backward = (Button) findViewById(R.id.button_backward);//返回
    }

    private void initEvent() {
        /**
         * 初始化控件点击监听
         */
        chengjiAdd.setOnClickListener(this);
        button_backward.setOnClickListener(this);

    }



    @Override
    public void onClick(View v) {
        // Maps the back button to case 2 and the add button to case 1 of setSelect.
        switch (v.getId()) {
            case R.id.button_backward://返回按钮
                setSelect(2);
                break;
            case R.id.chengjiAdd:
                setSelect(1);
                break;

            default:
                break;}
    }


    /**
     * Case 0 loads and charts the data, case 1 opens score entry, and case 2 finishes the
     * activity. The field lists are never cleared, so case 0 is meant to run once; onCreate is its
     * only caller.
     */
    private void setSelect(int i) {
        switch (i){

            case 0:

                BarChartManager barChartManager = new BarChartManager(barChart);

                Intent intent_get = getIntent();
                str_phone = intent_get.getStringExtra("phone");
                inputData = intent_get.getStringExtra("data");

                // xValues holds one position per exam, and allY holds one list of scores per
                // subject. legend, colour and yAxisName are handed to BarChartManager alongside
                // them.
                List<Float> xValues = new ArrayList<>();
                List<List<Float>> allY = new ArrayList<>();
                List<String> legend = new ArrayList<>();
                List<Integer> colour = new ArrayList<>();
                List<String> yAxisName = new ArrayList<>();

                // Colours follow the subject order chinese, maths, english, science and match the
                // line colours in initLineChart.
                colour.add(Color.parseColor("#f5667a"));
                colour.add(Color.parseColor("#3ebbf8"));
                colour.add(Color.parseColor("#f2be4f"));
                colour.add(Color.parseColor("#a77afa"));

                List<Float> yvalues1 = new ArrayList<>();
                List<Float> yvalues2 = new ArrayList<>();
                List<Float> yvalues3 = new ArrayList<>();
                List<Float> yvalues4 = new ArrayList<>();

                try {
                    JSONObject jsonObject = new JSONObject(inputData);
                    String code = jsonObject.getString("code");
                    if(code.equals("0")){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // Exam count, also passed to setXAxis after the bars are drawn.
                        int length = jsonArray.length();
                        int column = 0;
                        while (column < jsonArray.length()) {
                            JSONObject js = jsonArray.getJSONObject(column);
                            // Bar group positions are 1-based while line points use the 0-based
                            // column. Example: the third exam has column 2 and bar x 3.0.
                            xValues.add((float) column+1);
                            yvalues1.add(Float.parseFloat(js.getString("chineseCj")));
                            yvalues2.add(Float.parseFloat(js.getString("mathesCj")));
                            yvalues3.add(Float.parseFloat(js.getString("englishCj")));
                            yvalues4.add(Float.parseFloat(js.getString("scienceCj")));
                            // The exam date goes into the label list passed to showMoreBarChart
                            // and also into mAxisXValues below.
                            yAxisName.add(js.getString("ksDate"));

                            mPoint_chinese.add(new PointValue(column,Float.parseFloat(js.getString("chineseCj"))));
                            mPoint_mathes.add(new PointValue(column,Float.parseFloat(js.getString("mathesCj"))));
                            mPoint_englise.add(new PointValue(column,Float.parseFloat(js.getString("englishCj"))));
                            mPoint_science.add(new PointValue(column,Float.parseFloat(js.getString("scienceCj"))));
                            mAxisXValues.add(new AxisValue(column).setLabel(js.getString("ksDate")));
                            column ++;
                        }

                        // Added in the same subject order as the colour list, so the k-th score
                        // list is passed next to the k-th colour.
                        allY.add(yvalues1);
                        allY.add(yvalues2);
                        allY.add(yvalues3);
                        allY.add(yvalues4);
                        // One empty legend label per subject series, keeping the legend list the
                        // same length as allY and colour.
                        legend.add("");
                        legend.add("");
                        legend.add("");
                        legend.add("");

                        barChartManager.showMoreBarChart(xValues,allY,legend,colour,yAxisName);
                        // Passes the exam count, 0, and the count again. Example: 5 exams give
                        // setXAxis(5, 0, 5).
                        barChartManager.setXAxis(length,0,length);
                    }else {
                        // A "code" other than "0" leaves all lists empty, so both charts have no
                        // data.
                        Toast.makeText(this, "对不起，没有数据！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
                break;

            case 1:
                // 添加成绩
                Intent intent2 = new Intent(ChengjiActivity0329.this, ChengjiAddActivity.class);
                // Reuses the phone number read in case 0 under the same "phone" key.
                intent2.putExtra("phone", str_phone);
                startActivity(intent2);

                break;
            case 2:
                // 关闭
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Builds four cubic, unfilled lines with labels and circle points, in the order chinese,
     * maths, english, science, in the same colours as the bars. It uses the exam dates as
     * bottom-axis labels and limits zooming and container scrolling to the horizontal direction,
     * with at most 2x zoom.
     */
    private void initLineChart(){
        Line line = new Line(mPoint_chinese).setColor(Color.parseColor("#f5667a"));
        line.setShape(ValueShape.CIRCLE);
        line.setCubic(true);
        line.setFilled(false);
        line.setHasLabels(true);
        line.setHasLines(true);
        line.setHasPoints(true);

        Line line1 = new Line(mPoint_mathes).setColor(Color.parseColor("#3ebbf8"));
        line1.setShape(ValueShape.CIRCLE);
        line1.setCubic(true);
        line1.setFilled(false);
        line1.setHasLabels(true);
        line1.setHasLines(true);
        line1.setHasPoints(true);

        Line line2 = new Line(mPoint_englise).setColor(Color.parseColor("#f2be4f"));
        line2.setShape(ValueShape.CIRCLE);
        line2.setCubic(true);
        line2.setFilled(false);
        line2.setHasLabels(true);
        line2.setHasLines(true);
        line2.setHasPoints(true);

        Line line3 = new Line(mPoint_science).setColor(Color.parseColor("#a77afa"));
        line3.setShape(ValueShape.CIRCLE);
        line3.setCubic(true);
        line3.setFilled(false);
        line3.setHasLabels(true);
        line3.setHasLines(true);
        line3.setHasPoints(true);

        List<Line> lines = new ArrayList<>();
        lines.add(line);
        lines.add(line1);
        lines.add(line2);
        lines.add(line3);

        LineChartData lineData = new LineChartData();
        lineData.setLines(lines);

        //X坐标
        Axis axisX = new Axis();
        axisX.setHasTiltedLabels(true);
        axisX.setTextColor(Color.GRAY);
        axisX.setTextSize(10);//设置字体大小
        // Labels longer than 8 characters are cut by the axis, which keeps the tilted dates from
        // overlapping.
        axisX.setMaxLabelChars(8); //坐标标签最多字符数
        axisX.setValues(mAxisXValues);  //填充X轴的坐标名称
        lineData.setAxisXBottom(axisX); //x 轴在底部

        axisX.setHasLines(true); //x 轴分割线

        // Y轴是根据数据的大小自动设置Y轴上限
        Axis axisY = new Axis();
        axisY.setName("");
        axisY.setTextSize(10);
        lineData.setAxisYLeft(axisY);

        lineChart.setInteractive(true);
        lineChart.setZoomType(ZoomType.HORIZONTAL);
        lineChart.setMaxZoom((float) 2);//最大放大比例
        lineChart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);
        lineChart.setLineChartData(lineData);
        lineChart.setVisibility(View.VISIBLE);

        // Read after setLineChartData so the maximum viewport spans the loaded data. Copying it
        // keeps the vertical range, and only the horizontal window narrows to x 0..10, which is
        // eleven exam slots. Later exams are reached by horizontal scrolling.
        Viewport v = new Viewport(lineChart.getMaximumViewport());
        v.left = 0;
        v.right = 10;
        lineChart.setCurrentViewport(v);
    }


}
