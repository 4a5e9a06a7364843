/*
 * Keeps a process-wide reference to the application, records when it started, and follows every
 * activity through one lifecycle callback registered in onCreate. Created activities are pushed
 * onto ActivityStack and destroyed ones are removed. isActiveCount rises on each start and falls
 * on each stop, so a value above zero means at least one activity sits between onStart and onStop.
 */
package com.calsalia.wii.core;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.multidex.MultiDexApplication;

import lib.app.module.core.lifecycle.ActivityHolder;
import app.common.util.ActivityStack;

/**
 * 应用程序类，持有全局实例，并监听各 Activity 的生命周期。
 */
public class CoreApplication extends MultiDexApplication {

    //当前处于启动状态的 Activity 数量，用于判断App是否在后台运行
    public static int isActiveCount = 0;
    /**
     * app 开始运行时记录的 elapsedRealtime
     */
    public static long startTime = 0L;

    public static void setInstance(CoreApplication pInstance) {
        CoreApplication.instance = pInstance;
    }

    public static CoreApplication getInstance() {
        return instance;
    }

    public static CoreApplication instance;

    /**
     * Reads the shared static counter, so every caller sees the same number; for example, two
     * started activities with one then stopped leave 1.
     */
    public int getActiveStatus() {
        return isActiveCount;
    }

    @Override
    public void onCreate() {
        // startTime comes from elapsedRealtime, which counts from boot and does not jump when the
        // wall clock is changed.
        super.onCreate();
        //app 开始运行时，记录系统时间
        startTime = SystemClock.elapsedRealtime();
        // instance is set here, so getInstance returns null until onCreate has run.
        CoreApplication.setInstance(this);
        instance = this;

        registerActivityLifeCycle(new ActivityHolder() {

            @Override
            public void onActivityCreated(Activity pActivity, Bundle pSavedInstanceState) {
                ActivityStack.getInstance().push(pActivity);
            }

            // 销毁的时候 从堆栈内移除
            @Override
            public void onActivityDestroyed(Activity pActivity) {
                ActivityStack.getInstance().remove(pActivity);
            }

            @Override
            public void onActivityResumed(Activity pActivity) {
                System.out.println("app 在前台运行");
            }

            @Override
            public void onActivityStarted(Activity pActivity) {
                super.onActivityStarted(pActivity);
                isActiveCount++;
            }

            @Override
            public void onActivityStopped(Activity pActivity) {
                System.out.println("判断app" + " 不在前台运行");
                isActiveCount--;
            }

        });

    }

    public void registerActivityLifeCycle(ActivityHolder pCallback) {
        // ActivityHolder is passed to registerActivityLifecycleCallbacks, so it must implement
        // Application.ActivityLifecycleCallbacks; every activity of this application reports to
        // it.
        this.registerActivityLifecycleCallbacks(pCallback);
    }

}
