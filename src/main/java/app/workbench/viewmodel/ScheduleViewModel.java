/*
 * Backs a duty calendar screen: it loads duty schedules for a month or a visible date range and
 * turns them into calendar marks keyed per day. It also loads work areas and punch results for a
 * single day. The project id is read from the current user's space info on each call, and requests
 * are skipped silently when there is none. loadWorkAreas stores the areas in workAreas and then
 * chains into loadPunchResults, whose clock parameters are built from those areas. Dates are sent
 * as zero-padded year-month-day strings.
 */
package app.workbench.viewmodel;

import androidx.lifecycle.MutableLiveData;

import android.text.TextUtils;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarLayout;
import com.calsalia.wii.base.bean.SpaceInfoBean;
import com.calsalia.wii.workbench.bean.ClockInOutParams;
import com.calsalia.wii.workbench.bean.DutyBean;
import com.calsalia.wii.workbench.bean.MultiPunchResultBean;
import com.calsalia.wii.workbench.bean.WorkAreaBean;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.common.util.CollectionUtil;
import app.common.util.DateUtil;
import app.common.util.LogUtils2;
import app.net.HttpHelper;
import app.net.NetRequests;
import app.network.callback.ApiCallback;
import app.network.error.ErrorInfo;
import app.plugin.core.ServiceLocator;
import app.ui.base.BaseViewModel;
import workbench.api.ApiUrls;

import rxhttp.RxHttp;
import rxhttp.RxHttpJsonParam;

public class ScheduleViewModel extends BaseViewModel {
    public final MutableLiveData<List<DutyBean>> duties = new MutableLiveData<>();
    /**
     * Last work areas returned by loadWorkAreas and read by buildClockParams. Null until the first
     * success.
     */
    public List<WorkAreaBean> workAreas;
    public final MutableLiveData<List<WorkAreaBean>> workAreaResult = new MutableLiveData<>();
    public final MutableLiveData<List<MultiPunchResultBean>> punchResult = new MutableLiveData<>();

    /**
     * Both dates pass through unchanged. The month and range helpers produce them in
     * year-month-day form.
     */
    public void loadDuties(String scheduleStartDate, String scheduleEndDate) {
        String projectId = getProjectId();
        if (projectId == null) {
            return;
        }
        getLoading().setValue(true);
        RxHttp jsonParams = NetRequests.jsonParams(ApiUrls.dutyUrl);
        jsonParams.add("projectId", projectId);
        jsonParams.add("scheduleStartDate", scheduleStartDate);
        jsonParams.add("scheduleEndDate", scheduleEndDate);
        HttpHelper.requestRx(this, (RxHttpJsonParam) jsonParams, new ApiCallback<List<DutyBean>>(true, false) {
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                super.onFailure(errorInfo);
                getLoading().setValue(false);
                LogUtils2.logFailure("获取 loadDuty 数据失败");
            }

            @Override
            public void onSuccess(List<DutyBean> list) {
                getLoading().setValue(false);
                duties.postValue(list);
            }
        });
    }

    public MutableLiveData<List<DutyBean>> getDutiesLiveData() {
        return duties;
    }

    /**
     * month is 1-based: month 3 gives a start string ending in -03-01. DateUtil computes the end
     * date from the same year and month.
     */
    public void loadDutiesOfMonth(int year, int month) {
        String startDate = toMonthStart(year, month);
        String endDate = DateUtil.getLastDayOfMonth(year, month);
        loadDuties(startDate, endDate);
    }

    /**
     * The first and last entries form the range, so the list must be non-empty and ordered. An
     * empty list throws IndexOutOfBoundsException.
     */
    public void loadDutiesInRange(List<Calendar> calendars) {
        Calendar startCalendar = calendars.get(0);
        Calendar endCalendar = calendars.get(calendars.size() - 1);
        loadDuties(formatDate(startCalendar), formatDate(endCalendar));
    }

    /**
     * Needs clock parameters with a non-empty project id and a non-zero duty id, both derived from
     * the cached workAreas. Any missing piece returns without a request. On success, the list
     * replaces punchResult.
     */
    public void loadPunchResults(String scheduleDate) {
        ClockInOutParams paramsOrNull = buildClockParams();
        if (paramsOrNull == null) {
            return;
        }
        if (TextUtils.isEmpty(paramsOrNull.getProjectId())) {
            return;
        }
        if (paramsOrNull.getWorkDutyId() == 0) {
            return;
        }
        RxHttp jsonParams = NetRequests.jsonParams(ApiUrls.punchResultUrl);
        jsonParams.add("scheduleDate", scheduleDate);
        jsonParams.add("majorId", paramsOrNull.getMajorId());
        jsonParams.add("projectId", paramsOrNull.getProjectId());
        HttpHelper.requestRx(this, (RxHttpJsonParam) jsonParams, new ApiCallback<List<MultiPunchResultBean>>(true, false) {
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                super.onFailure(errorInfo);
                getLoading().setValue(false);
                LogUtils2.logFailure("获取 打卡 数据失败");
            }

            @Override
            public void onSuccess(List<MultiPunchResultBean> list) {
                getLoading().setValue(false);
                punchResult.postValue(list);
            }
        });
    }

    public MutableLiveData<List<MultiPunchResultBean>> getPunchResultsLiveData() {
        return punchResult;
    }

    public void loadWorkAreas(String scheduleDate) {
        SpaceInfoBean spaceInfo = getSpaceInfo();
        // The space id is sent as projectId, the same value getProjectId returns.
        String spaceId = spaceInfo != null ? spaceInfo.getSpaceId() : null;
        if (spaceId == null) {
            return;
        }
        RxHttp jsonParams = NetRequests.jsonParams(ApiUrls.workAreaUrl);
        jsonParams.add("projectId", spaceId);
        jsonParams.add("scheduleDate", scheduleDate);
        HttpHelper.requestRx(this, (RxHttpJsonParam) jsonParams, new ApiCallback<List<WorkAreaBean>>(true, false) {
            @Override
            public void onFailure(ErrorInfo errorInfo) {
                super.onFailure(errorInfo);
                LogUtils2.logFailure("获取loadWorkarea数据失败");
            }

            @Override
            public void onSuccess(List<WorkAreaBean> list) {
                // The areas are cached before loadPunchResults runs, because its parameters are
                // built from them.
                workAreas = list;
                workAreaResult.postValue(list);
                loadPunchResults(scheduleDate);
            }
        });
    }

    public MutableLiveData<List<WorkAreaBean>> getWorkAreasLiveData() {
        return workAreaResult;
    }

    public SpaceInfoBean getSpaceInfo() {
        return ServiceLocator.getInstance().getUserService().getSpaceInfo();
    }

    /**
     * Pads only a single-digit month, so month 7 yields "-07-01" after the year. Months from 10
     * upward are appended as is.
     */
    public static String toMonthStart(int year, int month) {
        StringBuilder sb = new StringBuilder();
        sb.append(year);
        sb.append("-");
        if (month < 10) {
            sb.append("0");
        }
        sb.append(month);
        sb.append("-");
        sb.append("01");
        return sb.toString();
    }

    public String getProjectId() {
        SpaceInfoBean spaceInfo = getSpaceInfo();
        if (spaceInfo != null) {
            return spaceInfo.getSpaceId();
        }
        return null;
    }

    // Reads the layout's private content offset via reflection.
    public int getContentTranslateY(CalendarLayout calendarLayout) {
        // A null layout and any reflection failure both give offset 0. Failures include a missing
        // field, blocked access or a value that does not unbox to int; they are printed first.
        if (calendarLayout == null) {
            return 0;
        }
        try {
            Field declaredField = calendarLayout.getClass().getDeclaredField("mContentViewTranslateY");
            declaredField.setAccessible(true);
            return (int) declaredField.get(calendarLayout);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Uses the same first/last rule as loadDutiesInRange and joins the two formatted dates with
     * the separator shown.
     */
    public String formatRange(List<Calendar> calendars) {
        Calendar startCalendar = calendars.get(0);
        Calendar endCalendar = calendars.get(calendars.size() - 1);
        String startDate = formatDate(startCalendar);
        String endDate = formatDate(endCalendar);
        return String.format(Locale.getDefault(), "%s 至 %s", startDate, endDate);
    }

    /**
     * Pads month and day to two digits each. A null calendar gives an empty string.
     */
    public String formatDate(Calendar calendar) {
        if (calendar == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(calendar.getYear());
        sb.append("-");
        if (calendar.getMonth() < 10) {
            sb.append("0");
        }
        sb.append(calendar.getMonth());
        sb.append("-");
        if (calendar.getDay() < 10) {
            sb.append("0");
        }
        sb.append(calendar.getDay());
        return sb.toString();
    }

    /**
     * Keys come from each Calendar's toString(). A later duty whose calendar yields the same key
     * replaces the earlier one. The result is never null.
     */
    public Map<String, Calendar> toCalendarMap(List<DutyBean> list) {
        HashMap hashMap = new HashMap();
        if (!CollectionUtil.isNullOrEmpty(list)) {
            for (DutyBean dutyBean : list) {
                Calendar calendarOf = toCalendar(dutyBean);
                if (calendarOf != null) {
                    hashMap.put(calendarOf.toString(), calendarOf);
                }
            }
        }
        return hashMap;
    }

    /**
     * Expects scheduleDate as three dash-separated numbers: year, month, day. Fewer parts, or
     * non-numeric parts, throw from the array indexing or parseInt. The duty name becomes the
     * calendar's scheme.
     */
    public final Calendar toCalendar(DutyBean dutyBean) {
        if (dutyBean == null) {
            return null;
        }
        String scheduleDate = dutyBean.getScheduleDate();
        if (TextUtils.isEmpty(scheduleDate)) {
            return null;
        }
        String[] split = scheduleDate.split("-");
        Calendar calendar = new Calendar();
        calendar.setYear(Integer.parseInt(split[0]));
        calendar.setMonth(Integer.parseInt(split[1]));
        calendar.setDay(Integer.parseInt(split[2]));
        calendar.setScheme(dutyBean.getDutyName());
        return calendar;
    }

    /**
     * Combines the current project id with the cached work areas. loadPunchResults treats a null
     * result as nothing to load.
     */
    public final ClockInOutParams buildClockParams() {
        return ClockInOutParams.from(getProjectId(), workAreas);
    }
}
