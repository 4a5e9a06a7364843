/*
 * Carries four independent boolean flags with plain getters and setters; each flag reads false
 * until set, so a freshly built object reports false for all four.
 */
package com.calsalia.wii.workbench.bean;

import androidx.annotation.Keep;

/**
 * describe 工作台 各模块信息和权限
 */
@Keep
public class WorkbenchTabsInfoBean {

    /**
     * The flags are not linked: setting one never changes another, and no method here combines
     * them into a single answer.
     */
    private boolean pendingExecutePermission;
    private boolean noticePermission;
    private boolean schedulePermission;
    private boolean pendingReadPermission;

    public boolean isPendingExecutePermission() {
        return pendingExecutePermission;
    }

    public boolean isNoticePermission() {
        return noticePermission;
    }

    public boolean isSchedulePermission() {
        return schedulePermission;
    }

    public boolean isPendingReadPermission() {
        return pendingReadPermission;
    }

    public void setPendingExecutePermission(boolean pendingExecutePermission) {
        this.pendingExecutePermission = pendingExecutePermission;
    }

    public void setNoticePermission(boolean noticePermission) {
        this.noticePermission = noticePermission;
    }

    public void setSchedulePermission(boolean schedulePermission) {
        this.schedulePermission = schedulePermission;
    }

    public void setPendingReadPermission(boolean pendingReadPermission) {
        this.pendingReadPermission = pendingReadPermission;
    }
}
