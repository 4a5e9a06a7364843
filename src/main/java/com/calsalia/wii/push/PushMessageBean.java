/*
 * Holds a notification-click payload for fastjson; the nested n_extras content carries the message
 * JSON as text.
 */
package com.calsalia.wii.push;

import androidx.annotation.Keep;

/**
 * 自定义推送通知消息bean
 */
@Keep
public class PushMessageBean {

    public String msg_id;
    public byte rom_type;
    public String content;

    public String n_content; // Notification 消息体
    public String n_title;  // Notification 消息标题
    public PushMessageBean n_extras; // 通知扩展字段
}
