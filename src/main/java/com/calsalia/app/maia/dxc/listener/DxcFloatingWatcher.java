package com.calsalia.app.maia.dxc.listener;

/**
 * 类描述：悬浮窗控制器
 *
 */
public interface DxcFloatingWatcher {

    /**
     * 设置跳转url
     * @param url
     */
    void setUrl(String url);

    /**
     * 设置提示语
     * @param tips
     */
    void setTips(String tips);
}
