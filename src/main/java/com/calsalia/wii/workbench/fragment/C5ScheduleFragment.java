/*
 * Shows a calendar that switches between week and month views, marks days that have duties, and
 * lists work areas and punch results for the selected day below it. Week or month changes set the
 * title and ask the view model to load that range. Selecting a day asks for that day's data, and
 * three observers turn the results into adapter rows: work areas replace the list, and punch
 * results are appended after them. An event bus subscriber reloads the day when a punch event
 * arrives while today is selected. initViews registers that subscriber and wires the views, and
 * onDestroy unregisters it.
 */
package com.calsalia.wii.workbench.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.calsalia.wii.workbench.bean.C5DutyBean;
import com.calsalia.wii.workbench.bean.C5MultiPunchResultBean;
import com.calsalia.wii.workbench.bean.C5PunchResultBean;
import com.calsalia.wii.workbench.bean.C5WorkAreaBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.client.modules.base.event.PunchEvent;
import app.plugin.core.ServiceLocator;
import app.ui.base.BaseNewFragment;
import app.common.util.DateUtil;
import app.common.util.LogUtils2;
import app.workbench.res.LayoutIds;
import app.workbench.res.StringIds;
import app.workbench.res.ViewIds;
import app.workbench.adapter.WorkbenchMultiAdapter;
import attendance.model.PunchQuery;
import app.workbench.viewmodel.CalendarViewModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class C5ScheduleFragment extends BaseNewFragment<CalendarViewModel> {
    @BindView(ViewIds.tvByWeek)
    public TextView tvByWeek;
    @BindView(ViewIds.tvByMonth)
    public TextView tvByMonth;

    @BindView(ViewIds.calendarLayout)
    public CalendarLayout calendarLayout;
    @BindView(ViewIds.calendarView)
    public CalendarView calendarView;

    @BindView(ViewIds.tvPrevious)
    public TextView tvPrevious;
    @BindView(ViewIds.tvNext)
    public TextView tvNext;
    @BindView(ViewIds.scheduleContentView)
    public View scheduleContentView;
    @BindView(ViewIds.rvCalendarBody)
    public RecyclerView rvCalendarBody;
    @BindView(ViewIds.tvMonth)
    public TextView tvMonth;

    /**
     * showWorkAreas replaces all rows, while showPunchResults and showEmptyState append. Punch
     * rows added before the work areas arrive are therefore cleared when the work areas arrive.
     */
    public WorkbenchMultiAdapter scheduleAdapter;

    /**
     * Set only by the select listener, so it is null until the calendar reports a first selection.
     */
    public Calendar selectedDay;

    /**
     * -1 means the layout height has not been recorded yet; adjustCalendarHeight records it once.
     */
    private int baseCalendarHeight = -1;

    @Override
    public Class<CalendarViewModel> getViewModelClass() {
        return CalendarViewModel.class;
    }

    @Override
    public void initViews() {
        // Registered before the null check, and unregistered only in onDestroy. initViews may run
        // again before that, so the subscriber is registered only when it is not registered yet.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Without a bound calendar the rest of the wiring is skipped; only the event bus
        // registration above has run.
        if (calendarView == null) { return; }
        tvByWeek.setOnClickListener(this::onWeekModeClick);
        tvByMonth.setOnClickListener(this::onMonthModeClick);
        tvPrevious.setOnClickListener(this::onPreviousClick);
        tvNext.setOnClickListener(this::onNextClick);
        calendarView.setOnViewChangeListener(this::onViewChanged);
        // Posted, so the first height adjustment runs on a later turn of the main message queue
        // and not during this setup.
        calendarView.post(this::adjustCalendarHeight);
        calendarView.setOnWeekChangeListener(this::showWeekTitle);
        calendarView.setOnMonthChangeListener(this::showMonthTitle);
        // Each reported selection, clicked or not, becomes the selected day and asks the view
        // model for that date's data.
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {  }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                selectedDay = calendar;
                if (calendar.isCurrentDay()) {
                    LogUtils2.log("=====>", " 是今天");
                }
                else {
                    LogUtils2.log("=====>", " 不是是今天");
                }
                viewModel.onDateSelected(viewModel.formatDate(calendar));
            }
        });
        // Starts in week mode: week labels on the buttons and the week tab selected.
        updateSwitchLabels(false);
        tvByWeek.setSelected(true);
        tvByMonth.setSelected(false);
        // These observers use the view lifecycle as owner, not the fragment.
        viewModel.getDutyLiveData().observe(getViewLifecycleOwner(), this::showSchemes);
        viewModel.getWorkAreaLiveData().observe(getViewLifecycleOwner(), this::showWorkAreas);
        viewModel.getMultiPunchLiveData().observe(getViewLifecycleOwner(), this::showPunchResults);
        scheduleAdapter = new WorkbenchMultiAdapter();
        scheduleAdapter.setRetryListener(this::openPunchUnnormal);
        rvCalendarBody.setAdapter(scheduleAdapter);
        // Runs last, so the listeners and the adapter are already in place for any callbacks it
        // causes.
        calendarView.scrollToCurrent();
    }




    @Override
    public int getLayoutId() {
        return LayoutIds.C5_SCHEDULE_FRAGMENT;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Runs on the main thread. It reloads only when the selected day, formatted by the view model,
     * equals today's date from DateUtil. A punch while another day is selected changes nothing
     * shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPunchEvent(PunchEvent event) {
        if (viewModel != null) {
            String currentDate = DateUtil.getCurrentDate();
            String selectDate = viewModel.formatDate(selectedDay);
            if (currentDate.equals(selectDate)) {
                viewModel.onDateSelected(selectDate);
            }
        }
    }


    private void onWeekModeClick(View view) {
        // Tapping the tab that is already selected does nothing. The buttons' labels and the title
        // are updated in onViewChanged, not here.
        if (view.isSelected()) { return; }
        calendarLayout.shrink();
        tvByWeek.setSelected(true);
        tvByMonth.setSelected(false);
    }

    private void onMonthModeClick(View view) {
        if (view.isSelected()) { return;}
        calendarLayout.expand();
        tvByWeek.setSelected(false);
        tvByMonth.setSelected(true);
    }

    private void onPreviousClick(View view) {
        calendarView.scrollToPre(true);
    }

    private void onNextClick(View view) {
        calendarView.scrollToNext(true);
    }

    /**
     * Handles the calendar's switch between week and month view. Both views get a new layout pass,
     * and updateTitle also starts a load for the new range before the height is adjusted.
     */
    private void onViewChanged(boolean isMonthView) {
        if (calendarView != null) { calendarView.requestLayout(); }
        if (rvCalendarBody != null) { rvCalendarBody.requestLayout(); }
        updateSwitchLabels(isMonthView);
        updateTitle(isMonthView);
        adjustCalendarHeight();
    }


    /**
     * The view model turns the duties into a date-keyed scheme map that marks those days in the
     * calendar.
     */
    public final void showSchemes(List<C5DutyBean> duties) {
        if (calendarView != null) {
            calendarView.setSchemeDate(viewModel.mapDutiesByDate(duties));
        }
    }

    public void openPunchUnnormal() {
        String deepLink = "xiaodangjia://flutter/punch_in/punchUnnormal";
        ServiceLocator.getInstance().getRouterService().navigate(getActivity(), deepLink,
                new HashMap<>());
    }

    /**
     * Appends two placeholder rows: a no-data leave row flagged as first, and a no-record search
     * row.
     */
    public final void showEmptyState() {
        scheduleAdapter.addData(PunchQuery.forLeave(getString(StringIds.noDataHint),
                null, true));
        scheduleAdapter.addData(PunchQuery.forSearch(getString(StringIds.noRecordHint)));
    }


    /**
     * Example: two results with two periods and one period give five rows: header, two punches,
     * header, one punch. Only the first non-null result's header is flagged as first, because
     * index counts only non-null results. The rows are appended to the current list.
     */
    public final void showPunchResults(List<C5MultiPunchResultBean> results) {
        if (results == null || results.isEmpty()) {
            showEmptyState();
            return;
        }
        List<PunchQuery> items = new ArrayList<>();
        int index = 0;
        for (C5MultiPunchResultBean result : results) {
            if (result == null) {
                continue;
            }
            StringBuilder builder = new StringBuilder();
            // The header text is the group and shift names joined by a hyphen, with a fixed prefix
            // when the selected day is today.
            if (selectedDay != null && selectedDay.isCurrentDay()) {
                builder.append("(今日)");
            }
            builder.append(result.getGroupName())
                    .append("-")
                    .append(result.getShiftName());
            PunchQuery shift = PunchQuery.forLeave(builder.toString(), result.getLeaveList(),
                    index == 0);
            items.add(shift);
            List<C5PunchResultBean> details = result.getPeriodList();
            if (details != null) {
                for (C5PunchResultBean detail : details) {
                    items.add(PunchQuery.forPunch(detail));
                }
            }
            index++;
        }
        scheduleAdapter.addData(items);
    }

    /**
     * Replaces all rows. With no areas it sets a title and a no-work-area hint, then appends the
     * two empty-state rows, four rows in all. Otherwise the title is followed by one row per
     * non-null area.
     */
    public final void showWorkAreas(List<C5WorkAreaBean> areas) {
        List<PunchQuery> items = new ArrayList<>();
        if (areas == null || areas.isEmpty()) {
            items.add(PunchQuery.forList(getString(StringIds.workAreaTitle)));
            items.add(PunchQuery.forSearch(getString(StringIds.noWorkAreaHint)));
            scheduleAdapter.setList(items);
            showEmptyState();
            return;
        }
        items.add(PunchQuery.forList(getString(StringIds.workAreaTitle)));
        for (C5WorkAreaBean area : areas) {
            if (area == null) {
                continue;
            }
            items.add(PunchQuery.forWorkArea(area));
        }
        scheduleAdapter.setList(items);
    }

    /**
     * The new height is the height measured on the first call plus the view model's offset. For
     * example, 600 + (-200) sets 400, and repeated calls set 400 again.
     */
    public final void adjustCalendarHeight() {
        if (calendarLayout == null) { return; }
        // Recorded only once, so later calls add the offset to the first height and not to a
        // height an earlier call already set.
        if (baseCalendarHeight < 0) {
            baseCalendarHeight = calendarLayout.getHeight();
        }
        int contentHeight = baseCalendarHeight;
        int viewM = viewModel.getCalendarTranslateY(
                calendarLayout);
        contentHeight += viewM;
        calendarLayout.getLayoutParams().height = contentHeight;
        calendarLayout.requestLayout();
    }

    /**
     * In month mode the title comes from the selected day's year and month; in week mode it comes
     * from the current week's days. Both paths also start a load.
     */
    public final void updateTitle(boolean isMonthMode) {
        if (calendarView == null) { return; }
        if (isMonthMode) {
            Calendar selectedCalendar = calendarView.getSelectedCalendar();
            showMonthTitle(selectedCalendar.getYear(), selectedCalendar.getMonth());
        }
        else {
            List<Calendar> calendars = calendarView.getCurrentWeekCalendars();
            showWeekTitle(calendars);
        }
    }

    public final void showMonthTitle(int year, int month) {
        if (tvMonth == null) { return; }
        // No zero padding, so a single-digit month shows as one digit.
        String title = String.format(Locale.getDefault(), "%d-%d", year, month);
        tvMonth.setText(title);
        // Each month title that is shown, whether from a mode switch or a month change, asks the
        // view model to load that month.
        viewModel.loadMonth(year, month);
    }

    public final void updateSwitchLabels(boolean isMonthMode) {
        if (tvPrevious == null || tvNext == null) { return; }
        if (isMonthMode) {
            tvPrevious.setText(StringIds.previousMonth);
            tvNext.setText(StringIds.nextMonth);
        }
        else {
            tvPrevious.setText(StringIds.previousWeek);
            tvNext.setText(StringIds.nextWeek);
        }
    }

    /**
     * The title is the view model's text for the week's days, and that same range is passed on to
     * be loaded.
     */
    public final void showWeekTitle(List<Calendar> calendars) {
        String rangeText = viewModel.formatRange(calendars);
        tvMonth.setText(rangeText);
        viewModel.loadSelectedRange(calendars);
    }


}
