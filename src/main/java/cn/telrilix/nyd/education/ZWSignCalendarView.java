/*
 * Adds no behaviour to ZWCalendarView and exposes only its one- and two-argument constructors, so
 * it cannot be built with a default style attribute.
 */
package cn.telrilix.nyd.education;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 签到型日历，与 ZWCalendarView 相同
 */
public class ZWSignCalendarView extends ZWCalendarView {
    public ZWSignCalendarView(Context context) {
        super(context);
    }

    public ZWSignCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
