/*
 * Describes a shift by its name and a list of periods, each period holding start and end times.
 * Only the nested PeriodBean carries the times; the outer class just keeps the list reference it
 * is given, which stays null until setPeriodList is called.
 */
package com.calsalia.wii.workbench.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * C5上下班时间实体
 */
@Keep
public class C5WorkAreaBean {


    /**
     * periodList : [{"endTime":"17:30:00","endTimeStr":"17点30分","startTime":"09:00:00","startTimeStr":"09点00分"}]
     * shiftName : hhh
     */

    private String shiftName;
    private List<PeriodBean> periodList;

    public List<PeriodBean> getPeriodList() {
        return periodList;
    }

    public String getShiftName() {
        return shiftName;
    }

    public void setPeriodList(List<PeriodBean> periodList) {
        this.periodList = periodList;
    }

    public void setShiftName(String shiftName) {
        this.shiftName = shiftName;
    }


    /**
     * Each time is kept twice, as a clock string and as a display string, and the four fields are
     * set separately, so nothing keeps startTime with startTimeStr, or endTime with endTimeStr, in
     * step.
     */
    @Keep
    public static class PeriodBean {
        /**
         * endTime : 17:30:00
         * endTimeStr : 17点30分
         * startTime : 09:00:00
         * startTimeStr : 09点00分
         */

        private String endTime;
        private String endTimeStr;
        private String startTime;
        private String startTimeStr;

        public String getEndTime() {
            return endTime;
        }

        public String getEndTimeStr() {
            return endTimeStr;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getStartTimeStr() {
            return startTimeStr;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public void setEndTimeStr(String endTimeStr) {
            this.endTimeStr = endTimeStr;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public void setStartTimeStr(String startTimeStr) {
            this.startTimeStr = startTimeStr;
        }
    }
}
