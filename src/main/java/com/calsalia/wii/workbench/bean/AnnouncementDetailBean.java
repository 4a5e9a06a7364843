/*
 * Data holder for the full view of one announcement: body content, attachments, summary text and
 * pictures, playback settings, and type, time, title and link fields like those of
 * AnnouncementBean. Values pass through setters and getters unchanged, nothing is validated or
 * derived, and unset fields keep Java's default of 0 or null.
 */
package com.calsalia.wii.workbench.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * @note 消息中心 公告详情
 */
@Keep
public class AnnouncementDetailBean {

    /**
     * Null until setAttachments is called; the setter keeps the caller's list itself, so later
     * changes to that list show up through getAttachments.
     */
    private List<AttachmentBean> attachments;

    private String content;
    /**
     * A String here, whereas AnnouncementBean and MessageDetailBean hold detailDisplayType as an
     * int, so moving the value between them needs a conversion.
     */
    private String detailDisplayType;
    /**
     * @note 消息是否可以消费通知(音视频)
     * 0：不可以消费
     * 1：可以消费
     */
    private int isPlay;
    private int noticeType;
    private String noticeTypeName;

    /**
     * @note 通知播报次数
     */
    private int playNum;


    /**
     * @note 通知播报周期时间
     */
    private String playPeriodTime;
    private String pushTime;
    private String showTime;
    private String summaryContent;
    /**
     * The App and PC pictures are separate strings set independently; neither falls back to the
     * other when null.
     */
    private String summaryPictureApp;
    private String summaryPicturePC;
    /**
     * Kept as a String rather than an int, and its allowed values are not checked here.
     */
    private String summaryStatus;
    private String title;
    private String url;

    public List<AttachmentBean> getAttachments() {
        return attachments;
    }

    public String getContent() {
        return content;
    }

    public String getDetailDisplayType() {
        return detailDisplayType;
    }

    public int getIsPlay() {
        return isPlay;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public String getNoticeTypeName() {
        return noticeTypeName;
    }

    /**
     * Returns 0 when no count was set, the same as an explicit zero, so the two cases cannot be
     * told apart from this bean.
     */
    public int getPlayNum() {
        return playNum;
    }

    /**
     * Comes back as the raw string it was set with; nothing in this class parses it or checks its
     * format.
     */
    public String getPlayPeriodTime() {
        return playPeriodTime;
    }

    public String getPushTime() {
        return pushTime;
    }

    public String getShowTime() {
        return showTime;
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

    public String getSummaryStatus() {
        return summaryStatus;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setAttachments(List<AttachmentBean> attachments) {
        this.attachments = attachments;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDetailDisplayType(String detailDisplayType) {
        this.detailDisplayType = detailDisplayType;
    }

    public void setIsPlay(int isPlay) {
        this.isPlay = isPlay;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public void setNoticeTypeName(String noticeTypeName) {
        this.noticeTypeName = noticeTypeName;
    }

    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

    public void setPlayPeriodTime(String playPeriodTime) {
        this.playPeriodTime = playPeriodTime;
    }

    public void setPushTime(String pushTime) {
        this.pushTime = pushTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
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

    public void setSummaryStatus(String summaryStatus) {
        this.summaryStatus = summaryStatus;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
