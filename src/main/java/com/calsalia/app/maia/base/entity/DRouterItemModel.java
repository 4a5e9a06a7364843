/*
 * Serializable route entry holding a native, a ROPA and a light-app URL, plus a route name, flag
 * and type. getTargetUrl picks one URL by type, while getNativeGroup and getNativePath split
 * nativeUrl into its scheme and a host-plus-path string.
 */
package com.calsalia.app.maia.base.entity;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

/**
 * 路由拦截器
 */
public class DRouterItemModel implements Serializable {
    private int type;          //定向类型 1：native定向 2：ROPA定向
    private String fastAppUrl; //ROPA定向代理URL
    private String nativeUrl;  //NATIVE定向代理URL
    private String routeName;  //路由名称
    private String routeFlag;  //标识
    private String lightAppUrl;

    /**
     * 获取 ROPA 链接
     * @return
     */
    public String getFastAppUrl() {
        return fastAppUrl;
    }

    /**
     * 获取 LIGHT 链接
     * @return
     */
    public String getLightAppUrl() {
        return lightAppUrl;
    }

    /**
     * 获取 NATIVE 分组
     * @return
     */
    public String getNativeGroup() {
        // An empty or null nativeUrl yields "", as does a null parse result; a URL with no scheme
        // gives null from getScheme.
        if (TextUtils.isEmpty(nativeUrl)) {
            return "";
        }
        Uri uri = null;
        try {
            uri = Uri.parse(nativeUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (uri == null) {
            return "";
        }
        return uri.getScheme();
    }

    /**
     * 获取 NATIVE 地址
     * @return
     */
    public String getNativePath() {
        if (TextUtils.isEmpty(nativeUrl)) {
            return "";
        }
        Uri uri = null;
        try {
            uri = Uri.parse(nativeUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (uri == null) {
            return "";
        }
        return File.separator + uri.getHost() + uri.getPath();
    }

    /**
     * 获取 NATIVE 链接
     * @return
     */
    public String getNativeUrl() {
        return nativeUrl;
    }

    /**
     * 获取路由标识
     * @return
     */
    public String getRouteFlag() {
        return routeFlag;
    }

    /**
     * 获取路由名称
     * @return
     */
    public String getRouteName() {
        return routeName;
    }

    /**
     * 获取跳转目标地址
     * @return
     */
    public String getTargetUrl() {
        // Type 3 selects lightAppUrl, which the field comment on type does not list; any type
        // other than 1, 2 or 3, including the default 0, returns null.
        if (type == 1) {
            return nativeUrl;
        }else if(type == 2) {
            return fastAppUrl;
        }else if(type == 3) {
            return lightAppUrl;
        }else {
            return null;
        }
    }

    /**
     * 获取路由类型
     * @return
     */
    public int getType() {
        return type;
    }
}
