/*
 * Shows a student's exam scores, passed in through the launching Intent, as two charts: a bar
 * chart with one average per exam and a four-line chart with one line per subject. onCreate binds
 * the views and then calls setSelect(0), which parses the "data" JSON extra. That call fills the
 * bar entries and the shared point and axis-label lists. Only after that does initLineChart build
 * lines from those lists, so this order must be kept. The same setSelect switch also serves the
 * two buttons: case 1 opens ChengjiAddActivity with the stored phone extra, and case 2 finishes
 * the activity.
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
import com.github.mikephil.charting.data.BarEntry;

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

public class ChengjiActivity extends Activity implements View.OnClickListener {

    private BarChart barChart;
     public LineChartView lineChart;
     /**
      * Per-subject points, with x the 0-based exam index and y the score. setSelect(0) fills them
      * and initLineChart reads them, so all four lists stay the same length.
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
         // Registers this activity with the ExitApplication shared instance.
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
             break;
     }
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
                List<BarEntry> yVals = new ArrayList<>();
                final List<String> yVals2 = new ArrayList<>();

                Intent intent_get = getIntent();
                str_phone = intent_get.getStringExtra("phone");
                inputData = intent_get.getStringExtra("data");

                try {
                    // A malformed string or a missing key throws JSONException and shows the
                    // read-error toast. A "code" other than "0" shows the no-data toast, and both
                    // charts stay empty.
                    JSONObject jsonObject = new JSONObject(inputData);
                    String code = jsonObject.getString("code");
                    if(code.equals("0")){
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        int column = 0;
                        // Bar x positions start at 1 while line points start at 0, so exam k sits
                        // at x=k+1 in the bar chart.
                        int colu =1;
                        while (column < jsonArray.length()) {
                            JSONObject js = jsonArray.getJSONObject(column);
                            yVals2.add(js.getString("ksDate"));

                            mPoint_chinese.add(new PointValue(column,Float.parseFloat(js.getString("chineseCj"))));
                            mPoint_mathes.add(new PointValue(column,Float.parseFloat(js.getString("mathesCj"))));
                            mPoint_englise.add(new PointValue(column,Float.parseFloat(js.getString("englishCj"))));
                            mPoint_science.add(new PointValue(column,Float.parseFloat(js.getString("scienceCj"))));
                            mAxisXValues.add(new AxisValue(column).setLabel(js.getString("ksDate")));


                            // Parsed a second time here for the average; the same fields fed the
                            // line points above.
                            Float chinese = Float.parseFloat(js.getString("chineseCj"));
                            Float mathes = Float.parseFloat(js.getString("mathesCj"));
                            Float englist = Float.parseFloat(js.getString("englishCj"));
                            Float science = Float.parseFloat(js.getString("scienceCj"));
                            // 成绩为"0"的科目不计入平均分的科目数
                            float avg;
                            // Only the exact string "0" in english or science lowers the divisor.
                            // Example: chinese 90, mathes 80, english "0", science "0" gives 170/2
                            // = 85. With science "70" instead it gives 240/3 = 80, and with all
                            // four nonzero it divides by 4.
                            if (js.getString("englishCj").equals("0")) {
                                if(js.getString("scienceCj").equals("0")) {
                                    avg = (chinese + mathes + englist + science)/2;
                                }else {
                                    avg = (chinese + mathes + englist + science)/3;
                                }
                            }else {
                                if(js.getString("scienceCj").equals("0")) {
                                    avg = (chinese + mathes + englist + science)/3;
                                }else {
                                    avg = (chinese + mathes + englist + science)/4;
                                }
                            }
                            yVals.add(new BarEntry(colu, avg));
                            colu ++;
                            column ++;
                        }
                        // Appends one extra label after the per-exam dates, so the label list is
                        // one longer than the bar entries.
                        yVals2.add("AA");
                        // Passes the averages, the date labels, one orange colour and the value
                        // 100 to BarChartManager as a single series.
                        barChartManager.showBarChart(yVals, "", Color.parseColor("#FF7F00"), yVals2, 100);
                    }else {
                        Toast.makeText(this, "对不起，没有数据！", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "对不起，数据读取出错！", Toast.LENGTH_SHORT).show();
                }
                break;

            case 1:
                // 添加成绩
                Intent intent2 = new Intent(ChengjiActivity.this, ChengjiAddActivity.class);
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
     * maths, english, science, each with its own colour. It uses the exam dates as bottom-axis
     * labels and limits zooming and container scrolling to the horizontal direction, with at most
     * 2x zoom.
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
