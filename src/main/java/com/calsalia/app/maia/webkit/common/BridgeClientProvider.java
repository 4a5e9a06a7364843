/*
 * Keeps one shared set of four web client callbacks: a platform WebChromeClient and WebViewClient,
 * plus the X5 SDK classes with the same names. Nothing here creates a client, so each getter
 * returns null until its own setter has run, and each setter replaces the earlier value. The
 * single instance is built when InstanceHolder is first touched.
 */
package com.calsalia.app.maia.webkit.common;

import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

/**
 * 封装X5 ChromeClient和WebViewClient
 */
public class BridgeClientProvider {

    private WebChromeClient mWebChromeClient;
    private WebViewClient mWebViewClient;
    /**
     * The X5 fields use the fully qualified SDK types because their simple names clash with the
     * android.webkit imports.
     */
    private com.tencent.smtt.sdk.WebChromeClient mX5WebChromeClient;
    private com.tencent.smtt.sdk.WebViewClient mX5WebViewClient;

    public static BridgeClientProvider getInstance() {
        return InstanceHolder.sInstance;
    }

    public WebChromeClient getWebChromeClient() {
        return mWebChromeClient;
    }

    public WebViewClient getWebViewClient() {
        return mWebViewClient;
    }

    public com.tencent.smtt.sdk.WebChromeClient getX5WebChromeClient() {
        return mX5WebChromeClient;
    }

    public com.tencent.smtt.sdk.WebViewClient getX5WebViewClient() {
        return mX5WebViewClient;
    }

    public void setWebChromeClient(WebChromeClient mWebChromeClient) {
        this.mWebChromeClient = mWebChromeClient;
    }

    public void setWebViewClient(WebViewClient mWebViewClient) {
        this.mWebViewClient = mWebViewClient;
    }

    public void setX5WebChromeClient(com.tencent.smtt.sdk.WebChromeClient mX5WebChromeClient) {
        this.mX5WebChromeClient = mX5WebChromeClient;
    }

    public void setX5WebViewClient(com.tencent.smtt.sdk.WebViewClient mX5WebViewClient) {
        this.mX5WebViewClient = mX5WebViewClient;
    }

    private BridgeClientProvider() {
    }

    public static class InstanceHolder{
        private static BridgeClientProvider sInstance = new BridgeClientProvider();
    }
}
