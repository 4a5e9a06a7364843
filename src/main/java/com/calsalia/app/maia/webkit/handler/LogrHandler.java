/*
 * Lets a web page turn the web view's screenshot flag on or off through the "state" query value,
 * then answers the JS callback with the result.
 */
package com.calsalia.app.maia.webkit.handler;

import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.core.util.StringUtils;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.util.BridgeUtil;

import java.lang.ref.WeakReference;

public class LogrHandler implements IBridgehandler {

    public static final String HANDLER_NAME = "logr";

    private static final String CAN_SCREENSHOT = "/canScreenShot";

    private WeakReference<IMaiaWebView> mWebViewReference;

    public LogrHandler(IMaiaWebView webView) {
        this.mWebViewReference = new WeakReference<>(webView);
    }

    @Override
    public boolean handler(final Message message) {
        switch (message.getPath()) {
            case CAN_SCREENSHOT:    //设置web页面截屏功能
                if (mWebViewReference == null) return false;
                final IMaiaWebView webView = mWebViewReference.get();
                String state = message.getQueryMap().get("state");
                // state must be exactly "0" or "1". An empty value, or any other value such as "2"
                // or "true", answers code 1000 and leaves the flag unchanged. "1" enables the flag
                // and "0" disables it.
                if (StringUtils.isEmpty(state)) {
                    BridgeUtil.requestJsMethod(webView, message.getQueryMap().get("callback"), null, 1000, "state传参非法", message.isInvokeFromQuickJs());
                    return true;
                } else if (!("0".equals(state) || "1".equals(state))) {
                    BridgeUtil.requestJsMethod(webView, message.getQueryMap().get("callback"), null, 1000, "state传参非法", message.isInvokeFromQuickJs());
                    return true;
                } else {
                    webView.setScreenShot(Integer.parseInt(state) == 1);
                    BridgeUtil.requestJsMethod(webView, message.getQueryMap().get("callback"), null, 0, "成功", message.isInvokeFromQuickJs());
                    return true;
                }
            // Any other path returns false, as does a missing reference.
            default:
                return false;
        }
    }
}
