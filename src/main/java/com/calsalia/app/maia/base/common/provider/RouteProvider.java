/*
 * Singleton that wraps ARouter for navigation and service lookup and keeps the Application. init
 * must be called first, since it stores the app and initialises ARouter. getApp returns null
 * before that and casts the stored app to whatever type the caller asks for.
 */
package com.calsalia.app.maia.base.common.provider;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 跳转辅助类
 */

public class RouteProvider {
    private Application app;

    public static final RouteProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static final class InstanceHolder {
        private static final RouteProvider INSTANCE = new RouteProvider();

        private InstanceHolder() {
        }
    }

    /**
     * The unchecked cast fails at the call site if the caller asks for the wrong type.
     */
    public <T> T getApp() {
        return (T) app;
    }

    public <T> T getService(Class<T> clazz) {
        return ARouter.getInstance().navigation(clazz);
    }

    public void init(Application application, boolean isDebug) {
        this.app = application;
        if (isDebug) {
            ARouter.openLog();     // 打印日志
            ARouter.openDebug();   // 开启调试模式
        }
        ARouter.init(application);
    }

    public void inject(Object o) {
        ARouter.getInstance().inject(o);
    }

    private RouteProvider() {

    }

    /**
     * Looks a service up by route path rather than by interface class.
     */
    public <T> T getService(String url) {
        return (T) ARouter.getInstance().build(url).navigation();
    }
}
