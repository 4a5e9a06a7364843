/*
 * Forwards the two indicator paths to IBroswerCallBack and then replies success with code 0 to the
 * JS callback. Any other path returns false with no reply. callBack is not null-checked, so the
 * handler needs a non-null one.
 */
package com.calsalia.app.maia.webkit.handler;

import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.callback.IBroswerCallBack;
import com.calsalia.app.maia.webkit.util.BridgeUtil;

import java.lang.ref.WeakReference;

/**
 * JS handler "browser": /showIndicator and /hideIndicator show or hide the page's loading bar.
 */
public class BrowserHandler implements IBridgehandler {

    public static final String HANDLER_NAME = "browser";
    private static final String SHOW_INDICATOR = "/showIndicator";
    private static final String HIDE_INDICATOR = "/hideIndicator";

    /**
     * Held weakly so the handler does not keep the web view alive. A cleared reference passes a
     * null view to the reply.
     */
    private final WeakReference<IMaiaWebView> webViewReference;
    private final IBroswerCallBack callBack;

    public BrowserHandler(IMaiaWebView webView, IBroswerCallBack callBack) {
        this.webViewReference = new WeakReference<>(webView);
        this.callBack = callBack;
    }

    @Override
    public boolean handler(Message message) {
        String path = message.getPath();
        if (SHOW_INDICATOR.equals(path)) {
            callBack.showIndicator();
        } else if (HIDE_INDICATOR.equals(path)) {
            callBack.hideIndicator();
        } else {
            return false;
        }
        // The reply is sent only after the indicator call returns, for either path.
        BridgeUtil.jsCallBack(webViewReference.get(), message, 0, "成功", message.isInvokeFromQuickJs());
        return true;
    }
}
