package com.calsalia.app.maia.webkit;

import com.calsalia.app.maia.base.entity.IMaiaWebView;

/**
 * The host's hook called after each JS bridge call has been handled.
 */
public interface IMessageCallback {
    void callback(IMaiaWebView webView, String url, Message message);
}
