/*
 * Holds a duty person's name and a schedule date, both plain strings that are null until set and
 * never parsed or checked here.
 */
package com.calsalia.wii.workbench.bean;

import androidx.annotation.Keep;

/**
 * @note 消息中心 值班人员
 */
@Keep
public class DutyBean {

    private String dutyName;
    private String scheduleDate;

    public String getDutyName() {
        return dutyName;
    }

    public String getScheduleDate() {
        return scheduleDate;
    }

    public void setDutyName(String dutyName) {
        this.dutyName = dutyName;
    }

    public void setScheduleDate(String scheduleDate) {
        this.scheduleDate = scheduleDate;
    }
}
