/*
 * Names the page lifecycle and scroll events a mini-app page can receive. Through
 * requestMiniAppPageMethod, it calls the matching page.events handler in the web view via
 * BridgeUtil.callJS, with no argument or with one.
 */
package com.calsalia.app.maia.webkit.mini.type;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.webkit.util.BridgeUtil;

/**
 * Page lifecycle events sent to a mini-app page (the web view) as page.events.&lt;name&gt;(...).
 */
public enum MiniAppPageLifeCycle {
    LOAD("onLoad"),
    SHOW("onShow"),
    HIDE("onHide"),
    READY("onReady"),
    UNLOAD("onUnload"),
    PAGE_SCROLL("onPageScroll");

    private final String jsFunctionName;

    MiniAppPageLifeCycle(String jsFunctionName) {
        this.jsFunctionName = jsFunctionName;
    }

    public String getJsFunctionName() {
        return jsFunctionName;
    }

    public void requestMiniAppPageMethod(IMaiaWebView webView) {
        requestMiniAppPageMethod(webView, "");
    }

    public void requestMiniAppPageMethod(IMaiaWebView webView, String params) {
        if (webView == null) {
            return;
        }
        // Each link is checked in turn, so a page that lacks page, events or the handler gets a
        // false expression instead of an error. For example, params "a" gives
        // page.events.onLoad("a") and empty params give page.events.onLoad().
        String fn = "window.page && page.events && page.events." + jsFunctionName;
        String js = fn + " && page.events." + jsFunctionName + "("
                + (TextUtils.isEmpty(params) ? "" : JSON.toJSONString(params)) + ")";
        BridgeUtil.callJS(webView, js);
    }
}
