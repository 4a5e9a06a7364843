/*
 * Plain data holder for one announcement entry: title, type code with its display name, read flag,
 * push and show times, a link and a detail display type. Each field is only stored by its setter
 * and handed back by its getter, with no checks or conversion, and @Keep stops code shrinking from
 * removing or renaming the class and its members.
 */
package com.calsalia.wii.workbench.bean;

import androidx.annotation.Keep;

/**
 * 公告
 */
@Keep
public class AnnouncementBean {

    private int detailDisplayType;
    /**
     * The only boxed field here, so it reads as null until setId is called, while the int fields
     * start at 0.
     */
    private Long id;
    private int isRead;
    private int noticeType;
    private String noticeTypeName;
    private String pushTime;
    private String showTime;
    private String title;
    private String url;

    public int getDetailDisplayType() {
        return detailDisplayType;
    }

    public Long getId() {
        return id;
    }

    public int getIsRead() {
        return isRead;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public String getNoticeTypeName() {
        return noticeTypeName;
    }

    public String getPushTime() {
        return pushTime;
    }

    public String getShowTime() {
        return showTime;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setDetailDisplayType(int detailDisplayType) {
        this.detailDisplayType = detailDisplayType;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public void setNoticeTypeName(String noticeTypeName) {
        this.noticeTypeName = noticeTypeName;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
