/*
 * Serves the login bridge calls from web pages. It routes a message by path to token retrieval,
 * opening the login screen, or logout, and answers through BridgeUtil to the JS callback named in
 * the message query. For token and logout requests, AuthService and IDMAuthService are looked up
 * on every call, and AuthService wins when both are present. Opening the login screen uses
 * AuthService alone. The web view is held weakly, so each branch first checks that it is still
 * alive. Token requests are served only to pages whose current host passes the whitelist check in
 * has.
 */
package com.calsalia.app.maia.webkit.handler;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.calsalia.app.maia.base.biz.service.AuthService;
import com.calsalia.app.maia.base.biz.service.IDMAuthService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.base.util.ActivityUtils;
import com.calsalia.app.maia.base.util.AppUtils;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.base.util.StringUtils;
import com.calsalia.app.maia.base.util.ToastUtils;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.util.BridgeUtil;
import com.calsalia.app.maia.webkit.util.WebViewUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class LoginHandler implements IBridgehandler {

    public static final String HANDLER_NAME = "login";

    private static final String GET_TOKEN = "/getToken";
    private static final String OPEN_LOGIN = "/openLogin";
    private static final String LOGOUT = "/logout";

    /**
     * Hosts accepted when the AUTH_ENV metadata is non-zero. Matching ignores case and also admits
     * subdomains; see matchesHost.
     */
    public String[] testHostWhiteList = new String[]{"company-sit.example", "company-uat.example", "company.example", "company-group.example", "local-offline"};
    /**
     * Used when AUTH_ENV is 0. Every entry also appears in testHostWhiteList.
     */
    public String[] hostWhiteList = new String[]{"company-group.example", "company.example", "local-offline"}; //生产环境白名单

    /**
     * Weak, so the handler does not keep a closed page alive. Async callbacks call get() again
     * when they fire, so they target whatever view is still alive at that time.
     */
    private WeakReference<IMaiaWebView> webViewReference;

    public LoginHandler(IMaiaWebView webView) {
        this.webViewReference = new WeakReference<>(webView);
    }

    /**
     * Returns false only for an unknown path. A null message, a collected web view, a rejected
     * host or a missing service all still return true.
     */
    @Override
    public boolean handler(final Message message) {
        if (message != null) {
            if (GET_TOKEN.equals(message.getPath())) {
                final IMaiaWebView webView = webViewReference.get();
                if (null == webView) {
                    return true;
                }
                LogUtils.w("webViewReference url="+webView.getUrl());
                // The page's current URL decides access. A rejected page gets REQUEST_PARAM_FAIL
                // and no token is requested.
                if (!has(webView.getUrl())) {
                    BridgeUtil.jsCallBack(webView, message, NavigationStatus.HostWhite.REQUEST_PARAM_FAIL, message.isInvokeFromQuickJs());
                    return true;
                }
                final AuthService authService = RouteProvider.getInstance().getService(AuthService.class);
                final IDMAuthService idmAuthService = RouteProvider.getInstance().getService(IDMAuthService.class);
                // IDMAuthService is consulted only when AuthService is absent. With neither
                // service, no JS callback is sent.
                if (authService != null) {
                    authService.getAccessToken(new AuthService.LoginTokenCallback() {
                        @Override
                        public void onSuccess(String token) {
                            Map<String, Object> data = new HashMap<>();
                            data.put("token", token);
                            // The token is returned under the key "token" with code 0. The
                            // callback name is read from the original message's query when the
                            // result arrives.
                            BridgeUtil.requestJsMethod(webViewReference.get(), message.getQueryMap().get("callback"), data, 0, "成功", message.isInvokeFromQuickJs());
                        }

                        @Override
                        public void onFail(String code, String msg) {
                            Map<String, Object> data = new HashMap<>();
                            // On failure the callback gets an empty data map, the service's error
                            // code parsed to an integer, and the service's message.
                            BridgeUtil.requestJsMethod(webViewReference.get(), message.getQueryMap().get("callback"), data, StringUtils.parseInteger(code), msg, message.isInvokeFromQuickJs());
                        }
                    });
                } else if (idmAuthService != null) {
                    idmAuthService.getAccessToken(new IDMAuthService.AuthResultListener() {
                        @Override
                        public void onSuccess(String token) {
                            Map<String, Object> data = new HashMap<>();
                            data.put("token", token);
                            BridgeUtil.requestJsMethod(webViewReference.get(), message.getQueryMap().get("callback"), data, 0, "成功", message.isInvokeFromQuickJs());
                        }

                        @Override
                        public void onFailure(String errCode, String errMsg) {
                            Map<String, Object> data = new HashMap<>();
                            BridgeUtil.requestJsMethod(webViewReference.get(), message.getQueryMap().get("callback"), data, StringUtils.parseInteger(errCode), errMsg, message.isInvokeFromQuickJs());
                        }
                    });
                }

            } else if (OPEN_LOGIN.equals(message.getPath())) {
                final IMaiaWebView webView = webViewReference.get();
                if (null == webView) {
                    return true;
                }
                // The navigation below needs this activity. If the web view is not hosted by a
                // FragmentActivity, the request is dropped with no JS answer.
                final FragmentActivity activity = ActivityUtils.findActivity(webView.getWebView(), FragmentActivity.class);
                if (activity == null) {
                    return true;
                }
                final AuthService authService = RouteProvider.getInstance().getService(AuthService.class);
                if (authService != null) {
                    // The token check picks the route: a valid token only shows a toast, a failed
                    // check opens the login screen, and a network failure shows the service
                    // message. None of these routes answers the JS callback here.
                    authService.checkAccessToken(new AuthService.AuthCallback() {
                        @Override
                        public void onSuccess() {
                            //已经登录
                            ToastUtils.show(webView.getContext(), "应用异常");
                        }

                        @Override
                        public void onFail(String errorCode, String msg) {
                            //未登录跳转到登录页
                            Postcard loginPostcard = authService.loginPostcard();
                            if (loginPostcard != null) {
                                // The login screen opens on top of the hosting activity so its
                                // result can return. The JS callback name travels as the
                                // "login_js_callback" extra, and 1501 is the request code.
                                loginPostcard.withString("login_js_callback", message.getQueryMap().get("callback"))
                                        .navigation(activity, 1501);
                            }
                        }

                        @Override
                        public void onNetworkFailed(String errorCode, String msg) {
                            ToastUtils.show(webView.getContext(), msg);
                        }
                    });
                }
            } else if (LOGOUT.equals(message.getPath())) {
                if (webViewReference == null) {
                    return true;
                }
                final IMaiaWebView webView = webViewReference.get();
                if (null == webView) {
                    return true;
                }
                final AuthService authService = RouteProvider.getInstance().getService(AuthService.class);
                final IDMAuthService idmAuthService = RouteProvider.getInstance().getService(IDMAuthService.class);

                // Logout is started without waiting for its result. Its callbacks are empty, and
                // the JS callback gets code 0 right after the call, whatever the outcome.
                if (authService != null) {
                    authService.logout(new AuthService.LogoutCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onFail(String code, String msg) {

                        }
                    });
                    Map<String, Object> data = new HashMap<>();
                    // No answer is sent when the message carries no query map.
                    if (null != message.getQueryMap())
                        BridgeUtil.requestJsMethod(webView, message.getQueryMap().get("callback"), data, 0, "成功", message.isInvokeFromQuickJs());
                } else if (idmAuthService != null) {
                    idmAuthService.logout(new IDMAuthService.AuthResultListener() {
                        @Override
                        public void onSuccess(String token) {

                        }

                        @Override
                        public void onFailure(String errCode, String errMsg) {

                        }
                    });
                    Map<String, Object> data = new HashMap<>();
                    if (null != message.getQueryMap())
                        BridgeUtil.requestJsMethod(webView, message.getQueryMap().get("callback"), data, 0, "成功", message.isInvokeFromQuickJs());
                }

            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否拦截里层H5的该方法
     *
     * @param targetUrl
     * @return
     */
    public boolean has(String targetUrl) {
        // A URL passes only when it parses into a message with a non-empty host that matches an
        // entry of the list chosen by AUTH_ENV. An empty URL, a failed parse or an empty host logs
        // a warning and yields false.
        if (false == TextUtils.isEmpty(targetUrl)) {
            Message message = WebViewUtils.creatMessage(targetUrl);
            if (null != message && false == TextUtils.isEmpty(message.getHost())) {
                String[] tempWhiteList;
                // AUTH_ENV is read from the app metadata on every call. 0 selects the production
                // list and any other value selects the test list.
                int authEnv = (int) AppUtils.readMetaData(webViewReference.get().getContext(), "AUTH_ENV");
                if (0 == authEnv) {
                    tempWhiteList = hostWhiteList;
                } else {
                    tempWhiteList = testHostWhiteList;
                }
                LogUtils.d(message.getHost() + "|" + tempWhiteList);
                if (null != tempWhiteList) {
                    //是否属于域名白名单
                    for (String host : tempWhiteList) {
                        // The first matching entry ends the search.
                        if (matchesHost(message.getHost(), host)) {
                            return true;
                        }
                    }
                }
            } else {
                LogUtils.w("message或host为空|" + targetUrl + "|" + message);
            }
        } else {
            LogUtils.w("url为空|" + targetUrl);
        }
        return false;
    }

    /**
     * Compares in lower case under Locale.ROOT and accepts an exact match or a subdomain. For
     * example, "API.Company.example" matches "company.example" because it ends with
     * ".company.example". "xcompany.example" does not match, because a dot is required before the
     * allowed host.
     */
    private static boolean matchesHost(String host, String allowedHost) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(allowedHost)) {
            return false;
        }
        String h = host.toLowerCase(Locale.ROOT);
        String a = allowedHost.toLowerCase(Locale.ROOT);
        return h.equals(a) || h.endsWith("." + a);
    }
}
