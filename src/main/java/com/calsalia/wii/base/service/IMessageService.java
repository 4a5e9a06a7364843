package com.calsalia.wii.base.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.google.gson.JsonElement;

import app.network.callback.ApiCallback;

/**
 * 描述：消息通知服务
 */
public interface IMessageService extends IProvider {
    /**
     * 加载消息
     *
     * @param userId   ID
     * @param callback 结果回调
     */
    void loadMessages(Long userId, ApiCallback<JsonElement> callback);

    /**
     * 标记消息为已读
     *
     * @param serviceId ID
     * @param callback  结果回调
     */
    void markRead(Long serviceId, ApiCallback<JsonElement> callback);
}
