/*
 * Keeps process-wide static settings: the Application given to init, plus an environment value and
 * an app key read lazily from manifest meta-data and cached in static fields. Call init first,
 * since both getters pass getApplication() to AppUtils.readMetaData and it is null until init
 * stores it. init also passes TopActivityProvider the activity from each created, started or
 * resumed callback.
 */
package com.calsalia.app.maia.base.config;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calsalia.app.maia.base.common.provider.TopActivityProvider;
import com.calsalia.app.maia.base.util.AppUtils;

public class GlobalConfig {

    private static String sAppEnv;
    private static String sAppKey;
    private static Application sApplication;

    /**
     * 环境变量
     *
     * @return
     */
    public static String getAppEnv() {
        // A null or empty cache counts as unset, so a value given to setAppEnv is returned only
        // when it is non-empty.
        if (!TextUtils.isEmpty(sAppEnv)) {
            return sAppEnv;
        }

        Object readValue = AppUtils.readMetaData(getApplication(), "MAIA_ENV");
        if (readValue != null) {
            sAppEnv = String.valueOf(readValue);
        } else {
            // With no MAIA_ENV entry the environment falls back to "0".
            sAppEnv = String.valueOf(0);
        }
        return sAppEnv;
    }

    /**
     * 基线appkey
     *
     * @return
     */
    public static String getAppKey() {
        if (!TextUtils.isEmpty(sAppKey)) {
            return sAppKey;
        }

        Object readValue = AppUtils.readMetaData(getApplication(), "MAIA_APP_KEY");
        if (readValue != null) {
            sAppKey = String.valueOf(readValue);
        } else {
            // An empty key is stored, but the emptiness check above treats it as unset, so each
            // later call reads the meta-data again.
            sAppKey = "";
        }
        return sAppKey;
    }

    /**
     * 获取 Application 上下文
     *
     * @return
     */
    public static Application getApplication() {
        return sApplication;
    }

    /**
     * 初始化
     *
     * @param application 定义的 Application
     */
    public static void init(Application application) {
        // application must be non-null, because it is dereferenced on the next line.
        sApplication = application;
        sApplication.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
                TopActivityProvider.getInstance().setTopActivity(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                TopActivityProvider.getInstance().setTopActivity(activity);
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                TopActivityProvider.getInstance().setTopActivity(activity);
            }

            // Pause, stop, save-state and destroy do nothing, so the provider keeps the last
            // reported activity until another one is created, started or resumed.
            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {

            }
        });
    }

    public static void setAppEnv(String appEnv) {
        sAppEnv = appEnv;
    }

    public static void setAppKey(String appKey) {
        sAppKey = appKey;
    }

}
