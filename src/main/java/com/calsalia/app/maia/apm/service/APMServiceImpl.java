/*
 * Times web page loads and logs them. initJSOpportunity, also reached through addWebViewBridge,
 * stamps a start time. The first progress report of 100 from either web view type then logs the
 * URL and the elapsed milliseconds and clears the stamp. Nothing is recorded until initAPM has
 * run, and the single shared start time means overlapping loads share one measurement.
 */
package com.calsalia.app.maia.apm.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalia.app.maia.base.biz.service.APMService;
import com.calsalia.app.maia.base.config.APMConfig;
import com.calsalia.app.maia.base.util.LogUtils;

/**
 * APM: measures how long web pages take to load, from the web view's creation
 * (initJSOpportunity) to its progress reaching 100, and logs it.
 */
@Route(path = "/maia_apm/service/apm")
public class APMServiceImpl implements APMService {

    private boolean initialized;
    private APMConfig config;
    /**
     * Zero means no page is being timed, and monitor skips logging while it is zero, so repeated
     * reports of 100 log only once.
     */
    private long pageStartMillis;

    @Override
    public void init(Context context) {
    }

    @Override
    public void initAPM() {
        // Falls back to a freshly built default APMConfig.
        initAPM(new APMConfig());
    }

    @Override
    public void initAPM(APMConfig config) {
        this.config = config;
        this.initialized = true;
        LogUtils.d("initAPM");
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void initJSOpportunity() {
        if (initialized) {
            pageStartMillis = System.currentTimeMillis();
        }
    }

    @Override
    public void initJSMonitor(android.webkit.WebView webView, int newProgress) {
        monitor(webView.getUrl(), newProgress);
    }

    @Override
    public void initJSMonitorX5(com.tencent.smtt.sdk.WebView webView, int newProgress) {
        monitor(webView.getUrl(), newProgress);
    }

    @Override
    public void addWebViewBridge(com.tencent.smtt.sdk.WebView webView) {
        initJSOpportunity();
    }

    /**
     * Example: a start at 1000 ms and progress 100 at 1450 ms log 450ms; a later 100 with no new
     * start logs nothing.
     */
    private void monitor(String url, int newProgress) {
        if (initialized && newProgress == 100 && pageStartMillis > 0) {
            LogUtils.d("apm|page|" + url + "|" + (System.currentTimeMillis() - pageStartMillis) + "ms");
            pageStartMillis = 0;
        }
    }
}
