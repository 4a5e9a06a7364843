/*
 * Holds the name and URL of one announcement attachment as plain strings with a getter and setter
 * each. Both stay null when absent.
 */
package com.calsalia.wii.workbench.bean;

import androidx.annotation.Keep;

/**
 * 公告附件
 */
@Keep
public class AttachmentBean {
    private String attachmentName;
    /**
     * Stored as given; nothing here checks or resolves it.
     */
    private String attachmentUrl;

    public String getAttachmentName() {
        return attachmentName;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }
}
