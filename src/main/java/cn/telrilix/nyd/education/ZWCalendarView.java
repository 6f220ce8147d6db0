/*
 * Draws a month on a 7 by 7 cell grid: row 0 holds the weekday names, and rows 1 to 6 hold the
 * days, each placed by its offset from the weekday of the 1st. The shown year, month and selected
 * day are the state that drawing, touch handling and the listener callbacks all read; each setter
 * changes them and then calls invalidate. Month changes go through showMonth, which clamps the
 * selected day and reports change, while taps report select.
 */
package cn.telrilix.nyd.education;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 月历控件：第一行是星期（日~六），下面最多6行日期。
 * 月份从1开始；签到记录的key为 "yyyy-MM-dd"，值为true的日期画成已签到。
 * 点击某天时选中该天并回调 select(年, 月, 日, 星期)，星期为1(日)~7(六)。
 */
public class ZWCalendarView extends View {
    private static final String[] WEEKS = {"日", "一", "二", "三", "四", "五", "六"};

    private int year, month, selectDay;//当前显示的年月（月从1开始）和选中的日
    private int todayYear, todayMonth, todayDay;
    private Map<String, Boolean> signRecords = new HashMap<String, Boolean>();
    private SelectListener selectListener;
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ZWCalendarView(Context context) {
        this(context, null);
    }

    public ZWCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZWCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Calendar c = Calendar.getInstance();
        todayYear = c.get(Calendar.YEAR);
        // Calendar months start at 0, so 1 is added to keep the 1-based months used throughout
        // this class.
        todayMonth = c.get(Calendar.MONTH) + 1;
        todayDay = c.get(Calendar.DAY_OF_MONTH);
        year = todayYear;
        month = todayMonth;
        selectDay = todayDay;
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 14 scaled pixels converted to pixels, so the text follows the user's font-size setting.
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public interface SelectListener {
        //显示的年月改变
        void change(int year, int month);

        //选中某一天
        void select(int year, int month, int day, int week);
    }

    /**
     * 设置监听，并立即回调一次当前显示的年月
     */
    public void setSelectListener(SelectListener listener) {
        selectListener = listener;
        if (selectListener != null) {
            selectListener.change(year, month);
        }
    }

    public void setSignRecords(Map<String, Boolean> records) {
        // The map is kept by reference, not copied, so later changes to it appear on the next
        // redraw.
        signRecords = records;
        invalidate();
    }

    /**
     * 跳到某年某月某日并选中，month 从1开始，例如 selectDate(2017, 9, 3)
     */
    public void selectDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.selectDay = day;
        if (selectListener != null) {
            selectListener.change(year, month);
            // Reports both change and select, whereas a tap reports only select.
            selectListener.select(year, month, day, getWeek(day));
        }
        invalidate();
    }

    public void showPreviousMonth() {
        if (month == 1) {
            showMonth(year - 1, 12);
        } else {
            showMonth(year, month - 1);
        }
    }

    public void showNextMonth() {
        if (month == 12) {
            showMonth(year + 1, 1);
        } else {
            showMonth(year, month + 1);
        }
    }

    public void backToday() {
        selectDate(todayYear, todayMonth, todayDay);
    }

    private void showMonth(int year, int month) {
        this.year = year;
        this.month = month;
        //换月后选中的日超过本月天数时，选中本月最后一天
        selectDay = Math.min(selectDay, getMonthDays());
        if (selectListener != null) {
            selectListener.change(year, month);
        }
        invalidate();
    }

    //本月1日是星期几：0(日)~6(六)
    private int getFirstWeek() {
        Calendar c = Calendar.getInstance();
        // Calendar months are 0-based, hence month - 1; DAY_OF_WEEK runs from 1 (Sunday) to 7,
        // hence the final - 1.
        c.set(year, month - 1, 1);
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private int getMonthDays() {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    private int getWeek(int day) {
        // E.g. if the 1st is a Friday (first 5), day 3 gives (5 + 3 - 1) % 7 + 1 = 1, which is
        // Sunday.
        return (getFirstWeek() + day - 1) % 7 + 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // With no width constraint, 320 dp is used.
            width = (int) (320 * getResources().getDisplayMetrics().density);
        }
        //一行星期加6行日期；高度未给定时格子为正方形
        int height = width;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 7f;
        float cellH = getHeight() / 7f;
        float radius = Math.min(cellW, cellH) * 0.4f;
        // Ascent is negative, so subtracting half of ascent plus descent from a y value centres
        // the text vertically on it.
        float textOffset = (textPaint.descent() + textPaint.ascent()) / 2;
        //星期
        textPaint.setColor(Color.parseColor("#a1a0a5"));
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEKS[i], cellW * i + cellW / 2, cellH / 2 - textOffset, textPaint);
        }
        //日期
        int first = getFirstWeek();
        int days = getMonthDays();
        for (int day = 1; day <= days; day++) {
            // index counts slots from the grid's first date cell; e.g. first 6 and day 31 give
            // index 36, which is column 1 of row 6, the last row.
            int index = first + day - 1;
            float cx = cellW * (index % 7) + cellW / 2;
            float cy = cellH * (index / 7 + 1) + cellH / 2;
            // Keys are zero-padded, so month 9 and day 3 match only as 09 and 03 in a yyyy-MM-dd
            // key.
            Boolean signed = signRecords.get(String.format("%04d-%02d-%02d", year, month, day));
            textPaint.setColor(Color.parseColor("#333333"));
            if (signed != null && signed) {
                //已签到
                bgPaint.setStyle(Paint.Style.FILL);
                bgPaint.setColor(Color.parseColor("#f0c635"));
                canvas.drawCircle(cx, cy, radius, bgPaint);
                textPaint.setColor(Color.WHITE);
            }
            // The ring is drawn after the fill so that it sits on top of a signed day.
            if (day == selectDay) {
                bgPaint.setStyle(Paint.Style.STROKE);
                bgPaint.setStrokeWidth(radius / 8);
                bgPaint.setColor(Color.parseColor("#3da2f4"));
                canvas.drawCircle(cx, cy, radius, bgPaint);
            }
            // Today's blue text is skipped on a signed day, which keeps the white text on the
            // filled circle.
            if (year == todayYear && month == todayMonth && day == todayDay && (signed == null || !signed)) {
                textPaint.setColor(Color.parseColor("#3da2f4"));
            }
            canvas.drawText(String.valueOf(day), cx, cy - textOffset, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int col = (int) (event.getX() / (getWidth() / 7f));
            int row = (int) (event.getY() / (getHeight() / 7f));
            // Reverses the layout in onDraw; e.g. with first 5, a tap in row 1, column 5 gives day
            // 1. Taps on the weekday row or on empty cells fail the range check and are ignored.
            int day = (row - 1) * 7 + col - getFirstWeek() + 1;
            if (row >= 1 && col < 7 && day >= 1 && day <= getMonthDays()) {
                selectDay = day;
                invalidate();
                if (selectListener != null) {
                    selectListener.select(year, month, day, getWeek(day));
                }
            }
        }
        // Returning true also consumes ACTION_DOWN, which Android needs before it will deliver the
        // later ACTION_UP to this view.
        return true;
    }
}
