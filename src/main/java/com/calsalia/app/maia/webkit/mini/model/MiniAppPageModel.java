/*
 * Holds the per-page style settings of one mini app page, such as background and navigation bar
 * colors, orientation, title and a scroll flag, all as strings. The values are exposed through
 * getters only; the key is set by MiniAppConfigModel.addPage when the page is registered.
 */
package com.calsalia.app.maia.webkit.mini.model;

import java.io.Serializable;

/**
 * 页面路由的数据类，目前有配置Page的属性
 */
public class MiniAppPageModel implements Serializable {
    private String backgroundColor;
    private String navigationBarBackgroundColor;
    private String navigationBarTextStyle;
    private String pageOrientation;
    /**
     * Kept as a string, not a boolean; its text is not interpreted here.
     */
    private String disableScroll;
    private String navigationBarTitleText;
    private String navigationStyle;
    private String miniAppKey;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getDisableScroll() {
        return disableScroll;
    }

    public String getMiniAppKey() {
        return miniAppKey;
    }

    public String getNavigationBarBackgroundColor() {
        return navigationBarBackgroundColor;
    }

    public String getNavigationBarTextStyle() {
        return navigationBarTextStyle;
    }

    public String getNavigationBarTitleText() {
        return navigationBarTitleText;
    }

    public String getNavigationStyle() {
        return navigationStyle;
    }

    public String getPageOrientation() {
        return pageOrientation;
    }

    public void setMiniAppKey(String miniAppKey) {
        this.miniAppKey = miniAppKey;
    }
}
