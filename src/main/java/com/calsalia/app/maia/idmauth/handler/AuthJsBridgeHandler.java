/*
 * Base class for the auth module's JS bridge handlers. handler() stores the calling web view and
 * the page's "callback" query value in instance fields, then passes the path and query to the
 * subclass's handleMessage. Subclasses answer through the callJsOn* methods. Each of these wraps a
 * status, message and data in an AuthJsCallback, turns it into JSON and sends it through
 * JsBridgeService to the stored callback. Success and failure replies clear the web view
 * afterwards; pending replies keep it so that a later reply can follow.
 */
package com.calsalia.app.maia.idmauth.handler;

import android.text.TextUtils;

import com.calsalia.app.maia.base.biz.service.JsBridgeService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.base.util.GsonUtils;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.Message;

import java.util.Map;

/**
 * JsBridgeHandler抽象类，这里对回调做了些处理，方便后续操作
 */
public abstract class AuthJsBridgeHandler implements IBridgehandler {
    public static final String TAG = "Maia-Browser";
    public static final String STR_SUCCESS = "success";
    public static final String STR_FAILURE = "failure";
    public static final String SUCCESS = "0";
    public static final String FAILURE = "1";

    /**
     * Overwritten on every handler() call and read by callJs, so a reply goes to the view of the
     * message this instance received most recently.
     */
    public IMaiaWebView webView;
    public String callbackFunction;

    @Override
    public boolean handler(Message msg) {
        // A null message returns false and leaves both fields unchanged. Any other message returns
        // true, even when the subclass matches no path and sends nothing.
        if (msg == null) {
            return false;
        }
        String path = msg.getPath();
        Map<String, String> query;
        webView = msg.getWebView();
        query = msg.getQueryMap();

        try {
            if (query != null) {
                // When the query is null, callbackFunction keeps the value from the previous
                // message, and handleMessage still receives the null query.
                callbackFunction = query.get("callback");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        handleMessage(path, query);
        return true;
    }

    public abstract void handleMessage(String path, Map<String, String> query);

    public void callJsOnFailure() {
        callJsOnFailure(FAILURE, "JsBridge失败", "");
    }

    public void callJsOnFailure(String message) {
        callJsOnFailure(FAILURE, message, "");
    }

    public void callJsOnSuccess(Object result) {
        callJsOnSuccess(SUCCESS, STR_SUCCESS, result);
    }

    public void callJsOnSuccess(String message, Object result) {
        callJsOnSuccess(SUCCESS, message, result);
    }


    public void callJsOnFailure(String code, String message) {
        callJsOnFailure(code, message, "");
    }

    public void callJsOnSuccess(String code, String message, Object data) {
        AuthJsCallback callback = new AuthJsCallback();
        callback.setStatus(code);
        callback.setMessage(message);
        callback.setData(data);
        callJs(GsonUtils.toJson(callback));
        // Cleared after a final reply. A second reply on this instance passes a null view to
        // callJs unless handler() has run again in between.
        webView = null;
    }

    public void callJsOnFailure(String status, String message, Object data) {
        AuthJsCallback callback = new AuthJsCallback();
        callback.setStatus(status);
        callback.setMessage(message);
        callback.setData(data);
        callJs(GsonUtils.toJson(callback));
        webView = null;
    }

    public void callJsOnPending(String status, String message, Object data) {
        AuthJsCallback callback = new AuthJsCallback();
        callback.setStatus(status);
        callback.setMessage(message);
        callback.setData(data);
        // Unlike success and failure, this leaves webView set so that a final reply can still
        // reach the same page.
        callJs(GsonUtils.toJson(callback));
    }

    private void callJs(String callbackStr) {
        JsBridgeService service = RouteProvider.getInstance().getService(JsBridgeService.class);
        // The reply is sent only when the JSON string is non-empty; the service lookup happens
        // either way.
        if (!TextUtils.isEmpty(callbackStr)) {
            service.callJs(webView, callbackFunction, callbackStr);
        }
    }
}
