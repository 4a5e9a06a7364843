/*
 * Carries the launch parameters of a mini app: its key, version type, version code, the key of the
 * app it was launched from, and the route path to open. It is Serializable and has plain getters
 * and setters with no validation.
 */
package com.calsalia.app.maia.webkit.mini.model;

import java.io.Serializable;

/**
 * 小程序信息
 */
public class MiniAppInfo implements Serializable {
    /**
     * Named values for miniAppVersionType; the setter accepts any int and does not check it
     * against them.
     */
    public static final int MINIAPP_TYPE_OFFICIAL = 0;
    public static final int MINIAPP_TYPE_TEST = 1;

    private String miniAppKey;
    private int miniAppVersionType;
    private int versionCode;
    private String launchFromAppKey;
    private String routePath; // 比如 /page/sign

    public String getLaunchFromAppKey() {
        return launchFromAppKey;
    }

    public String getMiniAppKey() {
        return miniAppKey;
    }

    public int getMiniAppVersionType() {
        return miniAppVersionType;
    }

    public String getRoutePath() {
        return routePath;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setLaunchFromAppKey(String launchFromAppKey) {
        this.launchFromAppKey = launchFromAppKey;
    }

    public void setMiniAppKey(String miniAppKey) {
        this.miniAppKey = miniAppKey;
    }


    public void setMiniAppVersionType(int miniAppVersionType) {
        this.miniAppVersionType = miniAppVersionType;
    }

    public void setRoutePath(String routePath) {
        this.routePath = routePath;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

}
