package com.calsalia.app.maia.base.common.webkit;

import android.webkit.WebResourceResponse;

/**
 * Answers a page's resource request itself (system WebView): the first non-null response wins,
 * null lets the request go on.
 */
public interface RequestInterceptor {
    WebResourceResponse process(WebResourceContext webResourceContext);
}
