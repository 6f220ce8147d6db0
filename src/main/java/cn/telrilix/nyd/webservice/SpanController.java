/*
 * Turns each run of three or more underscores in a question into a numbered blank. makeData puts a
 * ReplaceSpan for drawing and a ClickableSpan for taps on the same range, and keeps the spans in
 * order in mSpans. setData fills a blank either by index or into the first empty one, which isFill
 * finds. drawSpanRect marks one span as selected and computes its rectangle inside the TextView,
 * which setEtXY then uses to lay an EditText over the blank. makeData must run first, since the
 * other methods work on the spans and the TextView it stores.
 */
package cn.telrilix.nyd.webservice;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.RectF;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 填空题工具类：把题目里的空位标记换成可点击的 ReplaceSpan，并往空里填答案。
 * 空位标记：连续3个及以上的下划线算一个空，空有多宽就画多宽，例如 "床前明月光，疑是地上____。"
 * 一道题可以有多个空，按出现的顺序编号 0,1,2...
 * 点击空时回调传给 makeData 的 Activity（它要实现 ReplaceSpan.OnClick）。
 */
public class SpanController {

    /**
     * The match is greedy, so five underscores in a row form one blank of five, not several
     * blanks.
     */
    private static final Pattern BLANK = Pattern.compile("_{3,}");

    //输入题当前正在编辑的空
    public int mOldSpan;
    //最长的空位标记，输入框按它的长度限制字数；题目没有空时为10个下划线
    public String mWidthStr = "__________";
    private TextView mTv;
    private List<ReplaceSpan> mSpans = new ArrayList<ReplaceSpan>();

    public SpanController() {
    }

    /**
     * 解析题目文字，生成各个空并显示到 tv 上
     */
    public void makeData(Activity activity, TextView tv, String text) {
        mTv = tv;
        // Rebuilding starts clean: spans from a previous question are dropped and mOldSpan is
        // reset to 0.
        mSpans.clear();
        mOldSpan = 0;
        // An Activity that does not implement ReplaceSpan.OnClick still gets blanks, but taps on
        // them reach no callback.
        ReplaceSpan.OnClick onClick = activity instanceof ReplaceSpan.OnClick ? (ReplaceSpan.OnClick) activity : null;
        SpannableString ss = new SpannableString(text);
        Matcher m = BLANK.matcher(text);
        String widthStr = null;
        while (m.find()) {
            final ReplaceSpan span = new ReplaceSpan(mSpans.size(), onClick);
            ss.setSpan(span, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A ReplacementSpan only draws and cannot be tapped, so a ClickableSpan over the same
            // range routes the tap to it.
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    span.onClick((TextView) widget);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    //不用链接的颜色和下划线
                }
            }, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSpans.add(span);
            // Ties keep the first one; for example, blanks of 4, 6 and 6 underscores leave the
            // first 6-long blank.
            if (widthStr == null || m.group().length() > widthStr.length()) {
                widthStr = m.group();
            }
        }
        if (widthStr != null) {
            mWidthStr = widthStr;
        } else {
            mWidthStr = "__________";
        }
        // LinkMovementMethod is what delivers taps to ClickableSpans, and the transparent
        // highlight hides the tap flash.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setHighlightColor(Color.TRANSPARENT);
        tv.setText(ss);
    }

    /**
     * 把内容填进第一个还空着的空，返回这个空的序号；都填满了返回 -1
     */
    public int setData(String text, View v) {
        int index = isFill();
        if (index != -1) {
            setData(text, v, index);
        }
        return index;
    }

    /**
     * 把内容填进第 index 个空
     */
    public void setData(String text, View v, int index) {
        if (index < 0 || index >= mSpans.size()) {
            return;
        }
        ReplaceSpan span = mSpans.get(index);
        // Passing empty or null text makes the blank count as empty again for isFill.
        span.mText = text;
        span.mObject = v;
        if (mTv != null) {
            // A redraw is enough here because the blank's width comes from its marker, not from
            // mText.
            mTv.invalidate();
        }
    }

    /**
     * 返回第一个空着的空的序号，全部填满返回 -1
     */
    public int isFill() {
        for (int i = 0; i < mSpans.size(); i++) {
            if (TextUtils.isEmpty(mSpans.get(i).mText)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 高亮选中的空，返回它在 tv 中的位置
     */
    public RectF drawSpanRect(TextView tv, ReplaceSpan span) {
        for (ReplaceSpan s : mSpans) {
            // Only one span stays selected; passing a span that is not in mSpans clears every
            // highlight.
            s.mSelected = s == span;
        }
        tv.invalidate();
        RectF rect = new RectF();
        Layout layout = tv.getLayout();
        if (layout == null || !(tv.getText() instanceof Spanned)) {
            return rect;
        }
        int start = ((Spanned) tv.getText()).getSpanStart(span);
        if (start < 0) {
            return rect;
        }
        int line = layout.getLineForOffset(start);
        // Layout coordinates are converted to view coordinates by adding the total padding and
        // subtracting the scroll offset.
        rect.left = layout.getPrimaryHorizontal(start) + tv.getTotalPaddingLeft() - tv.getScrollX();
        // mWidth is the width recorded by the last getSize call.
        rect.right = rect.left + span.mWidth;
        rect.top = layout.getLineTop(line) + tv.getTotalPaddingTop() - tv.getScrollY();
        rect.bottom = layout.getLineBottom(line) + tv.getTotalPaddingTop() - tv.getScrollY();
        return rect;
    }

    /**
     * 把输入框移到 tv 中 rect 所在的位置，盖住这个空
     */
    public void setEtXY(TextView tv, EditText et, RectF rect) {
        // The field is positioned only when the rect has width and the EditText has a parent view;
        // otherwise it just takes focus.
        if (rect.width() > 0 && et.getParent() instanceof View) {
            int[] tvLoc = new int[2];
            int[] parentLoc = new int[2];
            tv.getLocationInWindow(tvLoc);
            ((View) et.getParent()).getLocationInWindow(parentLoc);
            ViewGroup.LayoutParams lp = et.getLayoutParams();
            lp.width = Math.round(rect.width());
            lp.height = Math.round(rect.height());
            et.setLayoutParams(lp);
            et.setPadding(0, 0, 0, 0);
            et.setBackgroundColor(Color.WHITE);
            et.setGravity(Gravity.CENTER);
            et.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize());
            // Window locations make the offset relative to the EditText's parent. For example, the
            // TextView at x 20, the parent at x 0 and rect.left 50 put the field at x 70.
            et.setX(tvLoc[0] - parentLoc[0] + rect.left);
            et.setY(tvLoc[1] - parentLoc[1] + rect.top);
        }
        et.requestFocus();
        et.setSelection(et.getText().length());
    }
}
