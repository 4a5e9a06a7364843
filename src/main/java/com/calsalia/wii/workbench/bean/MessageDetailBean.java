/*
 * Data holder for the detail view of one message: title, short and detailed content, a tip,
 * creation and show times, and a display type. Fields go in through setters and out through
 * getters unchanged, with no checks.
 */
package com.calsalia.wii.workbench.bean;

import androidx.annotation.Keep;

@Keep
public class MessageDetailBean {

    private String createTime;
    private String detailContent;
    /**
     * An int here, as in AnnouncementBean, while AnnouncementDetailBean holds the same-named field
     * as a String.
     */
    private int detailDisplayType;
    private String messageContent;
    /**
     * createTime and showTime are separate strings; neither is derived from the other.
     */
    private String showTime;
    private String tip;
    private String title;

    public String getCreateTime() {
        return createTime;
    }

    public String getDetailContent() {
        return detailContent;
    }

    public int getDetailDisplayType() {
        return detailDisplayType;
    }

    public String getMessageContent() {
        return messageContent;
    }

    public String getShowTime() {
        return showTime;
    }

    public String getTip() {
        return tip;
    }

    public String getTitle() {
        return title;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDetailContent(String detailContent) {
        this.detailContent = detailContent;
    }

    public void setDetailDisplayType(int detailDisplayType) {
        this.detailDisplayType = detailDisplayType;
    }

    public void setMessageContent(String messageContent) {
        this.messageContent = messageContent;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
