/*
 * Holds one punch record: period type, location, result and status codes, the actual and standard
 * punch times and a title for the period. getStatusStr is the only logic, turning the status code
 * into display text; the other members only store and return values.
 */
package com.calsalia.wii.workbench.bean;

import androidx.annotation.Keep;

/**
 * 打卡结果
 */
@Keep
public class PunchResultBean {
    /**
     * 时段类别标题
     */
    private String dutyTimeAlias;

    /**
     * 打卡时段类别 1 早晨 2 上午 3 下午 4 傍晚 5 晚间
     */
    private int periodType;

    /**
     * 打卡地点
     */
    private String punchLocation;

    /**
     * 打卡结果类别 1 正常 2 迟到 3 早退 4 迟到且早退 5 漏打上班卡 6 漏打下班卡
     */
    private int punchResult;

    /**
     * 打卡状态 1 已打卡 2 待打卡 3 加班 4 无需打卡 5 请假
     */
    private int punchStatus;
    /**
     * 打卡时间
     */
    private String punchTime;

    /**
     * 标准打卡时间
     */
    private String standardPunchTime;

    public String getDutyTimeAlias() {
        return dutyTimeAlias;
    }

    public int getPeriodType() {
        return periodType;
    }

    public String getPunchLocation() {
        return punchLocation;
    }

    public int getPunchResult() {
        return punchResult;
    }

    public int getPunchStatus() {
        return punchStatus;
    }

    public String getPunchTime() {
        return punchTime;
    }

    public String getStandardPunchTime() {
        return standardPunchTime;
    }

    /**
     * Maps punchStatus to its label through the switch; status 3 has no case, so like 0 or any
     * code outside 1 to 5 it yields an empty string, for example punchStatus 3 gives "" while 5
     * gives the label for leave.
     */
    public String getStatusStr() {
        // This empty default is what every status without a case returns, so the method never
        // returns null.
        String str = "";
        switch (punchStatus) {
            case 1:
                str = "已打卡";
                break;
            case 2:
                str = "待打卡";
                break;
            case 4:
                str = "无需打卡";
                break;
            case 5:
                str = "请假";
                break;
        }
        return str;
    }

    public void setDutyTimeAlias(String dutyTimeAlias) {
        this.dutyTimeAlias = dutyTimeAlias;
    }

    public void setPeriodType(int periodType) {
        this.periodType = periodType;
    }

    public void setPunchLocation(String punchLocation) {
        this.punchLocation = punchLocation;
    }

    public void setPunchResult(int punchResult) {
        this.punchResult = punchResult;
    }

    public void setPunchStatus(int punchStatus) {
        this.punchStatus = punchStatus;
    }

    public void setPunchTime(String punchTime) {
        this.punchTime = punchTime;
    }

    public void setStandardPunchTime(String standardPunchTime) {
        this.standardPunchTime = standardPunchTime;
    }
}
