/*
 * Holds the fields of one push message's content, with plain getters and setters. @Keep stops code
 * shrinking from renaming or removing the members, so the field names can match the payload keys.
 */
package com.calsalia.wii.push;

import androidx.annotation.Keep;

/**
 * 推送消息内容（通知附加字段 content 解析得到）
 */
@Keep
public class MessageBean {

    /**
     * 消息类型：2 取消别名，3 绑定别名，4 呼叫弹框
     */
    private String type;
    /**
     * 落点页
     */
    private String url;
    /**
     * Boxed, so it stays null rather than 0 when the payload has no id.
     */
    private Long id;
    private String name;
    private String room;
    /**
     * 语音播报设置（json）
     */
    private String pushMap;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getPushMap() {
        return pushMap;
    }

    public void setPushMap(String pushMap) {
        this.pushMap = pushMap;
    }
}
