/*
 * Converts chart data, given either as BarEntry values or as parallel lists, into one label and
 * one float array per bar group. It then passes these, with colours, names and a y maximum, to
 * mBarChart.setData.
 */
package cn.telrilix.nyd.webservice;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 柱状图工具：把界面整理好的数据交给 BarChart 显示
 */
public class BarChartManager {

    private BarChart mBarChart;

    public BarChartManager(BarChart barChart) {
        mBarChart = barChart;
    }

    /**
     * 单组柱状图。每个 BarEntry 一根柱子，x 从 1 开始，第 x 根柱子的标签取 xLabels 的第 x-1 项
     * （多出来的标签不显示）；yMax 为 y 轴最大值，不大于 0 时按数据最大值。
     */
    public void showBarChart(List<BarEntry> entries, String label, int color, List<String> xLabels, int yMax) {
        List<String> labels = new ArrayList<String>();
        List<float[]> groups = new ArrayList<float[]>();
        for (BarEntry entry : entries) {
            // For example, an entry with x 1 gets the first label, while an entry with x 0 or an x
            // beyond the list gets an empty label.
            labels.add(labelAt(xLabels, entry.getX()));
            groups.add(new float[]{entry.getY()});
        }
        mBarChart.setData(labels, groups, Collections.singletonList(color), Collections.singletonList(label), yMax);
    }

    /**
     * 多组柱状图。xValues 为每组的 x（从 1 开始），yValues 每个系列一个列表，与 names、colors 一一对应；
     * 每组的标签取 xLabels 的第 x-1 项。
     */
    public void showMoreBarChart(List<Float> xValues, List<List<Float>> yValues, List<String> names, List<Integer> colors, List<String> xLabels) {
        List<String> labels = new ArrayList<String>();
        List<float[]> groups = new ArrayList<float[]>();
        for (int i = 0; i < xValues.size(); i++) {
            float[] group = new float[yValues.size()];
            for (int s = 0; s < yValues.size(); s++) {
                // A series shorter than xValues is padded with 0. For example, two series of
                // lengths 3 and 2 with three x values give the last group {y, 0}.
                group[s] = i < yValues.get(s).size() ? yValues.get(s).get(i) : 0;
            }
            labels.add(labelAt(xLabels, xValues.get(i)));
            groups.add(group);
        }
        mBarChart.setData(labels, groups, colors, names, 0);
    }

    /**
     * 只显示下标 min 到 max（不含）之间的组；每组下面都画标签，labelCount 不需要
     */
    public void setXAxis(int labelCount, int min, int max) {
        mBarChart.setXRange(min, max);
    }

    private String labelAt(List<String> xLabels, float x) {
        // Math.round maps a float x to a 1-based index, so x 2.4 picks the second label and x 2.6
        // picks the third.
        int index = Math.round(x) - 1;
        return index >= 0 && index < xLabels.size() ? xLabels.get(index) : "";
    }
}
