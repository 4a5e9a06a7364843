/*
 * Adapter item for an attendance list. getItemType exposes the type field so a multi-type adapter
 * can choose a layout per item. Each factory sets the type and fills only the fields that kind
 * uses; the rest stay null or false. getDisplayName and formatPeriods turn a work-area bean into a
 * shift label with its time periods.
 */
package attendance.model;

import com.calsalia.wii.workbench.bean.C5LeaveInfoBean;
import com.calsalia.wii.workbench.bean.C5PunchResultBean;
import com.calsalia.wii.workbench.bean.C5WorkAreaBean;

import java.util.List;

import app.common.util.CollectionUtil;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Query object whose kind lives in type and is exposed through getItemType(). The factories set 100 for
 * list, 101 for work area, 102 for leave, 103 for punch and 106 for search. Only search has a
 * named constant.
 */
public class PunchQuery implements MultiItemEntity {

    /**
     * WorkAreaQuery.forSearch uses this constant too, so both models share search code 106.
     */
    public static final int TYPE_SEARCH = 106;
    public String keyword;
    public List<C5LeaveInfoBean> leaveInfos;
    public boolean forceRefresh;
    public C5PunchResultBean punchResult;
    public String text;
    public int type;
    public C5WorkAreaBean workArea;

    /**
     * Joins the non-null periods as "start-end", separated by commas. A null bean or a null or
     * empty period list gives "". A null start or end is left blank but the dash stays. For
     * example, periods (08:00,12:00) and (13:30,null) give "08:00-12:00,13:30-".
     */
    public static String formatPeriods(C5WorkAreaBean c5WorkAreaBean) {
        StringBuilder sb = new StringBuilder();
        if (c5WorkAreaBean == null) {
            return "";
        }
        List<C5WorkAreaBean.PeriodBean> periodList = c5WorkAreaBean.getPeriodList();
        if (!CollectionUtil.isNullOrEmpty(periodList)) {
            int i = 0;
            for (C5WorkAreaBean.PeriodBean periodBean : periodList) {
                if (periodBean != null) {
                    // i counts only appended periods, so a skipped null period adds no stray
                    // comma.
                    if (i > 0) {
                        sb.append(",");
                    }
                    String startTimeStr = periodBean.getStartTimeStr();
                    if (startTimeStr != null) {
                        sb.append(startTimeStr);
                    }
                    sb.append("-");
                    String endTimeStr = periodBean.getEndTimeStr();
                    if (endTimeStr != null) {
                        sb.append(endTimeStr);
                    }
                    i++;
                }
            }
        }
        return sb.toString();
    }

    public static PunchQuery forSearch(String text) {
        PunchQuery punchQuery = new PunchQuery();
        punchQuery.setType(TYPE_SEARCH);
        punchQuery.setText(text);
        return punchQuery;
    }

    /**
     * Stores the keyword, the leave list as given and the refresh flag. The work area and the
     * punch result stay null.
     */
    public static PunchQuery forLeave(String keyword, List<C5LeaveInfoBean> leaveInfos, boolean forceRefresh) {
        PunchQuery punchQuery = new PunchQuery();
        punchQuery.setType(102);
        punchQuery.setKeyword(keyword);
        punchQuery.setLeaveInfos(leaveInfos);
        punchQuery.setForceRefresh(forceRefresh);
        return punchQuery;
    }

    public static PunchQuery forPunch(C5PunchResultBean c5PunchResultBean) {
        PunchQuery punchQuery = new PunchQuery();
        punchQuery.setType(103);
        punchQuery.setPunchResult(c5PunchResultBean);
        return punchQuery;
    }

    public static PunchQuery forList(String keyword) {
        PunchQuery punchQuery = new PunchQuery();
        punchQuery.setType(100);
        punchQuery.setKeyword(keyword);
        return punchQuery;
    }

    public static PunchQuery forWorkArea(C5WorkAreaBean c5WorkAreaBean) {
        PunchQuery punchQuery = new PunchQuery();
        punchQuery.setType(101);
        punchQuery.setWorkArea(c5WorkAreaBean);
        return punchQuery;
    }

    @Override
    public int getItemType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<C5LeaveInfoBean> getLeaveInfos() {
        return this.leaveInfos;
    }

    public void setLeaveInfos(List<C5LeaveInfoBean> leaveInfos) {
        this.leaveInfos = leaveInfos;
    }

    public C5PunchResultBean getPunchResult() {
        return this.punchResult;
    }

    public void setPunchResult(C5PunchResultBean c5PunchResultBean) {
        this.punchResult = c5PunchResultBean;
    }

    public String getDisplayName() {
        C5WorkAreaBean c5WorkAreaBean = this.workArea;
        // A null work area gives "()". Shift name "Day" with the periods above gives
        // "Day(08:00-12:00,13:30-)". A null shift name becomes the text "null" through
        // concatenation.
        return (c5WorkAreaBean == null ? "" : c5WorkAreaBean.getShiftName()) + "(" + formatPeriods(this.workArea) + ")";
    }

    public String getKeyword() {
        return this.keyword;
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

    public void setWorkArea(C5WorkAreaBean c5WorkAreaBean) {
        this.workArea = c5WorkAreaBean;
    }

    public String getText() {
        return this.text;
    }
}
