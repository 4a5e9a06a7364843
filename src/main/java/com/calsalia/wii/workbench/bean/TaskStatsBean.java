/*
 * Carries two int counts, pendingOrderNum and tofinishNum, which start at 0 and are only stored
 * and returned, with no totals or checks in this class.
 */
package com.calsalia.wii.workbench.bean;

import androidx.annotation.Keep;

/**
 * 工单状态
 */
@Keep
public class TaskStatsBean {

    /**
     * pendingOrderNum : 0
     * tofinishNum : 0
     */
    private int pendingOrderNum;
    private int tofinishNum;

    public int getPendingOrderNum() {
        return pendingOrderNum;
    }

    public int getTofinishNum() {
        return tofinishNum;
    }

    public void setPendingOrderNum(int pendingOrderNum) {
        this.pendingOrderNum = pendingOrderNum;
    }

    public void setTofinishNum(int tofinishNum) {
        this.tofinishNum = tofinishNum;
    }
}
