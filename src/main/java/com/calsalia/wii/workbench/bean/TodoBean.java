/*
 * Data holder for one to-do entry: type name, icon, title, message text, show time, link, overdue
 * flag and tips, display type, read state and a tip. Most fields are typed, but isRead and tip are
 * plain Object, so whatever value was set comes back with no type known at compile time.
 */
package com.calsalia.wii.workbench.bean;

import androidx.annotation.Keep;

/**
 * @note 待办
 */
@Keep
public class TodoBean {

    private String backlogTypeName;
    private int detailDisplayType;
    private String icon;
    /**
     * An int here, whereas AnnouncementBean uses a nullable Long for its id, so an unset id reads
     * as 0 rather than null.
     */
    private int id;
    /**
     * Typed Object, so readers must check its runtime type before casting, and it is null when
     * nothing was set.
     */
    private Object isRead;
    private String messageContent;
    /**
     * Defaults to 0 until set, and the values it may take are not checked here.
     */
    private int overdueFlag;
    private String overdueTips;
    private String showTime;
    /**
     * Also Object, handled like isRead: stored and returned as given.
     */
    private Object tip;
    private String title;
    private String url;

    public String getBacklogTypeName() {
        return backlogTypeName;
    }

    public int getDetailDisplayType() {
        return detailDisplayType;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public Object getIsRead() {
        return isRead;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public int getOverdueFlag() {
        return overdueFlag;
    }

    public String getOverdueTips() {
        return overdueTips;
    }

    public String getShowTime() {
        return showTime;
    }

    public Object getTip() {
        return tip;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setBacklogTypeName(String backlogTypeName) {
        this.backlogTypeName = backlogTypeName;
    }

    public void setDetailDisplayType(int detailDisplayType) {
        this.detailDisplayType = detailDisplayType;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsRead(Object isRead) {
        this.isRead = isRead;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public void setOverdueFlag(int overdueFlag) {
        this.overdueFlag = overdueFlag;
    }

    public void setOverdueTips(String overdueTips) {
        this.overdueTips = overdueTips;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public void setTip(Object tip) {
        this.tip = tip;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
