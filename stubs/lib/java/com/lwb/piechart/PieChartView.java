// Stand-in for PieChartView of the piechart library com.lwb.piechart, which no public registry serves.
// A plain stand-in, not the library, with only the members the app calls: it keeps the items it is
// given and draws them as ring slices, each with a short line to its "name value" label.
package com.lwb.piechart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PieChartView extends View {

    private List<ItemType> mItems = new ArrayList<ItemType>();
    //slice gap, px at the outer edge
    private int mPieCell;
    //length of the line from a slice to its label, px
    private int mCell = 20;
    //hole radius as a fraction of the outer radius
    private float mInnerRadius;
    private int mItemTextSize = 30;
    //gap between the line end and the label, px
    private int mTextPadding = 5;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChartView(Context context) {
        super(context);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPieCell(int pieCell) {
        mPieCell = pieCell;
        invalidate();
    }

    public void setCell(int cell) {
        mCell = cell;
        invalidate();
    }

    public void setInnerRadius(float innerRadius) {
        mInnerRadius = innerRadius;
        invalidate();
    }

    public void setItemTextSize(int itemTextSize) {
        mItemTextSize = itemTextSize;
        invalidate();
    }

    public void setTextPadding(int textPadding) {
        mTextPadding = textPadding;
        invalidate();
    }

    public void addItemType(ItemType itemType) {
        mItems.add(itemType);
        invalidate();
    }

    /** The "name value" labels of the slices drawn, i.e. the items with a value above 0 (read back by tests). */
    public List<String> getSliceLabels() {
        List<String> out = new ArrayList<String>();
        for (ItemType item : mItems) {
            if (item.value > 0) {
                out.add(item.name + " " + item.value);
            }
        }
        return out;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int total = 0;
        for (ItemType item : mItems) {
            if (item.value > 0) {
                total += item.value;
            }
        }
        if (total == 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - mCell - mTextPadding - mItemTextSize;
        radius = Math.max(radius, Math.min(cx, cy) / 3);
        float ringWidth = radius * (1 - Math.max(0, Math.min(mInnerRadius, 0.95f)));
        float mid = radius - ringWidth / 2;
        RectF oval = new RectF(cx - mid, cy - mid, cx + mid, cy + mid);
        float gap = (float) Math.toDegrees((double) mPieCell / radius);
        mPaint.setTextSize(mItemTextSize);
        float start = -90;
        for (ItemType item : mItems) {
            if (item.value <= 0) {
                continue;
            }
            float sweep = item.value * 360f / total;
            mPaint.setColor(item.color);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(ringWidth);
            float drawSweep = sweep < 360 ? Math.max(sweep - gap, 0.5f) : sweep;
            canvas.drawArc(oval, start + (sweep - drawSweep) / 2, drawSweep, false, mPaint);
            // line and label at the middle of the slice
            double angle = Math.toRadians(start + sweep / 2);
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            mPaint.setStrokeWidth(2);
            canvas.drawLine(cx + radius * cos, cy + radius * sin,
                    cx + (radius + mCell) * cos, cy + (radius + mCell) * sin, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
            float tx = cx + (radius + mCell) * cos + (cos >= 0 ? mTextPadding : -mTextPadding);
            float ty = cy + (radius + mCell) * sin + mItemTextSize / 3f;
            canvas.drawText(item.name + " " + item.value, tx, ty, mPaint);
            start += sweep;
        }
    }

    public static class ItemType {
        String name;
        int value;
        int color;

        public ItemType(String name, int value, int color) {
            this.name = name;
            this.value = value;
            this.color = color;
        }
    }
}
