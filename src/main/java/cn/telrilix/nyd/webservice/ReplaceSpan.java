/*
 * A replacement span whose width is the width of the marker text it covers. It draws an underline
 * at that width and, once filled, centres mText on the line, shrinking the font if the text does
 * not fit. getSize records mWidth for draw and for SpanController's position maths, so draw relies
 * on getSize having run first. Clicks arrive through onClick, which passes the blank's id and this
 * span to the OnClick callback.
 */
package cn.telrilix.nyd.webservice;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

/**
 * 填空题里的一个空（由 SpanController.makeData 生成）：占住题目中的空位标记，
 * 画一条和标记一样宽的下划线，填了内容就把内容画在线上。
 * mText 为填入的内容，mObject 为填入时带的对象（点选题里是被点的答案视图）。
 */
public class ReplaceSpan extends ReplacementSpan {

    public String mText = "";
    public Object mObject;
    //第几个空，从0开始
    int mId;
    //正在编辑的空画浅蓝底色
    boolean mSelected;
    //空的宽度，等于空位标记的宽度
    int mWidth;
    private OnClick mOnClick;

    public ReplaceSpan(int id, OnClick onClick) {
        mId = id;
        mOnClick = onClick;
    }

    /**
     * 点击某个空的回调，id 为空的序号
     */
    public interface OnClick {
        void OnClick(TextView v, int id, ReplaceSpan span);
    }

    void onClick(TextView v) {
        if (mOnClick != null) {
            mOnClick.OnClick(v, mId, this);
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // Copying the paint's font metrics keeps the line height the same as for plain text.
        mWidth = Math.round(paint.measureText(text, start, end));
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            fm.ascent = pfm.ascent;
            fm.descent = pfm.descent;
            fm.top = pfm.top;
            fm.bottom = pfm.bottom;
            fm.leading = pfm.leading;
        }
        return mWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        int color = paint.getColor();
        float size = paint.getTextSize();
        if (mSelected) {
            paint.setColor(0x333DA2F4);
            canvas.drawRect(x, top, x + mWidth, bottom, paint);
            paint.setColor(color);
        }
        // The underline sits half the descent below the baseline.
        float lineY = y + paint.descent() / 2;
        canvas.drawLine(x, lineY, x + mWidth, lineY, paint);
        if (!TextUtils.isEmpty(mText)) {
            float w = paint.measureText(mText);
            //内容比空宽时缩小字号
            if (w > mWidth && w > 0) {
                // The size is scaled by the width ratio; for example, text 200 px wide in a 100 px
                // blank at size 40 is drawn at size 20.
                paint.setTextSize(size * mWidth / w);
                w = paint.measureText(mText);
            }
            canvas.drawText(mText, x + (mWidth - w) / 2, y, paint);
            // The size is restored so later text drawn with the same paint is unaffected.
            paint.setTextSize(size);
        }
    }
}
