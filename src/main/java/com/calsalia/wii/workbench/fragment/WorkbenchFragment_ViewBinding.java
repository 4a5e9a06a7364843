/*
 * Binds a WorkbenchFragment to its inflated layout. The constructor finds each required view by id
 * in the source view, stores it in a fragment field, and attaches debounced click listeners that
 * forward to fragment methods; unbind later clears those fields and listeners. Views that carry a
 * click handler are also kept in this object's own fields so unbind can detach their listeners.
 * The constructor must run before unbind, and unbind works once per instance, since it nulls
 * target and a second call throws.
 */
package com.calsalia.wii.workbench.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.zhpan.bannerview.BannerViewPager;

import app.workbench.res.ViewIds;

public class WorkbenchFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  public WorkbenchFragment target;

  /**
   * Each view that gets a click listener is kept here, only so unbind can remove the listener;
   * views without a listener are stored on the fragment alone.
   */
  public View viewTvAttendanceApplyC4;

  public View viewIvRemind;

  public View viewTvCommunity;

  public View viewTodayTask;

  public View viewTodayTodoTask;

  public View viewCumulativeTask;

  public View viewScan;

  public View viewClockIn;

  /**
   * Each lookup throws if the id is missing from source, and findRequiredViewAsType or castView
   * also throw when the view is not of the given class; the quoted description names the field or
   * method for that exception's message. Lookups run in order, so a failure partway leaves earlier
   * fragment fields set, and later views get no field or listener.
   */
  public WorkbenchFragment_ViewBinding(final WorkbenchFragment target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a listener, so the view is found once and
    // then cast, stored and wired.
    View view;
    target.bannerViewPager = Utils.findRequiredViewAsType(source, ViewIds.bannerViewPager, "field 'bannerViewPager'", BannerViewPager.class);
    target.viewStatus = Utils.findRequiredView(source, ViewIds.viewStatus, "field 'viewStatus'");
    target.tvName = Utils.findRequiredViewAsType(source, ViewIds.tvName, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, ViewIds.tvCommunity, "field 'tvCommunity' and method 'goToProjectList'");
    target.tvCommunity = Utils.castView(view, ViewIds.tvCommunity, "field 'tvCommunity'", TextView.class);
    viewTvCommunity = view;
    // DebouncingOnClickListener drops clicks that arrive right after an accepted one, so a fast
    // double tap calls goToProjectList once; the debounce is shared by all such listeners, so a
    // near-simultaneous tap on another bound view is dropped too. The enter and exit calls bracket
    // the fragment call for click instrumentation.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.goToProjectList();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.tvTodayShiftInfo = Utils.findRequiredViewAsType(source, ViewIds.tvTodayShiftInfo, "field 'tvTodayShiftInfo'", TextView.class);
    target.tvTodayTask = Utils.findRequiredViewAsType(source, ViewIds.tvTodayTask, "field 'tvTodayTask'", TextView.class);
    target.tvTodayTodo = Utils.findRequiredViewAsType(source, ViewIds.tvTodayTodo, "field 'tvTodayTodo'", TextView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, ViewIds.viewPager, "field 'mViewPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, ViewIds.tabLayout, "field 'mTabLayout'", TabLayout.class);
    view = Utils.findRequiredView(source, ViewIds.ivRemind, "field 'ivRemind' and method 'goToUnreadList'");
    target.ivRemind = Utils.castView(view, ViewIds.ivRemind, "field 'ivRemind'", ImageView.class);
    viewIvRemind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.goToUnreadList();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.ivRemindDot = Utils.findRequiredViewAsType(source, ViewIds.ivRemindDot, "field 'ivRemindDot'", ImageView.class);
    target.tvTodayShiftKey = Utils.findRequiredViewAsType(source, ViewIds.tvTodayShiftKey, "field 'tvTodayShiftKey'", TextView.class);
    // Stored as a plain View with no type check, unlike the typed lookups around it.
    target.layoutWorkbenchAttendanceBoard = Utils.findRequiredView(source, ViewIds.layoutWorkbenchAttendanceBoard, "field 'layoutWorkbenchAttendanceBoard'");
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, ViewIds.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, ViewIds.appBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
    view = Utils.findRequiredView(source, ViewIds.tvAttendanceApplyC4, "field 'tvAttendanceApplyC4' and method 'goToAttendanceList'");
    target.tvAttendanceApplyC4 = Utils.castView(view, ViewIds.tvAttendanceApplyC4, "field 'tvAttendanceApplyC4'", TextView.class);
    viewTvAttendanceApplyC4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.goToAttendanceList();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    target.ivAttendanceApplyArrowC4 = Utils.findRequiredView(source, ViewIds.ivAttendanceApplyArrowC4, "field 'ivAttendanceApplyArrowC4'");
    target.layoutTasksC4 = Utils.findRequiredView(source, ViewIds.layoutTasksC4, "field 'layoutTasksC4'");
    target.tvWorkbenchAttendanceBoardTitle = Utils.findRequiredViewAsType(source, ViewIds.tvWorkbenchAttendanceBoardTitle, "field 'tvWorkbenchAttendanceBoardTitle'", TextView.class);
    target.ivFeedBack = Utils.findRequiredViewAsType(source, ViewIds.ivFeedBack, "field 'ivFeedBack'", ImageView.class);
    // This entry and the four after it get only a click listener and no fragment field, so the
    // handle kept here is their only reference for unbinding.
    view = Utils.findRequiredView(source, ViewIds.scanEntry, "method 'onScanClick'");
    viewScan = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.onScanClick();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, ViewIds.todayTaskEntry, "method 'goToWorkListTodayTask'");
    viewTodayTask = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.goToWorkListTodayTask();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, ViewIds.todayTodoTaskEntry, "method 'goToWorkListTodayTodoTask'");
    viewTodayTodoTask = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.goToWorkListTodayTodoTask();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, ViewIds.cumulativeTaskEntry, "method 'goToWorkListCumulativeTask'");
    viewCumulativeTask = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.goToWorkListCumulativeTask();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
    view = Utils.findRequiredView(source, ViewIds.clockInEntry, "method 'goToClockIn'");
    viewClockIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        NBSActionInstrumentation.onClickEventEnter(p0, this);
        target.goToClockIn();
        NBSActionInstrumentation.onClickEventExit();
      }
    });
  }

  @Override
  public void unbind() {
    WorkbenchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's view fields drops its references to this view hierarchy while the
    // fragment instance itself lives on.
    target.bannerViewPager = null;
    target.viewStatus = null;
    target.tvName = null;
    target.tvCommunity = null;
    target.tvTodayShiftInfo = null;
    target.tvTodayTask = null;
    target.tvTodayTodo = null;
    target.mViewPager = null;
    target.mTabLayout = null;
    target.ivRemind = null;
    target.ivRemindDot = null;
    target.tvTodayShiftKey = null;
    target.layoutWorkbenchAttendanceBoard = null;
    target.mSwipeRefreshLayout = null;
    target.mAppBarLayout = null;
    target.tvAttendanceApplyC4 = null;
    target.ivAttendanceApplyArrowC4 = null;
    target.layoutTasksC4 = null;
    target.tvWorkbenchAttendanceBoardTitle = null;
    target.ivFeedBack = null;

    // Each anonymous listener captures the fragment as target, so removing them drops the views'
    // reference back to the fragment.
    viewTvCommunity.setOnClickListener(null);
    viewTvCommunity = null;
    viewIvRemind.setOnClickListener(null);
    viewIvRemind = null;
    viewTvAttendanceApplyC4.setOnClickListener(null);
    viewTvAttendanceApplyC4 = null;
    viewScan.setOnClickListener(null);
    viewScan = null;
    viewTodayTask.setOnClickListener(null);
    viewTodayTask = null;
    viewTodayTodoTask.setOnClickListener(null);
    viewTodayTodoTask = null;
    viewCumulativeTask.setOnClickListener(null);
    viewCumulativeTask = null;
    viewClockIn.setOnClickListener(null);
    viewClockIn = null;
  }
}
