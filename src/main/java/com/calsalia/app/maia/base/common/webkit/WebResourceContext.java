/*
 * Bundles the details of one intercepted WebView request into a single object: context, view, URI,
 * method, headers, and whether the request is a redirect or a local file. The constructor is
 * private, so instances come only from the static createPostcard factory. No field has a setter,
 * so each keeps the value given at creation. The headers map is stored and returned as passed.
 */
package com.calsalia.app.maia.base.common.webkit;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import java.util.Map;

/**
 * Description: WebView 截获请求 的context描述
 */
public class WebResourceContext {

    /**
     * 上下文
     */
    private Context context;

    /**
     * webView对象
     */
    private WebView view;

    /**
     * 请求url
     */
    private Uri uri;

    /**
     * 请求方式 post or get
     */
    private String method;

    /**
     * 请求头
     */
    private Map<String, String> headers;

    /**
     * 当前请求是否属于跳转
     */
    private boolean isRedirect;


    /**
     * 当前请求是否属于本地文件
     */
    private boolean isFileScheme;

    /**
     * Every value is assigned as given; none is checked for null.
     */
    private WebResourceContext(Context context, WebView view, Uri uri, String method, Map<String, String> headers, boolean isRedirect, boolean isFileScheme) {
        this.context = context;
        this.view = view;
        this.uri = uri;
        this.method = method;
        this.headers = headers;
        this.isRedirect = isRedirect;
        this.isFileScheme = isFileScheme;
    }

    /**
     * Passes all seven arguments to the private constructor in the same order.
     */
    public static WebResourceContext createPostcard(Context context, WebView view, Uri uri, String method, Map<String, String> headers, boolean isRedirect, boolean isFileScheme) {
        return new WebResourceContext(context, view, uri, method, headers, isRedirect, isFileScheme);
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns the same map object passed at creation, so changes to it show through this object.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getMethod() {
        return method;
    }

    public Uri getUri() {
        return uri;
    }

    public WebView getView() {
        return view;
    }

    /**
     * Returns the flag passed in at creation; it is not worked out from the URI's scheme here.
     */
    public boolean isFileScheme() {
        return isFileScheme;
    }

    public boolean isRedirect() {
        return isRedirect;
    }
}
