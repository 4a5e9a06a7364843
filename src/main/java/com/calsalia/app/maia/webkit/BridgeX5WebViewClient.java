/*
 * Routes page events from the X5 browser engine into the Maia bridge, the page-progress listener
 * and EventBus, and catches URLs the page navigates to. create() returns an empty client and
 * init() must run before any callback, because nearly every handler reads act, maiaWebView,
 * webKitConfig or the flags it sets. Navigations pass through dealUrlMsg, which tries bridge
 * protocol messages, then WeChat and Alipay payment URLs, then tel/sms/app schemes, and only
 * otherwise lets the WebView load the URL. Page start, finish and error all update the WebLoadInfo
 * tag kept on the view and post a PageMessage, and error paths filter codes before reporting.
 */
package com.calsalia.app.maia.webkit;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.calsalia.app.maia.base.common.http.WebKitConfig;
import com.calsalia.app.maia.base.entity.IFastAppCallback;
import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.base.entity.IMaiaWebViewClient;
import com.calsalia.app.maia.base.entity.IPageProgress;
import com.calsalia.app.maia.base.entity.PageMessage;
import com.calsalia.app.maia.base.entity.WebLoadInfo;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.core.util.FileUtils;
import com.calsalia.app.maia.webkit.common.BridgeManager;
import com.calsalia.app.maia.webkit.common.BundleHandlerContainer;
import com.calsalia.app.maia.webkit.common.MaiaWebViewProvider;
import com.calsalia.app.maia.webkit.download.EncodeUtils;
import com.calsalia.app.maia.webkit.mini.statistics.MiniAppStatistics;
import com.calsalia.app.maia.webkit.ui.fragment.JsBridgeFragment;
import com.calsalia.app.maia.webkit.util.BridgeUtil;
import com.calsalia.app.maia.webkit.util.EventBusUtils;
import com.calsalia.app.maia.webkit.util.WebViewUtils;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.greenrobot.eventbus.EventBus;

public class BridgeX5WebViewClient extends WebViewClient  implements IMaiaWebViewClient{
    /**
     * Not referenced by any method in this class.
     */
    private static final String OPTIONS = "OPTIONS";
    private IMaiaWebView maiaWebView;
    private FragmentActivity act;
    private IPageProgress pageProgress;
    private boolean dealHttpError;
    /**
     * The last bridge Message parsed in dealUrlMsg; each intercepted URL overwrites it, and the
     * detect callbacks read this field when they run rather than a local copy.
     */
    private Message  message;
    private IFastAppCallback fastAppCallback;
    /**
     * Copied from WebKitConfig in init, so a later config change does not affect an existing
     * client.
     */
    private boolean interceptUnauth;
    private WebKitConfig webKitConfig;
    private boolean isCusCors;
    private boolean isFileScheme;
    private boolean isInjectLoginJs;
    /**
     * Only read for statistics, and only when it is a JsBridgeFragment.
     */
    private Fragment fragment;

    public static BridgeX5WebViewClient create() {
        return new BridgeX5WebViewClient();
    }

    /**
     * Stores the collaborators and reads WebKitConfig from the BridgeManager singleton once; until
     * this runs, act is null and callbacks such as isActive or dealH5Scheme would fail on it.
     */
    @Override
    public void init(IMaiaWebView maiaWebView,
                     FragmentActivity act,
                     Fragment fragment,
                     IPageProgress pageProgress,
                     IFastAppCallback fastAppCallback,
                     boolean dealHttpError,
                     boolean isCusCors,
                     boolean isFileScheme,
                     boolean isInjectLoginJs) {
        this.maiaWebView = maiaWebView;
        this.act = act;
        this.pageProgress = pageProgress;
        this.fastAppCallback = fastAppCallback;
        this.dealHttpError = dealHttpError;
        this.webKitConfig = BridgeManager.getInstance().getWebKitConfig();
        this.isCusCors = isCusCors;
        this.isFileScheme = isFileScheme;
        this.isInjectLoginJs = isInjectLoginJs;
        this.interceptUnauth = BridgeManager.getInstance().getWebKitConfig().interceptUnauth;
        this.fragment = fragment;
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // The request-based overload intercepts only on API 21 and above, and the String overload
        // only below 21, so each version checks a request once. Example log:
        // "WebResourceRequest|false|<url>|GET|{headers}", where the redirect flag is present only
        // from API 24.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebResourceResponse webResourceResponse =BridgeUtil.getInterceptX5WebResourceResponse(view.getContext(), request.getUrl(),isFileScheme);
            StringBuilder localStringBuilder = new StringBuilder("WebResourceRequest");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                String isRedirect = "|" + request.isRedirect();
                localStringBuilder.append(isRedirect);
            }

            LogUtils.d(localStringBuilder + "|" + request.getUrl() + "|" + request.getMethod() + "|" + JSON.toJSONString(request.getRequestHeaders()));
            // A non-null response from BridgeUtil is served in place of a network load; null falls
            // back to the engine's default.
            if (webResourceResponse != null) return webResourceResponse;
        }

        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean onReloadByNewIntent(Intent intent) {
        return true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            LogUtils.d(url);
            WebResourceResponse webResourceResponse = BridgeUtil.getInterceptX5WebResourceResponse(view.getContext(), Uri.parse(url),isFileScheme);
            if (webResourceResponse != null) {
                return webResourceResponse;
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        String url = view.getUrl();
        int errorCode = error.getErrorCode();
        String description = error.getDescription().toString();
        String requestUrl = request.getUrl().toString();
        // Only main-frame failures count as a page error; subresource failures are logged and
        // dropped.
        if (request.isForMainFrame()) {
            LogUtils.e(errorCode + "|" + url + "|" + requestUrl + "|" + description);
            // Codes -1 and -10 return here without calling doPageError; any other code is
            // reported.
            switch (errorCode) {
                default:
                    break;
                case -1:
                    return;
                case -10:
                    return;
            }
            doPageError(view, errorCode, description, url, requestUrl);
        } else {
            LogUtils.e("非主线程异常不处理|" + errorCode + "|" + url + "|" + requestUrl + "|" + description);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // From API 23 this legacy overload only calls super, leaving reporting to the
        // WebResourceRequest overload on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return;
        } else {
            String url = view.getUrl();
            LogUtils.e(errorCode + "|" + url + "|" + failingUrl + "|" + description);
            switch (errorCode) {
                default:
                    break;
                case -1:
                    return;
                case -10:
                    return;
            }
            doPageError(view, errorCode, description, url, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        httpAuth(view, handler, host, realm);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every SSL error cancels the load; no certificate error is ever let through.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Same split as shouldInterceptRequest: below API 24 this String overload handles the URL,
        // from 24 the request overload does.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (dealUrlMsg(url)) return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String url = request.getUrl().toString();
            if (dealUrlMsg(url)) return true;
        }
        return super.shouldOverrideUrlLoading(view, request);
    }


    /**
     * Returns true when the URL was consumed here, which stops the WebView from navigating to it.
     * Order matters: a URL that parses as a supported bridge protocol never reaches the payment or
     * scheme checks. Example: "tel:123" fails the protocol check (or throws, which is logged), is
     * not a payment URL, and dealH5Scheme opens the dialer.
     */
    private boolean dealUrlMsg(String url) {
        LogUtils.d(url + "|" + EncodeUtils.urlDecode(url));
        //统计
        if(fragment instanceof JsBridgeFragment){
            JsBridgeFragment jsBridgeFragment= (JsBridgeFragment) fragment;
            MiniAppStatistics.miniAppJSBridge(jsBridgeFragment.getAppkey(),jsBridgeFragment.getWebType(),
                    jsBridgeFragment.getSourcePath(),
                    jsBridgeFragment.getStartSource(),
                    jsBridgeFragment.getUrl());
        }
        // Exceptions while building or checking the Message are logged and the URL falls through
        // to the payment and scheme checks instead of aborting.
        try {
            message = WebViewUtils.creatMessage(maiaWebView, url);
            if (BridgeUtil.supportProtocol(act, fastAppCallback, webKitConfig, message)) {
                // detect picks the callback that matches the concrete web view type; both variants
                // pass the same Message to handlderMessage and then callbackMessage.
                MaiaWebViewProvider.getInstance().detect(maiaWebView, new MaiaWebViewProvider.DetectInterceptAdapter() {
                    @Override
                    public void onDetect(BridgeWebView webView) {
                        webView.handlderMessage(BridgeX5WebViewClient.this.message);
                        webView.callbackMessage(BridgeX5WebViewClient.this.message);
                    }

                    @Override
                    public void onDetect(BridgeX5WebView webView) {
                        webView.handlderMessage(BridgeX5WebViewClient.this.message);
                        webView.callbackMessage(BridgeX5WebViewClient.this.message);
                    }
                });
                return true;
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }

        if (BridgeUtil.dealWeiXinPay(act, url)) {
            return true;
        }
        if (BridgeUtil.dealAliPay(act, maiaWebView,url)) {
            return true;
        }
        if (dealH5Scheme(url)) {
            return true;
        }
        return false;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // doPageStarted may return early when the tag is already marked started, but the url
        // message below is still posted and the countdown restarted on every call.
        super.onPageStarted(view, url, favicon);
        doPageStarted(view, url);
        WebLoadInfo webViewTag = WebViewUtils.getWebViewTag(view);
        if (webViewTag != null) {
            // Clears any error flag left by a previous failed load before this page's events are
            // reported.
            webViewTag.setError(false);
            String appkey = webViewTag.getAppkey();
            int progress = webViewTag.getProgress();
            long duration = webViewTag.getDuration();
            long startCountDown = webViewTag.getStartCountDown();
            IPageListener.PageInfo pageInfo = IPageListener.PageInfo.create(appkey, url, null, progress, webViewTag.getParamExtend(), duration);
            EventBus.getDefault().post(PageMessage.create(pageInfo, PageMessage.Type.url));
            // A negative countdown value means no countdown is started.
            if (startCountDown >= 0){
                webViewTag.startCountDown(act, startCountDown);
            }
        }
        if (isInjectLoginJs) {
            // The login script is read from assets and injected on every page start, including
            // redirects.
            String jsLogin = FileUtils.readFileFromAssets(act, "maia_inject_js_name_login.js");
            BridgeUtil.callJS(maiaWebView, jsLogin);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        doPageFinished(view, url);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void release(){
        // The tag can only be read from a View, so a non-View maiaWebView releases nothing.
        if(maiaWebView instanceof View){
            WebLoadInfo webViewTag = WebViewUtils.getWebViewTag((View) maiaWebView);
            if(webViewTag != null){
                webViewTag.release();
            }
        }
    }

    private void doPageStarted(WebView view, String url) {
        // Without a pageProgress listener, no tag update and no EventBus start message happen
        // here.
        if (pageProgress != null) {
            if (view instanceof IMaiaWebView) {
                pageProgress.onPageStarted((IMaiaWebView) view, url);
            }
            WebLoadInfo webViewTag = WebViewUtils.getWebViewTag(view);
            if (webViewTag != null) {
                // Guards against duplicate start events: only the first onPageStarted after a
                // release resets the tag and posts Type.start.
                if (webViewTag.isPageStarted()) return;
                webViewTag.release();
                webViewTag.setUrl(url);
                webViewTag.setPageStarted(true);
                String appkey = webViewTag.getAppkey();
                int progress = webViewTag.getProgress();
                long duration = webViewTag.getDuration();
                long startCountDown = webViewTag.getStartCountDown();
                IPageListener.PageInfo pageInfo = IPageListener.PageInfo.create(appkey, url, null, progress, webViewTag.getParamExtend(), duration);
                EventBus.getDefault().post(PageMessage.create(pageInfo, PageMessage.Type.start));
                if (startCountDown >= 0){
                    webViewTag.startCountDown(act, startCountDown);
                }
            }
        }
    }

    /**
     * Posts Type.finished with the tag's current progress and duration, then releases the tag;
     * with a null pageProgress nothing is posted.
     */
    private void doPageFinished(WebView view, String url) {
        if (pageProgress != null) {
            if (view instanceof IMaiaWebView) {
                pageProgress.onPageFinished((IMaiaWebView) view, url);
            }

            WebLoadInfo webViewTag = WebViewUtils.getWebViewTag(view);
            if (webViewTag != null) {
                String appkey = webViewTag.getAppkey();
                int progress = webViewTag.getProgress();
                long duration = webViewTag.getDuration();
                IPageListener.PageInfo pageInfo = IPageListener.PageInfo.create(appkey, url, null, progress, webViewTag.getParamExtend(), duration);
                EventBus.getDefault().post(PageMessage.create(pageInfo, PageMessage.Type.finished));
                webViewTag.release();
            }
        }
    }

    /**
     * Maps the error code to an ErrorType: -1 to unknown, -8 to timeout, any other negative code
     * to lost, and 400 or more to service. Codes 0 to 399 post no EventBus message but still reach
     * pageProgress.onPageError and release the tag. The -1 only arrives through the pre-Lollipop
     * branch of onReceivedHttpError, since the other callers return on it.
     */
    private void doPageError(WebView view, int errorCode, String description, String url, String requestUrl) {
        LogUtils.e(errorCode + "|" + description + "|" + url + "|" + requestUrl);
        if (pageProgress != null) {
            WebLoadInfo webViewTag = WebViewUtils.getWebViewTag(view);
            if (webViewTag != null) {
                webViewTag.setError(true);
                IPageListener.PageInfo pageInfo = IPageListener.PageInfo.create(webViewTag.getAppkey(), url, requestUrl, webViewTag.getProgress(), webViewTag.getDuration(), webViewTag.getParamExtend(), errorCode);
                if (errorCode < 0) {
                    switch (errorCode) {
                        case -1:
                            EventBusUtils.postDelayed(PageMessage.create(pageInfo, PageMessage.Type.error, PageMessage.ErrorType.unknown));
                            break;
                        case -8:
                            EventBusUtils.postDelayed(PageMessage.create(pageInfo, PageMessage.Type.error, PageMessage.ErrorType.timeout));
                            break;
                        default:
                            EventBusUtils.postDelayed(PageMessage.create(pageInfo, PageMessage.Type.error, PageMessage.ErrorType.lost));
                            break;
                    }
                } else if (errorCode >= 400) {
                    EventBusUtils.postDelayed(PageMessage.create(pageInfo, PageMessage.Type.error, PageMessage.ErrorType.service));
                }
                if (view instanceof IMaiaWebView) {
                    pageProgress.onPageError((IMaiaWebView) view, errorCode, description, url, requestUrl);
                }
                webViewTag.release();
            }
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        String url = view.getUrl();
        // Stays -1 when dealHttpError is false, so the 401 check below can only match when HTTP
        // errors are being handled.
        int errorCode = -1;
        String description = "网页加载失败";
        if (dealHttpError) {
            String requestUrl = request.getUrl().toString();
            // The status code is read before the main-frame check, so a 401 on a subresource is
            // logged as ignored but still reaches the unauthorized handling below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                errorCode = errorResponse.getStatusCode();
                description = errorResponse.getReasonPhrase();
                if (request.isForMainFrame()) {
                    LogUtils.e(errorCode + "|" + url + "|" + requestUrl + "|" + description);
                    switch (errorCode) {
                        default:
                            break;
                        case -1:
                            return;
                        case -10:
                            return;
                    }
                    doPageError(view, errorCode, description, url, requestUrl);
                } else {
                    LogUtils.e("非主线程异常忽略|" + errorCode + "|" + url + "|" + requestUrl + "|" + description);
                }
            } else {
                LogUtils.e(errorCode + "|" + url + "|" + url + "|" + "网页加载失败");
                doPageError(view, errorCode, "网页加载失败", url, requestUrl);
            }
        }
        // Example: dealHttpError and interceptUnauth both true and a main-frame 401 lead to
        // doPageError posting a service error, then to the UnAuthListener or, when none is
        // registered, BridgeUtil.goToLogin.
        if (interceptUnauth) {
            if (401 == errorCode) {
                //用户未授权，需要进行登录.如果3rd wrapper设置了接口，交个3rd处理.
                UnAuthListener listener = BundleHandlerContainer.getInstance().getUnAuthListener();
                if (listener != null) {
                    listener.onUnAuth(errorCode, url, description);
                } else {
                    BridgeUtil.goToLogin(act);
                }
            }
        }
    }

    /**
     * Builds a two-field login dialog that cannot be dismissed by back or outside touch, so the
     * user must pick a button; each button answers the handler exactly once.
     */
    private void showHttpAuthentication(final WebView mView, final HttpAuthHandler mHandler, String host, String realm) {
        final EditText usernameInput = new EditText(this.act);
        usernameInput.setHint("用户名");
        final EditText passwordInput = new EditText(this.act);
        passwordInput.setHint("密码");
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout layout = new LinearLayout(this.act);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(usernameInput);
        layout.addView(passwordInput);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.act);
        builder.setTitle("HttpAuth");
        builder.setView(layout);
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int whichButton) {
                mHandler.proceed(usernameInput.getText().toString(), passwordInput.getText().toString());
                di.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int whichButton) {
                mHandler.cancel();
                di.dismiss();
                // Cancelling the auth also stops the load.
                mView.stopLoading();
            }
        });
        if (mView != null) {
            builder.show();
        }
    }

    /**
     * Stored credentials are reused only when the handler allows it and the view returns exactly
     * two strings; otherwise the user is asked, or the request is cancelled when the activity is
     * finishing and no dialog can be shown.
     */
    private void httpAuth(WebView view, HttpAuthHandler handler, String host, String realm) {
        String username = null;
        String password = null;
        boolean reuseHttpAuthUsernamePassword = handler.useHttpAuthUsernamePassword();
        if (reuseHttpAuthUsernamePassword && view != null) {
            String[] credentials = view.getHttpAuthUsernamePassword(host, realm);
            if (credentials != null && credentials.length == 2) {
                username = credentials[0];
                password = credentials[1];
            }
        }

        if (username != null && password != null) {
            handler.proceed(username, password);
        } else {
            if (this.isActive()) {
                this.showHttpAuthentication(view, handler, host, realm);
            } else {
                handler.cancel();
            }
        }

    }

    private boolean isActive() {
        return !this.act.isFinishing();
    }

    /**
     * Each matched scheme returns true even if starting the activity throws, so the URL is never
     * handed to the WebView; any other URL returns false.
     */
    private boolean dealH5Scheme(String url) {
        if (url.startsWith("tel:")) {
            try {
                act.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
            } catch (Exception e) {
                LogUtils.e(e);
            }
            return true;
        } else if (url.startsWith("sms:")) {
            try {
                act.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
            } catch (Exception e) {
                LogUtils.e(e);
            }
            return true;
        } else if (url.startsWith("weixin:")) {
            try {
                BridgeUtil.awakenThirdApp(act, url);
            } catch (Exception e) {
                LogUtils.e(e);
            }
            return true;
        } else if (url.startsWith("alipays:")) {
            try {
                BridgeUtil.awakenThirdApp(act, url);
            } catch (Exception e) {
                LogUtils.e(e);
            }
            return true;
        }
        return false;
    }
}
