/*
 * Routes a WebView's navigation, resource-loading and error callbacks into the app's bridge layer.
 * Each navigation goes through dealUrlMsg, which tries bridge protocol messages, then payment
 * handlers, then phone, SMS and third-party app schemes, and lets the WebView load the URL itself
 * only when none of them claims it. Page start, finish and error callbacks update the WebLoadInfo
 * tag kept on the view, post PageMessage events on EventBus and notify the IPageProgress listener.
 * Resource requests pass through the registered RequestInterceptors, and some API levels get a
 * built reply for CORS preflight requests. init must run before callbacks arrive, because most
 * handlers read the fields it sets.
 */
package com.calsalia.app.maia.webkit;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.InputType;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calsalia.app.maia.base.common.http.WebKitConfig;
import com.calsalia.app.maia.base.common.webkit.RequestInterceptor;
import com.calsalia.app.maia.base.common.webkit.WebResourceContext;
import com.calsalia.app.maia.base.entity.IFastAppCallback;
import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.base.entity.IMaiaWebViewClient;
import com.calsalia.app.maia.base.entity.IPageProgress;
import com.calsalia.app.maia.base.entity.PageMessage;
import com.calsalia.app.maia.base.entity.WebLoadInfo;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.core.util.FileUtils;
import com.calsalia.app.maia.core.util.StringUtils;
import com.calsalia.app.maia.webkit.common.BridgeManager;
import com.calsalia.app.maia.webkit.common.BundleHandlerContainer;
import com.calsalia.app.maia.webkit.common.MaiaWebViewProvider;
import com.calsalia.app.maia.webkit.common.WebkitSharp;
import com.calsalia.app.maia.webkit.download.EncodeUtils;
import com.calsalia.app.maia.webkit.mini.statistics.MiniAppStatistics;
import com.calsalia.app.maia.webkit.ui.fragment.JsBridgeFragment;
import com.calsalia.app.maia.webkit.util.BridgeUtil;
import com.calsalia.app.maia.webkit.util.EventBusUtils;
import com.calsalia.app.maia.webkit.util.OptionsAllowResponseUtils;
import com.calsalia.app.maia.webkit.util.WebViewUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 客户需要扩展的话自己定义webView并扩展该类实现
 */
@NBSInstrumented
public class BridgeWebViewClient extends NBSWebViewClient implements IMaiaWebViewClient {

    /**
     * The view this client serves: dealUrlMsg builds and dispatches messages with it,
     * onPageStarted injects script into it, and release clears its load tag.
     */
    private IMaiaWebView maiaWebView;
    private IPageProgress pageProgress;
    /**
     * Host activity used to start intents, build the auth dialog and check whether it is
     * finishing; it is set only by init.
     */
    private FragmentActivity act;
    /**
     * When false, onReceivedHttpError skips page-error reporting and leaves statusCode at -1.
     */
    private boolean dealHttpError;
    private IFastAppCallback fastAppCallback;
    /**
     * Copied as a value from the shared WebKitConfig in init, so a later change to that config
     * does not reach this client; it enables the 401 handling in onReceivedHttpError.
     */
    private boolean interceptUnauth;
    private WebKitConfig webKitConfig;
    /**
     * Set from init's requestInterceptor flag; it enables the built OPTIONS response in
     * shouldInterceptRequest.
     */
    private boolean isCusCors;
    /**
     * Forwarded into every WebResourceContext built for the interceptors.
     */
    private boolean isFileScheme;
    private boolean isInjectLoginJs;//是否注入登陆的js
    /**
     * Taken from BundleHandlerContainer in init and consulted in list order; the first non-null
     * response is returned and the rest are skipped.
     */
    private List<RequestInterceptor> webResourceInterceptors;
    private static final String OPTIONS = "OPTIONS";

    /**
     * Holds the message parsed by the latest dealUrlMsg call so the anonymous detect callback can
     * read it; each bridge URL overwrites it.
     */
    private Message message;

    /**
     * Read only to tag bridge statistics when it is a JsBridgeFragment.
     */
    private Fragment fragment;

    /**
     * Returns an instance with no state set; init must be called on it before it is attached.
     */
    public static BridgeWebViewClient create(){
        return new BridgeWebViewClient();
    }

    /**
     * Claims a URL by prefix: any tel:, sms: or listed app scheme returns true even when starting
     * the activity throws, so the WebView never tries to load such a URL itself. For example,
     * "tel:123" opens the dialer and returns true. Prefixes are case-sensitive, so "TEL:123" falls
     * through to false.
     */
    private boolean dealH5Scheme(String url){
        if (url.startsWith("tel:")){
            try {
                //1拨打电话
                act.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
            }catch (Exception e){
                LogUtils.e(e);
            }
            return true;
        }else
            if (url.startsWith("sms:")){
                try {
                    //2发送短信
                    act.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
                }catch (Exception e){
                    LogUtils.e(e);
                }
                return true;
            }else
                if (url.startsWith("weixin:")||
                        url.startsWith("alipays:")|| //3微支付 4 支付宝支付
                        url.startsWith("androidamap:")||//5高德地图 6百度地图 7腾讯地图
                        url.startsWith("baidumap:")||
                        url.startsWith("qqmap:")) {
                    try {
                        BridgeUtil.awakenThirdApp(act,url);
                    }catch (Exception e){
                        LogUtils.e(e);
                    }
                    return true;
                }
        return  false;

    }

    /**
     * 处理消息
     */
    private boolean dealUrlMsg(String urlMsg){
        // Handlers run in a fixed order, and the first one that returns true stops the rest; false
        // means the WebView goes on to load the URL normally.
        LogUtils.d(urlMsg+"|"+EncodeUtils.urlDecode(urlMsg));
        try {
            // Any exception from parsing or dispatch is only logged, and the URL then falls
            // through to the payment and scheme checks.
            message = WebViewUtils.creatMessage(maiaWebView,urlMsg);
            if (fragment instanceof JsBridgeFragment) {
                JsBridgeFragment jsBridgeFragment = (JsBridgeFragment) fragment;
                MiniAppStatistics.miniAppJSBridge(jsBridgeFragment.getAppkey(), jsBridgeFragment.getWebType(), "1", jsBridgeFragment.getStartSource(), message.getProtocol() + "://" + message.getHost() + message.getPath());
            }
            // Only messages that supportProtocol accepts are dispatched; the detect adapter picks
            // the callback for the concrete view type, and both variants handle the message first
            // and then call back with it.
            if (BridgeUtil.supportProtocol(act,fastAppCallback,webKitConfig,message)){
                MaiaWebViewProvider.getInstance().detect(maiaWebView, new MaiaWebViewProvider.DetectInterceptAdapter() {
                    @Override
                    public void onDetect(BridgeWebView webView) {
                        webView.handlderMessage(message);
                        webView.callbackMessage(message);
                    }

                    @Override
                    public void onDetect(BridgeX5WebView x5WebView) {
                        x5WebView.handlderMessage(message);
                        x5WebView.callbackMessage(message);
                    }
                });
                return true;
            }
        }catch (Exception e){
            LogUtils.e(e);
        }

        /**
         * 微信支付优先
         */
        if (BridgeUtil.dealWeiXinPay(act,urlMsg)){
            return true;
        }

        /**
         * 支付宝支付
         */
        if (BridgeUtil.dealAliPay(act,maiaWebView,urlMsg)){
            return true;
        }

        /**
         * 电话、短信及第三方应用的 scheme
         */
        if (dealH5Scheme(urlMsg)){
            return true;
        }
        // No handler claimed the URL, so normal loading continues.
        return  false;
    }

    /**
     * Returns true whatever the intent holds.
     */
    @Override
    public boolean onReloadByNewIntent(Intent intent) {
        return true;
    }

    /**
     * Reads the shared config and the interceptor list from their singletons at call time;
     * callbacks that arrive before this call see null fields.
     */
    @Override
    public void init(IMaiaWebView maiaWebView, FragmentActivity act, Fragment fragment, IPageProgress pageProgress, IFastAppCallback fastAppCallback, boolean dealHttpError, boolean requestInterceptor, boolean isFileScheme, boolean injectLoginJs) {
        this.maiaWebView = maiaWebView;
        this.act = act;
        this.pageProgress = pageProgress;
        this.fastAppCallback = fastAppCallback;
        this.dealHttpError = dealHttpError;
        webKitConfig = BridgeManager.getInstance().getWebKitConfig();

        this.isCusCors = requestInterceptor;
        this.isFileScheme = isFileScheme;
        this.isInjectLoginJs = injectLoginJs;
        this.interceptUnauth = BridgeManager.getInstance().getWebKitConfig().interceptUnauth;
        this.webResourceInterceptors = BundleHandlerContainer.getInstance().getRequestInterceptors();
        this.fragment = fragment;

    }

    /**
     * Does nothing unless both a page-progress listener and a WebLoadInfo tag exist. Negative
     * codes are WebView client errors: ERROR_TIMEOUT (-8) is sent as a timeout, ERROR_UNKNOWN as
     * unknown, and any other negative code, such as -2, as lost. Codes of 400 and above, such as
     * 500, are sent as service errors. Codes from 0 to 399 post no event and send no monitor
     * record, but they still reach onPageError.
     */
    private void doPageError(WebView view,int errorCode, String description, String failingUrl,String url){
        LogUtils.e(errorCode+"|"+description+"|"+failingUrl+"|"+url);

        if (pageProgress!=null){
            WebLoadInfo loadInfo = WebViewUtils.getWebViewTag(view);
            if (loadInfo!=null){
                // Marks this load as failed; onPageStarted sets the flag back to false for the
                // next load.
                loadInfo.setError(true);
                String appKey = loadInfo.getAppkey();
                IPageListener.PageInfo pageInfo = IPageListener.PageInfo.create(appKey,failingUrl,url,loadInfo.getProgress(),loadInfo.getDuration(),loadInfo.getParamExtend(),errorCode);


                if (errorCode<0){
                    switch (errorCode) {

                        case ERROR_TIMEOUT:
                            // Error events go out through postDelayed, while the start and finish
                            // events post at once.
                            EventBusUtils.postDelayed(PageMessage.create(pageInfo,PageMessage.Type.error,PageMessage.ErrorType.timeout));
                            WebkitSharp.maiaWKMonitor(appKey, failingUrl,PageMessage.ErrorType.timeout.getType()+"",errorCode,description+"|"+url);
                            break;
                        case ERROR_UNKNOWN:
                            EventBusUtils.postDelayed(PageMessage.create(pageInfo,PageMessage.Type.error,PageMessage.ErrorType.unknown));
                            WebkitSharp.maiaWKMonitor(appKey, failingUrl,PageMessage.ErrorType.unknown.getType()+"",errorCode,description+"|"+url);
                            break;
                            default:
                                EventBusUtils.postDelayed(PageMessage.create(pageInfo,PageMessage.Type.error,PageMessage.ErrorType.lost));
                                WebkitSharp.maiaWKMonitor(appKey, failingUrl,PageMessage.ErrorType.lost.getType()+"",errorCode,description+"|"+url);
                                break;
                    }
                }else if (errorCode>=400){

                    EventBusUtils.postDelayed(PageMessage.create(pageInfo,PageMessage.Type.error,PageMessage.ErrorType.service));
                    WebkitSharp.maiaWKMonitor(appKey, failingUrl,PageMessage.ErrorType.service.getType()+"",errorCode,description+"|"+url);
                }

                if (view instanceof IMaiaWebView) {
                    pageProgress.onPageError((IMaiaWebView) view,errorCode,description,failingUrl,url);
                }
                loadInfo.release();
            }
        }


    }

    /**
     * The listener is told before the finished event is posted, and the tag is released once both
     * are done.
     */
    private void doPageFinished(WebView view,String url){
        if (pageProgress!=null){
            if (view instanceof IMaiaWebView) {
                pageProgress.onPageFinished((IMaiaWebView) view, url);
            }
            WebLoadInfo loadInfo = WebViewUtils.getWebViewTag(view);
            if (loadInfo!=null){
                String appKey=loadInfo.getAppkey();
                int progress=loadInfo.getProgress();
                long duration=loadInfo.getDuration();
                IPageListener.PageInfo pageInfo = IPageListener.PageInfo.create(appKey, url, null,progress,loadInfo.getParamExtend(),duration);
                EventBus.getDefault().post(PageMessage.create(pageInfo,PageMessage.Type.finished));
                loadInfo.release();
            }
        }
    }

    /**
     * The isPageStarted guard means only the first start callback of a load posts a start event
     * and arms the countdown; later start callbacks are skipped until that flag is cleared.
     * release runs before the new URL and the started flag are set, so nothing it resets can undo
     * them.
     */
    private void doPageStarted(WebView view,String url){
        if (pageProgress!=null){
            if (view instanceof IMaiaWebView) {
                pageProgress.onPageStarted((IMaiaWebView) view,url);
            }

            WebLoadInfo loadInfo = WebViewUtils.getWebViewTag(view);
            if (loadInfo!=null&&!loadInfo.isPageStarted()){
                loadInfo.release();
                loadInfo.setUrl(url);
                loadInfo.setPageStarted(true);
                String appKey=loadInfo.getAppkey();
                int progress=loadInfo.getProgress();
                long duration=loadInfo.getDuration();
                long startCountDown=loadInfo.getStartCountDown();
                IPageListener.PageInfo pageInfo = IPageListener.PageInfo.create(appKey, url, null,progress,loadInfo.getParamExtend(),duration);
                EventBus.getDefault().post(PageMessage.create(pageInfo,PageMessage.Type.start));
                //开启加载倒计时
                if (startCountDown>=0){
                    // A countdown of zero still starts; only a negative value turns it off.
                    loadInfo.startCountDown(act,startCountDown);
                }
            }
        }
    }

    /**
     * From API 24 the system calls the WebResourceRequest overload, and its default implementation
     * forwards to this one, so the version check keeps dealUrlMsg from running twice for a single
     * navigation.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view,String url) {
        //兼容性 默认使用这个进行加载,如api>=24,则使用另一个
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            if (dealUrlMsg(url)){
                return true;
            }
        }

        return super.shouldOverrideUrlLoading(view, url);

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Mirrors the legacy overload's check, so each API level handles a URL through exactly one
        // of the two methods.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
            if (dealUrlMsg(request.getUrl().toString())) {
                return true;
            }
        }

        return super.shouldOverrideUrlLoading(view, request);

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // doPageStarted runs first, and then a url event is posted on every start callback,
        // including repeats that doPageStarted skipped.
        super.onPageStarted(view, url, favicon);
        doPageStarted(view,url);
        WebLoadInfo loadInfo = WebViewUtils.getWebViewTag(view);
        if (loadInfo!=null){
            // Clears the error flag left by a failed earlier load before the new one is tracked.
            loadInfo.setError(false);
            String appKey=loadInfo.getAppkey();
            int progress=loadInfo.getProgress();
            long duration=loadInfo.getDuration();
            IPageListener.PageInfo pageInfo = IPageListener.PageInfo.create(appKey, url, null,progress,loadInfo.getParamExtend(),duration);
            EventBus.getDefault().post(PageMessage.create(pageInfo,PageMessage.Type.url));
        }

        if(isInjectLoginJs){
            // The script is read from assets again on every page start while injection is on, and
            // it is injected before the page has finished loading.
            String inject_js = FileUtils.readFileFromAssets(act, "maia_inject_js_name_login.js");
            BridgeUtil.callJS(maiaWebView, inject_js);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        doPageFinished(view,url);

    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);

    }

    /**
     * api<23 的加载错误回调
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // From API 23 the request-based overload reports these errors, so returning here means
        // each failure is reported only once.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            //WebResourceRequest 方法替换
            return;
        }
        String url = view.getUrl();
        LogUtils.e(errorCode+"|"+url+"|"+failingUrl+"|"+description);
        switch (errorCode){
            case -10:
                //不支持的协议,此处不处理
                return;
            case -1:
                //未知错误,此处不处理
                return;
            default:
                break;
        }
        // doPageError takes the view's current URL as its failingUrl argument and the failing
        // resource URL as its url argument.
        doPageError(view,errorCode, description, url,failingUrl);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // The optional error listener sees every failure, including subframe, -10 and -1 errors,
        // before the filtering below; a null error is reported to it as code "444".
        if (view instanceof IMaiaWebView){
            IMaiaWebView webView = (IMaiaWebView) view;
            if (webView.getWebErrorMonitorEnable()&&BundleHandlerContainer.getInstance().getWebErrorListener()!=null){
                String errorCode="";
                errorCode+=error!=null?error.getErrorCode():444;
                String errorMsg="no error message";
                if (error!=null&&error.getDescription()!=null){
                    errorMsg=error.getDescription().toString();
                }
                BundleHandlerContainer.getInstance().getWebErrorListener().onWebClientReceivedError(webView,request,errorCode,errorMsg);
            }
        }
        String url = view.getUrl();
        int errorCode = error.getErrorCode();
        String description = error.getDescription().toString();
        String failingUrl=request.getUrl().toString();
        // Errors for subresources such as images or scripts are only logged, so one failed asset
        // does not mark the whole page as failed.
        boolean mainFrame = request.isForMainFrame();
        if (mainFrame){
            LogUtils.e(errorCode+"|"+url+"|"+failingUrl+"|"+description);
        }else {
            LogUtils.e("非主线程异常不处理|"+errorCode+"|"+url+"|"+failingUrl+"|"+description);
            return;
        }
        switch (errorCode){
            case -10:
                //不支持的协议,此处不处理
                return;
            case -1:
                //未知错误,此处不处理
                return;
            default:
                break;
        }
        doPageError(view,errorCode, description, url,failingUrl);

    }


    /**
     * Below API 21 the request method and headers are not available, so the interceptors get an
     * empty method, an empty header map and isRedirect false.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        //api<21 走请求拦截器
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.LOLLIPOP) {
            Context context=view.getContext();
            Uri uri = Uri.parse(url);
            Map<String, String> requestHeaders= Collections.emptyMap();
            if (webResourceInterceptors!=null&&!webResourceInterceptors.isEmpty()){
                WebResourceContext postcard = WebResourceContext.createPostcard(context,view,uri,"",requestHeaders,false,isFileScheme);
                for (RequestInterceptor interceptor : webResourceInterceptors) {
                    WebResourceResponse response = interceptor.process(postcard);
                    if (response!=null){
                        return response;
                    }
                }
            }

        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
            //api level>=21 正常处理请求
            Context context=view.getContext();
            Uri uri = request.getUrl();//sdk版本要>=21了
            String method = request.getMethod();
            Map<String, String> requestHeaders = request.getRequestHeaders();
            boolean isRedirect=false;
            // isRedirect can only be read from API 24, so on API 21 to 23 interceptors always see
            // false.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                isRedirect = request.isRedirect();
            }
            if (webResourceInterceptors!=null&&!webResourceInterceptors.isEmpty()){
                WebResourceContext postcard = WebResourceContext.createPostcard(context,view, uri, method, requestHeaders, isRedirect, isFileScheme);
                for (RequestInterceptor interceptor : webResourceInterceptors) {
                    WebResourceResponse response = interceptor.process(postcard);
                    if (response!=null){
                        return response;
                    }
                }
            }

        }

        LogUtils.d("isCusCors|"+isCusCors);
        //处理 OPTIONS
        if (isCusCors&&Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP&&(Build.VERSION.SDK_INT<Build.VERSION_CODES.O)&&request.getMethod().equalsIgnoreCase(OPTIONS)) {
            String fromUrl="";
            WebLoadInfo loadInfo = WebViewUtils.getWebViewTag(view);
            if (loadInfo!=null) {
                fromUrl=loadInfo.getUrl();
            }
            if (StringUtils.isNotEmpty(fromUrl)) {
                return OptionsAllowResponseUtils.build(fromUrl);
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    /**
     * http 状态码
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // The optional error listener gets the status as a string and the reason phrase, with
        // "444" and a default message when the response is null; it runs whether or not
        // dealHttpError is set.
        super.onReceivedHttpError(view, request, errorResponse);
        if (view instanceof IMaiaWebView){
            IMaiaWebView webView = (IMaiaWebView) view;
            if (webView.getWebErrorMonitorEnable()&&BundleHandlerContainer.getInstance().getWebErrorListener()!=null){
                String errorCode="";
                errorCode+=errorResponse!=null?errorResponse.getStatusCode():444;
                String errorMsg="no error message";
                if (errorResponse!=null){
                    errorMsg=errorResponse.getReasonPhrase();
                }
                BundleHandlerContainer.getInstance().getWebErrorListener().onWebClientReceivedError(webView,request,errorCode,errorMsg);
            }
        }
        final String url = view.getUrl();
        String description = "网页加载失败";
        int statusCode=-1;
        if (dealHttpError) {
            String failingUrl = request.getUrl().toString();
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) {
                statusCode = errorResponse.getStatusCode();
                description = errorResponse.getReasonPhrase();
                boolean mainFrame = request.isForMainFrame();
                // Only main-frame HTTP errors become page errors; subframe failures are logged and
                // ignored.
                if (mainFrame){
                    LogUtils.e(statusCode+"|"+url+"|"+failingUrl+"|"+description);
                    switch (statusCode){
                        case -10:
                            //不支持的协议,此处不处理
                            return;
                        case -1:
                            //未知错误,此处不处理
                            return;
                        default:
                            break;
                    }
                    doPageError(view, statusCode, description, url,failingUrl);
                }else {
                    LogUtils.e("非主线程异常忽略"+"|"+statusCode+"|"+url+"|"+failingUrl+"|"+description);
                }
            }else {
                statusCode=-1;
                description = "网页加载失败";
                LogUtils.e(statusCode+"|"+url+"|"+url+"|"+description);
                doPageError(view, statusCode, description, url,failingUrl);
            }
        }

        // 401 要求身份验证
        if (interceptUnauth && 401 == statusCode) {
            UnAuthListener authListener = BundleHandlerContainer.getInstance().getUnAuthListener();
            if (authListener!=null) {
                authListener.onUnAuth(statusCode,url,description);
            }else {
                BridgeUtil.goToLogin(act);
            }
        }

    }

    /**
     * The SslError is not inspected, so every certificate problem is treated the same way.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 证书无效时不继续加载
        handler.cancel();
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        httpAuth(view,handler,host,realm);
    }

    /**
     * Saved credentials are used only when the handler allows reuse and the view returns exactly
     * two entries. Otherwise the user is asked through a dialog while the activity is not
     * finishing, and the request is cancelled when it is.
     */
    private void httpAuth(WebView view, HttpAuthHandler handler, String host, String realm) {
        // 先使用已保存的凭据,没有则弹框让用户输入
        String username = null;
        String password = null;

        boolean reuseHttpAuthUsernamePassword = handler.useHttpAuthUsernamePassword();

        if (reuseHttpAuthUsernamePassword && view != null) {
            String[] credentials = view.getHttpAuthUsernamePassword(host, realm);
            // A stored entry of any other length counts as missing, which leads to the prompt.
            if (credentials != null && credentials.length == 2) {
                username = credentials[0];
                password = credentials[1];
            }
        }

        if (username != null && password != null) {
            handler.proceed(username, password);
        } else {
            if (isActive()) {
                showHttpAuthentication(view, handler, host, realm);
            } else {
                handler.cancel();
            }
        }
    }

    /**
     * Clears the load tag only when the view is an Android View; the fields set by init stay as
     * they are.
     */
    @Override
    public void release() {
        if (maiaWebView instanceof View) {
            WebLoadInfo webViewTag = WebViewUtils.getWebViewTag((View) maiaWebView);
            if (webViewTag!=null){
                webViewTag.release();
            }
        }
    }

    /**
     * Show an alert when we need the user to authenticate.
     */
    private void showHttpAuthentication(final WebView view, final HttpAuthHandler handler, final String host, final String realm) {
        // The dialog cannot be dismissed by tapping outside it or pressing back, so the handler is
        // settled only through one of its two buttons.
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        final EditText usernameText = new EditText(act);
        usernameText.setHint("用户名");
        final EditText passwordText = new EditText(act);
        passwordText.setHint("密码");
        passwordText.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout linearLayout = new LinearLayout(act);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(usernameText);
        linearLayout.addView(passwordText);
        builder.setTitle("HttpAuth");
        builder.setView(linearLayout);

        builder.setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String username = usernameText.getText().toString();
                String password = passwordText.getText().toString();
                // Entered text is passed as is, even when empty, and it is not saved on the view,
                // so the next challenge prompts again unless stored credentials are found.
                handler.proceed(username, password);
                dialog.dismiss();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
                dialog.dismiss();
                // Cancelling also stops the current page load, not only the auth challenge.
                view.stopLoading();
            }
        });

        if (view != null) {
            builder.show();
        }
    }

    /**
     * Returns false once the activity is finishing, which makes httpAuth cancel instead of showing
     * a dialog.
     */
    private boolean isActive() {
        return !act.isFinishing();
    }

}
