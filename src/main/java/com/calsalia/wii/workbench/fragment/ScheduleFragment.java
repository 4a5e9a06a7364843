/*
 * Shows a calendar that switches between week and month views, marks days that have duties, and
 * lists work areas and punch results for the selected day. Week or month changes set the title and
 * load that range's duties. Selecting a day loads its work areas, and three observers turn the
 * view model's data into adapter rows: work areas replace the list, and punch results are appended
 * after them. monthMode and selectedDay hold the current view and day, so refreshSchedule and
 * reloadSelectedDay can repeat the last loads later.
 */
package com.calsalia.wii.workbench.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.calsalia.wii.base.bean.SpaceInfoBean;
import com.calsalia.wii.workbench.bean.DutyBean;
import com.calsalia.wii.workbench.bean.MultiPunchResultBean;
import com.calsalia.wii.workbench.bean.PunchResultBean;
import com.calsalia.wii.workbench.bean.WorkAreaBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.plugin.core.ServiceLocator;
import app.ui.base.BaseNewFragment;
import app.workbench.res.LayoutIds;
import app.workbench.res.StringIds;
import app.workbench.res.ViewIds;
import app.workbench.adapter.HomeMultiItemAdapter;
import attendance.model.WorkAreaQuery;
import app.workbench.viewmodel.ScheduleViewModel;

/**
 * 工作台日历排班
 */
public class ScheduleFragment extends BaseNewFragment<ScheduleViewModel> {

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

    public HomeMultiItemAdapter adapter;
    /**
     * Tracks the last view the calendar reported, false for week view, so refreshSchedule can
     * rebuild the matching title.
     */
    public boolean monthMode = false;

    public Calendar selectedDay;

    /**
     * -1 means the layout height has not been recorded yet; adjustCalendarHeight records it once.
     */
    private int baseCalendarHeight = -1;

    public static ScheduleFragment newInstance() {
        ScheduleFragment fragment = new ScheduleFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Class<ScheduleViewModel> getViewModelClass() {
        return ScheduleViewModel.class;
    }

    @Override
    public void initViews() {
        // Without a bound calendar none of the listeners, observers or the adapter are set up.
        if (calendarView == null) {
            return;
        }
        tvByWeek.setOnClickListener(this::onWeekModeClick);
        tvByMonth.setOnClickListener(this::onMonthModeClick);
        tvPrevious.setOnClickListener(this::onPreviousClick);
        tvNext.setOnClickListener(this::onNextClick);
        calendarView.setOnViewChangeListener(this::onViewChanged);
        calendarView.post(this::adjustCalendarHeight);
        calendarView.setOnWeekChangeListener(this::showWeekTitle);
        calendarView.setOnMonthChangeListener(this::showMonthTitle);
        // Each reported selection becomes the selected day and loads the work areas for that date.
        calendarView.setOnCalendarSelectListener(new CalendarView.OnCalendarSelectListener() {
            @Override
            public void onCalendarOutOfRange(Calendar calendar) {

            }

            @Override
            public void onCalendarSelect(Calendar calendar, boolean isClick) {
                selectedDay = calendar;
                viewModel.loadWorkAreas(viewModel.formatDate(calendar));
            }
        });
        // Starts in week mode, which matches the initial false value of monthMode.
        updateSwitchLabels(false);
        tvByWeek.setSelected(true);
        tvByMonth.setSelected(false);
        viewModel.getDutiesLiveData().observe(getViewLifecycleOwner(), this::showSchemes);
        viewModel.getWorkAreasLiveData().observe(getViewLifecycleOwner(), this::showWorkAreas);
        viewModel.getPunchResultsLiveData().observe(getViewLifecycleOwner(), this::showPunchResults);
        adapter = new HomeMultiItemAdapter();
        adapter.setListener(this::openExceptionList);
        rvCalendarBody.setAdapter(adapter);
        // Runs last, so the listeners and the adapter are already in place for any callbacks it
        // causes.
        calendarView.scrollToCurrent();
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.SCHEDULE_FRAGMENT;
    }

    private void onWeekModeClick(View view) {
        if (view.isSelected()) {
            return;
        }
        // Tapping the tab that is already selected does nothing. The labels, the title and
        // monthMode are updated in onViewChanged, not here.
        calendarLayout.shrink();
        tvByWeek.setSelected(true);
        tvByMonth.setSelected(false);
    }

    private void onMonthModeClick(View view) {
        if (view.isSelected()) {
            return;
        }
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

    private void onViewChanged(boolean isMonthView) {
        if (calendarView != null) {
            calendarView.requestLayout();
        }
        if (rvCalendarBody != null) {
            rvCalendarBody.requestLayout();
        }
        // monthMode is set only here, so it follows the calendar's own switch and not the tab
        // taps.
        monthMode = isMonthView;
        updateSwitchLabels(isMonthView);
        updateTitle(isMonthView);
        adjustCalendarHeight();
    }

    public final void showSchemes(List<DutyBean> duties) {
        if (calendarView != null) {
            calendarView.setSchemeDate(viewModel.toCalendarMap(duties));
        }
    }

    /**
     * projectId and projectName are added only when the view model has space info; otherwise the
     * link opens with an empty map.
     */
    public void openExceptionList() {
        String deepLink = "xiaodangjia://flutter/attendance/exceptionList";
        HashMap<String, String> extra = new HashMap<>();
        SpaceInfoBean spaceInfo = viewModel.getSpaceInfo();
        if (spaceInfo != null) {
            extra.put("projectId", spaceInfo.getSpaceId());
            extra.put("projectName", spaceInfo.getName());
        }
        ServiceLocator.getInstance().getRouterService().navigate(getActivity(), deepLink, extra);
    }

    /**
     * Appends two placeholder rows: a no-data leave row flagged as first, and a no-record search
     * row.
     */
    public final void showEmptyState() {
        adapter.addData(WorkAreaQuery.forLeave(getString(StringIds.noDataHint), true));
        adapter.addData(WorkAreaQuery.forSearch(getString(StringIds.noRecordHint)));
    }


    /**
     * updateTitle reloads the duties for the visible week or month, and then the selected day's
     * work areas are loaded again.
     */
    public void refreshSchedule() {
        updateTitle(monthMode);
        viewModel.loadWorkAreas(viewModel.formatDate(selectedDay));
    }

    /**
     * Example: two results with two periods and one period give five rows: header, two punches,
     * header, one punch. Only the first non-null result's header is flagged as first, because
     * index counts only non-null results. The rows are appended to the current list.
     */
    public final void showPunchResults(List<MultiPunchResultBean> results) {
        if (results == null || results.isEmpty()) {
            showEmptyState();
            return;
        }
        List<WorkAreaQuery> items = new ArrayList<>();
        int index = 0;
        for (MultiPunchResultBean result : results) {
            if (result == null) {
                continue;
            }
            // The header text is the skill and duty names joined by a hyphen.
            WorkAreaQuery shift = WorkAreaQuery.forLeave(result.getSkillName()
                    + "-" + result.getDutyName(), index == 0);
            items.add(shift);
            List<PunchResultBean> details = result.getPunchDetailResultModelList();
            if (details != null) {
                for (PunchResultBean detail : details) {
                    items.add(WorkAreaQuery.forPunch(detail));
                }
            }
            index++;
        }
        adapter.addData(items);
    }

    /**
     * Replaces all rows. With no areas it sets a title, a hint made of the title, a full-width
     * colon and the no-work-area text, then appends the two empty-state rows.
     */
    public final void showWorkAreas(List<WorkAreaBean> areas) {
        List<WorkAreaQuery> items = new ArrayList<>();
        if (areas == null || areas.isEmpty()) {
            items.add(WorkAreaQuery.forList(getString(StringIds.workAreaTitle)));
            items.add(WorkAreaQuery.forSearch(getString(StringIds.workAreaTitle)
                    + "："  + getString(StringIds.noWorkAreaHint)));
            adapter.setList(items);
            showEmptyState();
            return;
        }
        items.add(WorkAreaQuery.forList(getString(StringIds.workAreaTitle)));
        for (WorkAreaBean area : areas) {
            if (area == null) {
                continue;
            }
            items.add(WorkAreaQuery.forWorkArea(area));
        }
        adapter.setList(items);
    }

    /**
     * Does nothing until a view model exists and a day has been selected.
     */
    public void reloadSelectedDay() {
        if (viewModel != null && selectedDay != null) {
            viewModel.loadWorkAreas(viewModel.formatDate(selectedDay));
        }
    }



    public final void adjustCalendarHeight() {
        if (calendarLayout == null) {
            return;
        }
        // Example: height 600 with offset -200 sets 400. The offset is added to the height measured
        // on the first call.
        if (baseCalendarHeight < 0) {
            // Recorded only once, so later calls add the offset to the first height and not to a
            // height an earlier call already set.
            baseCalendarHeight = calendarLayout.getHeight();
        }
        int contentHeight = baseCalendarHeight;
        int viewM = viewModel.getContentTranslateY(calendarLayout);
        contentHeight += viewM;
        calendarLayout.getLayoutParams().height = contentHeight;
        calendarLayout.requestLayout();
    }

    /**
     * In month mode the title comes from the selected day's year and month; in week mode it comes
     * from the current week's days. Both paths also load duties.
     */
    public final void updateTitle(boolean isMonthMode) {
        if (calendarView == null) {
            return;
        }
        if (isMonthMode) {
            Calendar selectedCalendar = calendarView.getSelectedCalendar();
            showMonthTitle(selectedCalendar.getYear(), selectedCalendar.getMonth());
        } else {
            List<Calendar> calendars = calendarView.getCurrentWeekCalendars();
            showWeekTitle(calendars);
        }
    }

    public final void showMonthTitle(int year, int month) {
        if (tvMonth == null) {
            return;
        }
        // No zero padding, so a single-digit month shows as one digit; the month's duties are then
        // loaded.
        String title = String.format(Locale.getDefault(), "%d-%d", year, month);
        tvMonth.setText(title);
        viewModel.loadDutiesOfMonth(year, month);
    }

    public final void updateSwitchLabels(boolean isMonthMode) {
        if (tvPrevious == null || tvNext == null) {
            return;
        }
        if (isMonthMode) {
            tvPrevious.setText(StringIds.previousMonth);
            tvNext.setText(StringIds.nextMonth);
        } else {
            tvPrevious.setText(StringIds.previousWeek);
            tvNext.setText(StringIds.nextWeek);
        }
    }

    /**
     * The title is the view model's text for the week's days, and the duties for that same range
     * are loaded.
     */
    public final void showWeekTitle(List<Calendar> calendars) {
        String rangeText = viewModel.formatRange(calendars);
        tvMonth.setText(rangeText);
        viewModel.loadDutiesInRange(calendars);
    }
}
