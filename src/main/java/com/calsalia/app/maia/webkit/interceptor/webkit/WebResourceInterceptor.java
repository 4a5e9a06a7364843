/*
 * Builds a WebView request handler that asks BridgeUtil for a locally served response to the
 * requested URI, logs the request, and returns that response, or null when BridgeUtil gives none.
 */
package com.calsalia.app.maia.webkit.interceptor.webkit;

import android.os.Build;
import android.webkit.WebResourceResponse;

import com.alibaba.fastjson.JSON;
import com.calsalia.app.maia.base.common.webkit.RequestInterceptor;
import com.calsalia.app.maia.base.common.webkit.WebResourceContext;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.webkit.util.BridgeUtil;

public class WebResourceInterceptor implements RequestInterceptor {
    /**
     * The constructor is private, so instances come only from create().
     */
    private WebResourceInterceptor() {
    }

    public static WebResourceInterceptor create(){
        return new WebResourceInterceptor();
    }

    @Override
    public WebResourceResponse process(WebResourceContext webResourceContext) {
        WebResourceResponse response = BridgeUtil.getInterceptWebResourceResponse(webResourceContext.getContext(),webResourceContext.getUri(),webResourceContext.isFileScheme());
        StringBuilder stringBuilder=new StringBuilder("WebResourceRequest");
        // The redirect flag is appended only on API 24 (Android N) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stringBuilder.append("|"+webResourceContext.isRedirect());
        }
        // Fields are joined with pipes, for example WebResourceRequest|false|<uri>|GET|{headers as
        // JSON}. The log is written whether or not a local response was found.
        LogUtils.d(stringBuilder.append("|").append(webResourceContext.getUri()).append("|").append(webResourceContext.getMethod()).append("|").append(JSON.toJSONString(webResourceContext.getHeaders())).toString());
        if(response!=null){
            return response;
        }
        return null;
    }
}
