/*
 * Adapter item for the work-area and punch list, built on WorkAreaBean and PunchResultBean. It
 * uses the same kind codes as PunchQuery: 100 list, 101 work area, 102 leave, 103 punch, 106
 * search. Each factory fills only the fields its kind needs. The static formatters turn a bean's
 * duty times and area names into comma-joined text for getDisplayName and getAreaNames.
 */
package attendance.model;

import android.text.TextUtils;

import com.calsalia.wii.workbench.bean.PunchResultBean;
import com.calsalia.wii.workbench.bean.WorkAreaBean;

import java.util.List;

import app.common.util.CollectionUtil;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class WorkAreaQuery implements MultiItemEntity {

    public String keyword;
    public boolean forceRefresh;
    public PunchResultBean punchResult;
    public String text;
    /**
     * Read through getItemType, so the adapter can choose a layout per item. Only the factories
     * set it.
     */
    public int type;
    public WorkAreaBean workArea;

    /**
     * Joins the non-null duty times as "start-end", separated by commas. A null bean or an empty
     * list gives "", and a missing start or end stays blank around the dash. For example,
     * (09:00,18:00) and (null,22:00) give "09:00-18:00,-22:00".
     */
    public static String formatDutyTimes(WorkAreaBean workAreaBean) {
        StringBuilder sb = new StringBuilder();
        if (workAreaBean == null) {
            return "";
        }
        List<WorkAreaBean.WorkDutyTimesBean> workDutyTimes = workAreaBean.getWorkDutyTimes();
        if (!CollectionUtil.isNullOrEmpty(workDutyTimes)) {
            int i = 0;
            for (WorkAreaBean.WorkDutyTimesBean workDutyTimesBean : workDutyTimes) {
                if (workDutyTimesBean != null) {
                    if (i > 0) {
                        sb.append(",");
                    }
                    String workTimeStart = workDutyTimesBean.getWorkTimeStart();
                    if (workTimeStart != null) {
                        sb.append(workTimeStart);
                    }
                    sb.append("-");
                    String workTimeEnd = workDutyTimesBean.getWorkTimeEnd();
                    if (workTimeEnd != null) {
                        sb.append(workTimeEnd);
                    }
                    i++;
                }
            }
        }
        return sb.toString();
    }

    /**
     * Every non-null area adds a separator after the first, even when its name is empty and
     * nothing else is appended. For example, names "A", "" and "B" give "A,,B". A null bean or an
     * empty list gives "".
     */
    public static String formatAreaNames(WorkAreaBean workAreaBean) {
        StringBuilder sb = new StringBuilder();
        if (workAreaBean == null) {
            return "";
        }
        List<WorkAreaBean.WorkAreasBean> workAreas = workAreaBean.getWorkAreas();
        if (!CollectionUtil.isNullOrEmpty(workAreas)) {
            int i = 0;
            for (WorkAreaBean.WorkAreasBean workAreasBean : workAreas) {
                if (workAreasBean != null) {
                    if (i > 0) {
                        sb.append(",");
                    }
                    String areaName = workAreasBean.getAreaName();
                    if (!TextUtils.isEmpty(areaName)) {
                        sb.append(areaName);
                    }
                    i++;
                }
            }
        }
        return sb.toString();
    }

    /**
     * Reuses PunchQuery.TYPE_SEARCH, so search items from both models carry code 106.
     */
    public static WorkAreaQuery forSearch(String text) {
        WorkAreaQuery workAreaQuery = new WorkAreaQuery();
        workAreaQuery.setType(PunchQuery.TYPE_SEARCH);
        workAreaQuery.setText(text);
        return workAreaQuery;
    }

    /**
     * Unlike PunchQuery.forLeave, no leave list is stored; only the keyword and the refresh flag
     * are stored.
     */
    public static WorkAreaQuery forLeave(String keyword, boolean forceRefresh) {
        WorkAreaQuery workAreaQuery = new WorkAreaQuery();
        workAreaQuery.setType(102);
        workAreaQuery.setKeyword(keyword);
        workAreaQuery.setForceRefresh(forceRefresh);
        return workAreaQuery;
    }

    public static WorkAreaQuery forPunch(PunchResultBean punchResultBean) {
        WorkAreaQuery workAreaQuery = new WorkAreaQuery();
        workAreaQuery.setType(103);
        workAreaQuery.setPunchResult(punchResultBean);
        return workAreaQuery;
    }

    public static WorkAreaQuery forList(String keyword) {
        WorkAreaQuery workAreaQuery = new WorkAreaQuery();
        workAreaQuery.setType(100);
        workAreaQuery.setKeyword(keyword);
        return workAreaQuery;
    }

    public static WorkAreaQuery forWorkArea(WorkAreaBean workAreaBean) {
        WorkAreaQuery workAreaQuery = new WorkAreaQuery();
        workAreaQuery.setType(101);
        workAreaQuery.setWorkArea(workAreaBean);
        return workAreaQuery;
    }

    @Override
    public int getItemType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public PunchResultBean getPunchResult() {
        return this.punchResult;
    }

    public void setPunchResult(PunchResultBean punchResultBean) {
        this.punchResult = punchResultBean;
    }

    /**
     * A null work area gives "()". Duty name "Day" with times 09:00-18:00 gives
     * "Day(09:00-18:00)". A null duty name is concatenated as "null".
     */
    public String getDisplayName() {
        WorkAreaBean workAreaBean = this.workArea;
        return (workAreaBean == null ? "" : workAreaBean.getDutyName()) + "(" + formatDutyTimes(this.workArea) + ")";
    }

    public String getKeyword() {
        return this.keyword;
    }

    /**
     * Returns "" when no work area is set.
     */
    public String getAreaNames() {
        return formatAreaNames(this.workArea);
    }

    public boolean isForceRefresh() {
        return this.forceRefresh;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setWorkArea(WorkAreaBean workAreaBean) {
        this.workArea = workAreaBean;
    }

    public String getText() {
        return this.text;
    }
}
