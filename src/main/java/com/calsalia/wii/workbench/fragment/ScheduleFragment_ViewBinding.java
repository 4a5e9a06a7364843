/*
 * Looks up the schedule fragment's week and month toggles, calendar layout and view, previous and
 * next buttons, content container, body list and month label in an inflated view and writes them
 * into the fragment's fields. unbind clears them all again. The constructor does the lookups, so
 * it must run after the layout exists, and unbind may be called only once per binding.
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

public class ScheduleFragment_ViewBinding implements Unbinder {
  public ScheduleFragment target;

  /**
   * Each lookup fails when its id is missing or has another type, and the quoted field name goes
   * into the error, so a broken layout stops here instead of leaving a null field.
   */
  public ScheduleFragment_ViewBinding(ScheduleFragment target, View source) {
    this.target = target;

    target.tvByWeek = Utils.findRequiredViewAsType(source, ViewIds.tv_by_week, "field 'tvByWeek'", TextView.class);
    target.tvByMonth = Utils.findRequiredViewAsType(source, ViewIds.tv_by_month, "field 'tvByMonth'", TextView.class);
    target.calendarLayout = Utils.findRequiredViewAsType(source, ViewIds.calendar_layout, "field 'calendarLayout'", CalendarLayout.class);
    target.calendarView = Utils.findRequiredViewAsType(source, ViewIds.calendar_view, "field 'calendarView'", CalendarView.class);
    target.tvPrevious = Utils.findRequiredViewAsType(source, ViewIds.tv_previous, "field 'tvPrevious'", TextView.class);
    target.tvNext = Utils.findRequiredViewAsType(source, ViewIds.tv_next, "field 'tvNext'", TextView.class);
    // Kept as a plain View, so no type check is made for this one.
    target.scheduleContentView = Utils.findRequiredView(source, ViewIds.schedule_content_view, "field 'scheduleContentView'");
    target.rvCalendarBody = Utils.findRequiredViewAsType(source, ViewIds.rv_calendar_body, "field 'rvCalendarBody'", RecyclerView.class);
    target.tvMonth = Utils.findRequiredViewAsType(source, ViewIds.tv_month, "field 'tvMonth'", TextView.class);
  }

  @Override
  public void unbind() {
    ScheduleFragment target = this.target;
    // The first call nulls the target below, so a second call on the same binding throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
