/*
 * Binds the nine views of the schedule fragment by id on construction and clears them all on
 * unbind. Each lookup is required, so a layout without one of these ids fails here, with the field
 * name in the message. unbind drops the target first, so a second call throws instead of clearing
 * again.
 */
package com.calsalia.wii.workbench.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;

import app.workbench.res.ViewIds;

public class C5ScheduleFragment_ViewBinding implements Unbinder {
    public C5ScheduleFragment target;

    public C5ScheduleFragment_ViewBinding(C5ScheduleFragment target, View source) {
        this.target = target;
        target.tvByWeek = Utils.findRequiredViewAsType(source, ViewIds.tvByWeek, "field 'tvByWeek'", TextView.class);
        target.tvByMonth = Utils.findRequiredViewAsType(source, ViewIds.tvByMonth, "field 'tvByMonth'", TextView.class);
        target.calendarLayout = Utils.findRequiredViewAsType(source, ViewIds.calendarLayout, "field 'calendarLayout'", CalendarLayout.class);
        target.calendarView = Utils.findRequiredViewAsType(source, ViewIds.calendarView, "field 'calendarView'", CalendarView.class);
        target.tvPrevious = Utils.findRequiredViewAsType(source, ViewIds.tvPrevious, "field 'tvPrevious'", TextView.class);
        target.tvNext = Utils.findRequiredViewAsType(source, ViewIds.tvNext, "field 'tvNext'", TextView.class);
        // Bound as a plain View with no type check, unlike the other eight fields.
        target.scheduleContentView = Utils.findRequiredView(source, ViewIds.scheduleContentView, "field 'scheduleContentView'");
        target.rvCalendarBody = Utils.findRequiredViewAsType(source, ViewIds.rvCalendarBody, "field 'rvCalendarBody'", RecyclerView.class);
        target.tvMonth = Utils.findRequiredViewAsType(source, ViewIds.tvMonth, "field 'tvMonth'", TextView.class);
    }

    @Override
    public void unbind() {
        C5ScheduleFragment target = this.target;
        // The field is dropped before the views are cleared; the local copy still reaches the
        // target.
        if (target == null) { throw new IllegalStateException("Bindings already cleared."); }  this.target = null;
        target.tvByWeek = null;
        target.tvByMonth = null;
        target.calendarLayout = null;
        target.calendarView = null;
        target.tvPrevious = null;
        target.tvNext = null;
        target.scheduleContentView = null;
        target.rvCalendarBody = null;
        target.tvMonth = null;
    }
}
