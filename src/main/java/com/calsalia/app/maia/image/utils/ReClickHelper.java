/*
 * Throttles clicks by comparing the current wall-clock time with one static timestamp of the last
 * accepted click, and viewClick wraps a listener so it fires only when clickEnable allows it.
 */
package com.calsalia.app.maia.image.utils;

import android.view.View;

/**
 * 重复点击处理类,保留首次点击的响应事件，忽略短期内连续点击
 */
public class ReClickHelper {
    /**
     * 连续两次点击事件间隔，单位：毫秒
     */
    private static final long INTERVAL_MILLS = 500;

    /**
     * Shared by every view and every caller, so an accepted click anywhere blocks all clicks for
     * the interval. It starts at 0, so the first real click passes.
     */
    private static long currentTime;

    /**
     * @param view     要设置点击事件的View
     * @param listener 对应的点击事件监听
     */
    public static void viewClick(View view, View.OnClickListener listener) {
        view.setOnClickListener(v -> {
            // clickEnable runs before the null check, so a tap with a null listener still records
            // its time.
            if (clickEnable() && null != listener) {
                listener.onClick(v);
            }
        });
    }

    /**
     * 点击事件是否可用，当距离上次点击事件小于{@link #INTERVAL_MILLS}时，
     * 环境响应事件不可用
     *
     * @return 点击事件是否可用
     */
    public static boolean clickEnable() {
        return clickEnable(INTERVAL_MILLS);
    }

    /**
     * 点击事件是否可用，当距离上次点击事件小于指定间隔时间时，
     * 认为该事件不可用
     *
     * @param interval 点击时间间隔，单位：毫秒
     * @return 点击事件是否可用
     */
    public static boolean clickEnable(long interval) {
        boolean clickEnabled;
        long nowTime = System.currentTimeMillis();
        // Only accepted clicks move currentTime, so rejected taps do not extend the window:
        // accepted at 1000 ms, rejected at 1300 ms (300 < 500), accepted at 1600 ms (600 >= 500).
        if (Math.abs(nowTime - currentTime) < interval) {
            clickEnabled = false;
        } else {
            currentTime = nowTime;
            clickEnabled = true;
        }
        return clickEnabled;
    }
}
