/*
 * Contract of the page-load timing service found through ARouter: initAPM enables it,
 * initJSOpportunity marks a page start, and the monitor methods report progress from platform or
 * X5 web views.
 */
package com.calsalia.app.maia.base.biz.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.calsalia.app.maia.base.config.APMConfig;

/**
 * App performance monitoring (route /maia_apm/service/apm).
 */
public interface APMService extends IProvider {

    void initAPM();

    void initAPM(APMConfig config);

    void initJSOpportunity();

    void initJSMonitor(android.webkit.WebView webView, int newProgress);

    void initJSMonitorX5(com.tencent.smtt.sdk.WebView webView, int newProgress);

    void addWebViewBridge(com.tencent.smtt.sdk.WebView webView);
}
