/*
 * Declares a push service provider that controls delivery, device identifiers, alias and tag
 * binding, silence time and platform tokens, and holds listeners for notification clicks, custom
 * messages, arrived notifications and platform tokens. Single listeners have a setter and getter,
 * multiple ones use add, remove and clear, and the dispatch methods take incoming message data as
 * a string.
 */
package com.calsalia.app.maia.base.biz.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;
import java.util.Set;

public interface IPushService extends IProvider {

    void stopPush(Context context);

    void resumePush(Context context);

    boolean isPushStopped(Context context);

    String getRegistrationID(Context context);

    void setMobileNumber(Context context, int sequence, String mobileNumber);

    void setChannel(Context context, String channel);

    void setPowerSaveMode(Context context, boolean enable);

    void setSilenceTime(Context context, int startHour, int startMinute, int endHour, int endMinute);

    void setNotifyMessageClickListener(OnNotifyMessageClickListener listener);

    /**
     * The single click listener has a setter and getter, while the message listeners below use
     * add, remove and clear.
     */
    OnNotifyMessageClickListener getNotifyMessageClickListener();

    void setDebugMode(boolean debugEnabled);

    /**
     * 设置自定义消息监听器
     */
    void addCustomMessageListener(OnMessageListener listener);

    /**
     * 移除自定义消息监听器
     */
    void removeCustomMessageListener(OnMessageListener listener);

    /**
     * Drops every custom message listener, where removeCustomMessageListener drops one.
     */
    void clearCustomMessageListeners();

    Map<String, String> getPlatformToken();

    /**
     * Takes the platform and token as separate strings, while getPlatformToken returns a string
     * map.
     */
    void setPlatformToken(String platform, String token);

    /**
     * 设置平台token监听器
     */
    void setOnPlatformTokenListener(OnPlatformTokenListener listener);

    /**
     * 获取平台token监听器
     */
    OnPlatformTokenListener getPlatformTokenListener();

    /**
     * 添加推送消息到达监听器
     */
    void addNotifyMessageArrivedListener(OnMessageListener listener);

    /**
     * 移除通知消息到达监听器
     */
    void removeNotifyMessageArrivedListener(OnMessageListener listener);

    /**
     * 清除通知消息到达监听器
     */
    void clearNotifyMessageArrivedListeners();

    /**
     * 平台token监听器
     */
    interface OnPlatformTokenListener {
        void onPlatformToken(String type, String token);
    }

    /**
     * Alias and tag calls take an int sequence and return void, even getAlias and getAllTags, so
     * their results do not come back from these methods.
     */
    void setAlias(Context context, int sequence, String alias);

    void getAlias(Context context, int sequence);

    void deleteAlias(Context context, int sequence);

    //tags
    void setTags(Context context, int sequence, Set<String> tags);

    void addTags(Context context, int sequence, Set<String> tags);

    void deleteTags(Context context, int sequence, Set<String> tags);

    void getAllTags(Context context, int sequence);

    void cleanTags(Context context, int sequence);

    void checkTagBindState(Context context, int sequence, String tag);

    /**
     * The only tag method that returns a value and needs no Context or sequence.
     */
    Set<String> filterValidTags(Set<String> tags);

    // 初始化推送服务
    @Override
    void init(Context context);

    /**
     * 点击通知消息的监听器
     */
    interface OnNotifyMessageClickListener {

        /**
         * 点击后的回调
         */
        void onNotifyMessageOpened(String data);

    }

    /**
     * 自定消息的监听器
     */
    interface OnMessageListener {

        /**
         * 接收数据后的监听器
         */
        void onMessageReceived(String data);

    }

    /**
     * 分发自定义消息
     */
    void dispatchCustomMessage(String data);

    /**
     * 分发推送消息到达
     */
    void dispatchNotifyMessageArrived(String data);

    /**
     * 结果监听器
     */
    interface OnResultListener {
        void onResult(String data);
    }
}
