/*
 * Covers each page's JS bridge handlers: quick-JS ones plus the current page's map, which can be
 * replaced or cleared. Also holds per-page flags: error, success, screenshot, error monitoring, an
 * extra string and the app key. The WebView calls are listed so the container can drive either
 * engine through one type.
 */
package com.calsalia.app.maia.base.entity;

import android.content.Context;
import android.view.View;

import com.calsalia.app.maia.webkit.IBridgehandler;

import java.util.Map;

/**
 * A page's web view, system (BridgeWebView) or X5 (BridgeX5WebView): its JS bridge handlers and
 * page state, and the WebView calls the container makes on either engine.
 */
public interface IMaiaWebView {

    /**
     * Takes a message handler and a quick-JS handler under one name; getQuickJsHandlers returns
     * the latter by name.
     */
    void registerHandler(String name, IBridgehandler messageHandler, IBridgehandler quickJsHandler);

    void unRegisterHandler(String handlerName);

    Map<String, IBridgehandler> getQuickJsHandlers();

    Map<String, IBridgehandler> getCurrentPageHandlers();

    /**
     * Replaces the whole current-page handler map, which clearCurrentPageHandlers empties.
     */
    void setCurrentPageHandlers(Map<String, IBridgehandler> currentPageHandlers);

    void clearCurrentPageHandlers();

    /**
     * isError and isSuccess are separate flags with their own setters, so both can be set at once.
     */
    boolean isError();

    void setError(boolean isError);

    boolean isSuccess();

    void setSuccess(boolean isSuccess);

    void setScreenShot(boolean isScreenShot);

    boolean isScreenShot();

    void setExtra(String value);

    String getExtra();

    boolean getWebErrorMonitorEnable();

    void setWebErrorMonitorEnable(boolean webErrorMonitor);

    String getAppKey();

    void setAppKey(String appKey);

    /**
     * Returns the engine's view as a plain View, so callers add it to layouts without knowing
     * which engine it is.
     */
    View getWebView();

    void loadUrl(String url);

    /**
     * Extra headers go only with this load.
     */
    void loadUrl(String url, Map<String, String> additionalHttpHeaders);

    String getUrl();

    Context getContext();

    void setVisibility(int visibility);

    boolean canGoBack();

    void goBack();

    void clearHistory();
}
