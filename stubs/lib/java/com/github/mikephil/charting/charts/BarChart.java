// Stand-in for BarChart of MPAndroidChart v3 (com.github.PhilJay:MPAndroidChart), which no public registry serves.
// A plain stand-in, not the library: it only has what the app's BarChartManager calls. It keeps the
// values it is given and draws them as simple bars, one group per x label, one bar per series.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class BarChart extends View {

    private List<String> mLabels = new ArrayList<String>();
    private List<float[]> mGroups = new ArrayList<float[]>();
    private List<Integer> mColors = new ArrayList<Integer>();
    private List<String> mLegends = new ArrayList<String>();
    private float mMaxY;
    private int mFrom = 0;
    private int mTo = Integer.MAX_VALUE;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * groups: one array per x position with one value per series; labels: one per group;
     * colors and legends: one per series (empty legends are not drawn); maxY: top of the y axis,
     * 0 or less means the largest value.
     */
    public void setData(List<String> labels, List<float[]> groups, List<Integer> colors, List<String> legends, float maxY) {
        mLabels = new ArrayList<String>(labels);
        mGroups = new ArrayList<float[]>(groups);
        mColors = new ArrayList<Integer>(colors);
        mLegends = new ArrayList<String>(legends);
        mMaxY = maxY;
        invalidate();
    }

    /** The labels kept, one per group (read back by tests). */
    public List<String> getLabels() {
        return new ArrayList<String>(mLabels);
    }

    /** The values kept, one array per group with one value per series (read back by tests). */
    public List<float[]> getGroups() {
        return new ArrayList<float[]>(mGroups);
    }

    /**
     * Draws only the groups with index from (inclusive) to to (exclusive).
     */
    public void setXRange(int from, int to) {
        mFrom = from;
        mTo = to;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textSize = 12 * getResources().getDisplayMetrics().density;
        mPaint.setTextSize(textSize);
        int w = getWidth();
        int h = getHeight();
        int from = Math.max(0, mFrom);
        int to = Math.min(mGroups.size(), mTo);
        if (to <= from) {
            mPaint.setColor(Color.GRAY);
            mPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("暂无数据", w / 2f, h / 2f, mPaint);
            return;
        }
        int series = Math.max(1, mColors.size());
        float max = mMaxY;
        for (int g = from; g < to; g++) {
            for (float v : mGroups.get(g)) {
                if (mMaxY <= 0 && v > max) {
                    max = v;
                }
            }
            series = Math.max(series, mGroups.get(g).length);
        }
        if (max <= 0) {
            max = 1;
        }
        // legends in the first text row
        mPaint.setTextAlign(Paint.Align.LEFT);
        float lx = 0;
        for (int s = 0; s < mLegends.size(); s++) {
            String legend = mLegends.get(s);
            if (legend == null || legend.length() == 0) {
                continue;
            }
            mPaint.setColor(s < mColors.size() ? mColors.get(s) : Color.GRAY);
            canvas.drawText(legend, lx, textSize, mPaint);
            lx += mPaint.measureText(legend) + textSize;
        }
        float top = textSize * 2.5f;
        float bottom = h - textSize * 1.5f;
        float groupW = (float) w / (to - from);
        float barW = groupW * 0.8f / series;
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int g = from; g < to; g++) {
            float[] values = mGroups.get(g);
            float gx = (g - from) * groupW + groupW * 0.1f;
            for (int s = 0; s < values.length; s++) {
                float barH = Math.min(Math.max(values[s], 0) / max, 1) * (bottom - top);
                float left = gx + s * barW;
                mPaint.setColor(s < mColors.size() ? mColors.get(s) : Color.GRAY);
                canvas.drawRect(left, bottom - barH, left + barW, bottom, mPaint);
                mPaint.setColor(Color.DKGRAY);
                float v = values[s];
                canvas.drawText(v == (int) v ? String.valueOf((int) v) : String.valueOf(v),
                        left + barW / 2, bottom - barH - textSize * 0.3f, mPaint);
            }
            if (g < mLabels.size() && mLabels.get(g) != null) {
                mPaint.setColor(Color.DKGRAY);
                canvas.drawText(mLabels.get(g), (g - from) * groupW + groupW / 2, h - textSize * 0.3f, mPaint);
            }
        }
        mPaint.setColor(Color.GRAY);
        canvas.drawLine(0, bottom, w, bottom, mPaint);
    }
}
