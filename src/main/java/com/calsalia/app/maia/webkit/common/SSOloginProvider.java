/*
 * Handles the bridge message for the /login path from a web page: it reads a JSON payload from the
 * message's data query value, checks it for a token, passes it to the caller's SSOLoginListener
 * and answers the page with one JsCallback status. The answer goes through BridgeUtil to the
 * JavaScript callback named by the callback query value, carrying an empty data map plus the
 * status code and message. Each failure check returns before the listener is reached, so the
 * listener only sees parsed info with a non-empty token.
 */
package com.calsalia.app.maia.webkit.common;

import com.google.gson.JsonSyntaxException;
import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.base.util.JsonUtils;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.core.util.StringUtils;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.util.BridgeUtil;

import androidx.collection.ArrayMap;

public class SSOloginProvider {
    private static final String PARAM_DATA = "data";
    private static final String PARAM_CALLBACK = "callback";
    private static final String LOGIN = "/login";

    public static SSOloginProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SSOloginProvider() {
    }

    public static final class InstanceHolder {
        private static final SSOloginProvider INSTANCE = new SSOloginProvider();

        private InstanceHolder() {
        }
    }


    /**
     * Each constant pairs the numeric status and the message that requestJsMethod sends back to
     * the page.
     */
    public enum JsCallback {
        SUCCESS(0, "成功", "登录成功的状态码"),
        FAILS_DATA_EMPTY(1000, "数据段为空", "JS传⼊的数据段为空"),
        FAILS_DATA_FORMAT(1001, "错误的数据格式", "JS传⼊的数据不是JSON串，或者传⼊的是JSON串但不是Map字典类型"),
        FAILS_TOKEN_NULL(1002, "缺少token信息", "JS传⼊的数据没有token信息"),
        FAILS_NO_DEAL(1003, "接⼊⽅未进⾏处理", "接⼊⽅未进⾏任何逻辑处理"),
        FAILS_DEAL(1004, "由接⼊⽅⾃定义处理失败的错误消息", "接⼊接收到数据处理失败的错误码");

        private int status;
        private String msg;
        private String desc;

        JsCallback(int status, String msg, String desc) {
            this.status = status;
            this.msg = msg;
            this.desc = desc;
        }
    }

    /**
     * Without a query map or a non-empty callback id nothing is sent to the page, but the status
     * is logged in either case.
     */
    private static void requestJsMethod(IMaiaWebView webView, Message message, JsCallback jsCallback) {
        if (message != null && message.getQueryMap() != null) {
            ArrayMap<String, Object> responseData = new ArrayMap<>();
            String callbackId = message.getQueryMap().get(PARAM_CALLBACK);
            if (StringUtils.isNotEmpty(callbackId)) {
                BridgeUtil.requestJsMethod(webView, callbackId, responseData, jsCallback.status, jsCallback.msg, message.isInvokeFromQuickJs());
            }
        }
        LogUtils.d(jsCallback.status + "|" + jsCallback.msg);
    }

    public static void ssoLogin(IMaiaWebView webView, Message message, SSOLoginListener ssoLoginListener) {

        if (message != null) {
            // Paths other than /login are ignored, and so is a /login message without a query map;
            // no callback is sent in those cases.
            switch (message.getPath()) {
                case LOGIN: {
                    if (message.getQueryMap() != null) {
                        String data = message.getQueryMap().get(PARAM_DATA);
                        if (StringUtils.isNotEmpty(data)) {
                            try {
                                // A null result and a JsonSyntaxException both answer
                                // FAILS_DATA_FORMAT (1001); other exceptions, including any thrown
                                // by the listener, are not caught here.
                                SSOLoginInfo ssoLoginInfo = JsonUtils.fromJson(data, SSOLoginInfo.class);
                                if (ssoLoginInfo == null) {
                                    requestJsMethod(webView, message, JsCallback.FAILS_DATA_FORMAT);
                                    return;
                                }
                                // An empty or missing token is answered with FAILS_TOKEN_NULL
                                // (1002).
                                if (StringUtils.isEmpty(ssoLoginInfo.getToken())) {
                                    requestJsMethod(webView, message, JsCallback.FAILS_TOKEN_NULL);
                                    return;
                                }
                                // With a listener, its deal result decides the answer: true gives
                                // SUCCESS (0) and false gives FAILS_DEAL (1004); without a
                                // listener the page gets FAILS_NO_DEAL (1003).
                                if (ssoLoginListener != null) {
                                    if (ssoLoginListener.deal(ssoLoginInfo)) {
                                        requestJsMethod(webView, message, JsCallback.SUCCESS);
                                        return;
                                    }
                                    requestJsMethod(webView, message, JsCallback.FAILS_DEAL);
                                    return;
                                }
                                requestJsMethod(webView, message, JsCallback.FAILS_NO_DEAL);
                            } catch (JsonSyntaxException e) {
                                LogUtils.e(e);
                                requestJsMethod(webView, message, JsCallback.FAILS_DATA_FORMAT);
                                return;
                            }
                        } else {
                            // A missing or empty data value answers FAILS_DATA_EMPTY (1000).
                            requestJsMethod(webView, message, JsCallback.FAILS_DATA_EMPTY);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    public interface SSOLoginListener {
        boolean deal(SSOLoginInfo ssoLoginInfo);
    }

    public static final class SSOLoginInfo {
        private String token;

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }
}
