/*
 * Helpers for a calendar screen. They format calendar days as zero-padded text, compute the
 * millisecond bounds of a month, and turn duty records into marked calendar days keyed by date.
 * They also read the calendar layout's content offset by reflection. loadMonth and
 * loadSelectedRange reduce a month or a selected range to start and end millis and pass them to
 * loadDateRange.
 */
package app.workbench.viewmodel;

import android.text.TextUtils;

import com.haibin.calendarview.CalendarLayout;
import com.calsalia.wii.workbench.bean.C5DutyBean;
import com.calsalia.wii.workbench.bean.C5MultiPunchResultBean;
import com.calsalia.wii.workbench.bean.C5WorkAreaBean;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.ui.base.BaseViewModel;
import app.common.util.CollectionUtil;
import app.common.util.DateUtil;
import androidx.lifecycle.MutableLiveData;

public class CalendarViewModel extends BaseViewModel {

    public final MutableLiveData<List<C5DutyBean>> dutyLiveData = new MutableLiveData<>();
    public final MutableLiveData<List<C5WorkAreaBean>> workAreaLiveData = new MutableLiveData<>();
    public final MutableLiveData<List<C5MultiPunchResultBean>> multiPunchLiveData = new MutableLiveData<>();

    public int getCalendarTranslateY(CalendarLayout calendarLayout) {
        if (calendarLayout == null){
            return 0;
        }
        int ret = 0;
        try {
            // Reads the private mContentViewTranslateY field of the layout by reflection. A
            // missing field, a different type or any other exception is printed and gives 0, the
            // same as a null layout.
            Field contentViewTranslateY = calendarLayout.getClass().getDeclaredField("mContentViewTranslateY");
            contentViewTranslateY.setAccessible(true);
            ret = (int) contentViewTranslateY.get(calendarLayout);
        } catch (Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    public String formatDate(com.haibin.calendarview.Calendar calendar){
        if (calendar == null){
            return "";
        }
        StringBuilder s = new StringBuilder();
        s.append(calendar.getYear()).append("-");
        // Month and day are padded to two digits, so month 3 and day 9 appear as 03 and 09.
        if (calendar.getMonth() < 10) {
            s.append("0");
        }
        s.append(calendar.getMonth()).append("-");
        if (calendar.getDay() < 10) {
            s.append("0");
        }
        s.append(calendar.getDay());
        return s.toString();
    }

    public MutableLiveData<List<C5DutyBean>> getDutyLiveData() {
        return dutyLiveData;
    }
    public static long firstDayMillis(int year, int month){
        String month_first = formatFirstDay(year, month);
        // Builds the text of the 1st and parses it back, relying on formatFirstDay's zero padding
        // to match the yyyy-MM-dd pattern.
        return DateUtil.parseToMillis(month_first, "yyyy-MM-dd");
    }

    public static long lastDayMillis(int year, int month){
        Calendar ca = Calendar.getInstance();
        ca.set(Calendar.YEAR, year);
        // month is 1-based here while Calendar.MONTH is 0-based, hence the minus one.
        ca.set(Calendar.MONTH, month - 1);
        ca.set(Calendar.DAY_OF_MONTH, 1);//设置为1号,当前日期既为本月第一天
        // Setting day 1 first keeps the month in place. If today were the 31st and the target
        // month had 30 days, setting only the month would roll into the next month before
        // getActualMaximum is read. Hour, minute and second stay those of the current time.
        ca.set(Calendar.DAY_OF_MONTH, ca.getActualMaximum(Calendar.DAY_OF_MONTH));
        return ca.getTimeInMillis();
    }

    public static String formatFirstDay(int year, int month) {
        StringBuilder s = new StringBuilder();
        s.append(year).append("-");
        if (month < 10) {
            s.append("0");
        }
        s.append(month).append("-").append("01");
        return s.toString();
    }

    public static String joinWithComma(List<String> names) {
        if (names == null || names.size() == 0) {
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        for (String name : names) {
            // Each name gets a trailing comma and the last one is cut off, so A and B give A,B. A
            // null name appends the text null.
            buffer.append(name).append(",");
        }
        return buffer.substring(0, buffer.length() - 1);
    }
    public void loadMonth(int year, int month) {
        long startMonthTime = firstDayMillis(year, month);
        long endMonthTime = lastDayMillis(year, month);
        loadDateRange(startMonthTime, endMonthTime);
    }

    public void loadDateRange(long startMillis, long endMillis) {

    }

    public Map<String, com.haibin.calendarview.Calendar> mapDutiesByDate(List<C5DutyBean> data){
        Map<String, com.haibin.calendarview.Calendar> scheme = new HashMap<>();
        if (!CollectionUtil.isNullOrEmpty(data)) {
            com.haibin.calendarview.Calendar calendar;
            for (C5DutyBean dutyBean : data) {
                calendar = toSchemeCalendar(dutyBean);
                if (calendar != null) {
                    // Keyed by the calendar's toString, so when two beans share a date only the
                    // later one stays in the map.
                    scheme.put(calendar.toString(), calendar);
                }
            }
        }
        return scheme;
    }

    public final com.haibin.calendarview.Calendar toSchemeCalendar(C5DutyBean dutyBean) {
        if (dutyBean == null) {
            return null;
        }
        String localDate = dutyBean.getLocalDate();
        if (TextUtils.isEmpty(localDate)) {
            return null;
        }
        // localDate must be numeric year, month and day joined by hyphens. Fewer than three parts
        // or a non-number throws, and nothing here catches it.
        String[] date = localDate.split("-");
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();

        calendar.setYear(Integer.parseInt(date[0]));
        calendar.setMonth(Integer.parseInt(date[1]));
        calendar.setDay(Integer.parseInt(date[2]));
        // The scheme text is the duty names joined with commas, or empty when there are none.
        calendar.setScheme(joinWithComma(dutyBean.getNames()));
        return calendar;
    }

    public void onDateSelected(String date){
    }

    public String formatRange(List<com.haibin.calendarview.Calendar> selection){
        // Uses only the first and last elements, so a single selection gives the same start and
        // end, and an empty list throws.
        com.haibin.calendarview.Calendar first = selection.get(0);
        com.haibin.calendarview.Calendar last = selection.get(selection.size() - 1);
        String startDate = formatDate(first);
        String endDate = formatDate(last);
        return String.format(Locale.getDefault(), "%s 至 %s", startDate, endDate);
    }

    public MutableLiveData<List<C5WorkAreaBean>> getWorkAreaLiveData() {
        return workAreaLiveData;
    }

    public MutableLiveData<List<C5MultiPunchResultBean>> getMultiPunchLiveData() {
        return multiPunchLiveData;
    }

    public void loadSelectedRange(List<com.haibin.calendarview.Calendar> selection){
        com.haibin.calendarview.Calendar first = selection.get(0);
        com.haibin.calendarview.Calendar last = selection.get(selection.size() - 1);
        // Passes the millis of the first and last selected day, in list order rather than sorted
        // order.
        loadDateRange(first.getTimeInMillis(), last.getTimeInMillis());
    }
}
