/*
 * One leave period, with start and end kept as the strings received. Nothing parses them or checks
 * that start comes before end.
 */
package com.calsalia.wii.workbench.bean;

import androidx.annotation.Keep;

/**
 * C5请假时段
 */
@Keep
public class C5LeaveInfoBean {
    private String endTime;
    private String startTime;

    public String getEndTime() {
        return endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
