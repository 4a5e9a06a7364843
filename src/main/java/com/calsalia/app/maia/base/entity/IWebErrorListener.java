package com.calsalia.app.maia.base.entity;

/**
 * Web errors of pages opened with web error monitoring.
 */
public interface IWebErrorListener {
    void onWebChromeConsoleError(IMaiaWebView webView, String level, String message);

    void onWebClientReceivedError(IMaiaWebView webView, Object request, String errorCode, String errorMessage);
}
