/*
 * Combines four int time settings, for early punch, late punch, lateness and leaving early, with a
 * list of PunchRuleBean entries. No unit is stated or converted here, and every value keeps Java's
 * default of 0 or null until its setter runs.
 */
package com.calsalia.wii.workbench.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 打卡规则
 */
@Keep
public class PunchRuleDataBean {

    /**
     * 晚打卡
     */
    private int afterPunchTime;
    /**
     * 早打卡
     */
    private int beforePunchTime;
    /**
     * 迟到
     */
    private int lateTime;
    /**
     * 早退
     */
    private int leaveEarlyTime;

    /**
     * Null until set; the getter returns the stored list itself, not a copy.
     */
    private List<PunchRuleBean> punchRules;

    public int getAfterPunchTime() {
        return afterPunchTime;
    }

    public int getBeforePunchTime() {
        return beforePunchTime;
    }

    public int getLateTime() {
        return lateTime;
    }

    public int getLeaveEarlyTime() {
        return leaveEarlyTime;
    }

    public List<PunchRuleBean> getPunchRules() {
        return punchRules;
    }

    public void setAfterPunchTime(int afterPunchTime) {
        this.afterPunchTime = afterPunchTime;
    }

    public void setBeforePunchTime(int beforePunchTime) {
        this.beforePunchTime = beforePunchTime;
    }

    public void setLateTime(int lateTime) {
        this.lateTime = lateTime;
    }

    public void setLeaveEarlyTime(int leaveEarlyTime) {
        this.leaveEarlyTime = leaveEarlyTime;
    }

    public void setPunchRules(List<PunchRuleBean> punchRules) {
        this.punchRules = punchRules;
    }
}
