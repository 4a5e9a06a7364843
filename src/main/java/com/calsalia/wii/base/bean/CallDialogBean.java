/*
 * Plain holder for a call dialog's title and content text; both stay null until set.
 */
package com.calsalia.wii.base.bean;

/**
 * 呼叫弹框的标题与内容
 */
public class CallDialogBean {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
