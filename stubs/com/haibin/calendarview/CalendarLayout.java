// Stand-in for haibin CalendarView's CalendarLayout: holds the CalendarView and the content below
// it; expand shows the month, shrink the selected day's week.
package com.haibin.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class CalendarLayout extends LinearLayout {
    private int mContentViewTranslateY;

    public CalendarLayout(Context context) {
        this(context, null);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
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

    public boolean isExpand() {
        CalendarView view = calendarView();
        return view != null && view.isMonthMode();
    }
}
