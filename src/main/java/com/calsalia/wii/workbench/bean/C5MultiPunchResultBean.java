/*
 * Groups a name, group and shift names, a list of period punch results, a list of leave entries
 * and a starting position. The lists are stored and returned as the same references, and every
 * field except the position starts as null.
 */
package com.calsalia.wii.workbench.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * C5多时间段打卡实体类
 */
@Keep
public class C5MultiPunchResultBean {
    /**
     * Starts at -1 instead of 0 so an unset value can be told apart from a real position such as
     * 0.
     */
    private int firstToPunchPosition = -1;
    private String groupName;
    private List<C5LeaveInfoBean> leaveList;
    private String name;
    private List<C5PunchResultBean> periodList;
    private String shiftName;


    public int getFirstToPunchPosition() {
        return firstToPunchPosition;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<C5LeaveInfoBean> getLeaveList() {
        return leaveList;
    }

    public String getName() {
        return name;
    }

    public List<C5PunchResultBean> getPeriodList() {
        return periodList;
    }

    public String getShiftName() {
        return shiftName;
    }

    public void setFirstToPunchPosition(int firstToPunchPosition) {
        this.firstToPunchPosition = firstToPunchPosition;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setLeaveList(List<C5LeaveInfoBean> leaveList) {
        this.leaveList = leaveList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPeriodList(List<C5PunchResultBean> periodList) {
        this.periodList = periodList;
    }

    public void setShiftName(String shiftName) {
        this.shiftName = shiftName;
    }
}
