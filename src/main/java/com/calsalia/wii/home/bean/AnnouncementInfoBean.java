/*
 * Holds one announcement entry, with a getter and setter for each field and no logic. @Keep stops
 * code shrinking from renaming or removing the class and its members, so they are still found
 * under these names at run time.
 */
package com.calsalia.wii.home.bean;

import androidx.annotation.Keep;

@Keep
public class AnnouncementInfoBean {

    /**
     * The int fields default to 0 when never set, so a 0 cannot be told apart from a missing
     * value.
     */
    private int detailDisplayType;
    /**
     * id is a boxed Long, so unlike the int fields it is null when never set, and unboxing it into
     * a long then throws.
     */
    private Long id;
    private int noticeType;
    private String noticeTypeName;
    private String summaryContent;
    /**
     * There are two separate picture fields, one per display target named in the suffixes, and
     * nothing here picks between them.
     */
    private String summaryPictureApp;
    private String summaryPicturePC;
    private int summaryStatus;
    private String title;
    private String url;

    public int getDetailDisplayType() {
        return detailDisplayType;
    }

    public Long getId() {
        return id;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public String getNoticeTypeName() {
        return noticeTypeName;
    }

    public String getSummaryContent() {
        return summaryContent;
    }

    public String getSummaryPictureApp() {
        return summaryPictureApp;
    }

    public String getSummaryPicturePC() {
        return summaryPicturePC;
    }

    public int getSummaryStatus() {
        return summaryStatus;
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

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public void setNoticeTypeName(String noticeTypeName) {
        this.noticeTypeName = noticeTypeName;
    }

    public void setSummaryContent(String summaryContent) {
        this.summaryContent = summaryContent;
    }

    public void setSummaryPictureApp(String summaryPictureApp) {
        this.summaryPictureApp = summaryPictureApp;
    }

    public void setSummaryPicturePC(String summaryPicturePC) {
        this.summaryPicturePC = summaryPicturePC;
    }

    public void setSummaryStatus(int summaryStatus) {
        this.summaryStatus = summaryStatus;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
