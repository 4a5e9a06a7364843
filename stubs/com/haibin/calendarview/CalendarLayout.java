// Stand-in for haibin CalendarView's CalendarLayout: holds the CalendarView and the content below
// it; expand shows the month, shrink the selected day's week; app:default_status (expand | shrink) is the
// mode shown once the calendar is attached.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {
    private int mContentViewTranslateY;
    private final int defaultStatus;

    public CalendarLayout(Context context) {
        this(context, null);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        defaultStatus = attrs == null ? 0 : attrs.getAttributeIntValue("http://schemas.android.com/apk/res-auto", "default_status", 0);
    }

    private CalendarView calendarView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CalendarView) {
                return (CalendarView) child;
            }
        }
        return null;
    }

    public boolean expand() {
        CalendarView view = calendarView();
        if (view == null) {
            return false;
        }
        view.setMonthMode(true);
        mContentViewTranslateY = 0;
        return true;
    }

    public boolean shrink() {
        CalendarView view = calendarView();
        if (view == null) {
            return false;
        }
        view.setMonthMode(false);
        mContentViewTranslateY = 0;
        return true;
    }

    boolean shrinkByDefault() {
        return defaultStatus == 1;
    }

    public boolean isExpand() {
        CalendarView view = calendarView();
        return view != null && view.isMonthMode();
    }
}
