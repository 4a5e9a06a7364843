/*
 * Contract of the web container the app drives. It opens bridge pages, mini-apps and float-window
 * pages, and registers bridge handlers, JS interfaces, custom loading and error views, listeners
 * and web clients. It also calls into page JavaScript and feeds login, user and auth-code results
 * back to pages. Callers obtain it as an ARouter provider and use only this interface. Most of its
 * overloads are the same action with different inputs: an Activity or a plain Context, a URL or a
 * Bundle, and optional intent flags, request codes, animations or an ARouter NavCallback.
 */
package com.calsalia.app.maia.base.biz.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.calsalia.app.maia.base.common.DownFileType;
import com.calsalia.app.maia.base.common.http.WebKitConfig;
import com.calsalia.app.maia.base.common.webkit.RequestInterceptor;
import com.calsalia.app.maia.base.entity.DownloadDecider;
import com.calsalia.app.maia.base.entity.FunType;
import com.calsalia.app.maia.base.entity.IMaiaFloatWindowCallback;
import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.base.entity.IPageProgress;
import com.calsalia.app.maia.base.entity.IWebErrorListener;
import com.calsalia.app.maia.base.entity.LoadInfo;
import com.calsalia.app.maia.base.entity.WebBottomButtonBean;
import com.calsalia.app.maia.base.entity.WebFloatBean;
import com.calsalia.app.maia.base.entity.WebSettings;
import com.calsalia.app.maia.base.entity.WebTitleButton;
import com.calsalia.app.maia.base.entity.WebTitleStyle;
import com.calsalia.app.maia.webkit.AuthCodeInfo;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.ICreateConfigViewCallback;
import com.calsalia.app.maia.webkit.ICreateViewCallback;
import com.calsalia.app.maia.webkit.ILoginInfo;
import com.calsalia.app.maia.webkit.IMessageCallback;
import com.calsalia.app.maia.webkit.IMiniAppCallback;
import com.calsalia.app.maia.webkit.IMiniAppLaunchCallback;
import com.calsalia.app.maia.webkit.IMiniAppLoadMessageCallback;
import com.calsalia.app.maia.webkit.IPhotoWatermarkCallback;
import com.calsalia.app.maia.webkit.PageScrollListener;
import com.calsalia.app.maia.webkit.PageTitleClickListener;
import com.calsalia.app.maia.webkit.TokenInfo;
import com.calsalia.app.maia.webkit.UnAuthListener;
import com.calsalia.app.maia.webkit.UserInfo;
import com.calsalia.app.maia.webkit.WebPageClosedListener;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * The web container (JS bridge pages, mini-apps, float window) as the app uses it; implemented by
 * webkit.service.JsBridgeServiceImpl (ARouter /maia_jsbridge/service/jsbridge).
 */
public interface JsBridgeService extends IProvider {

    /**
     * Each open overload takes a route path. Only Activity versions accept a requestCode for a
     * result, and flag, enterAnim/exitAnim and NavCallback add navigation options on top.
     */
    void open(Activity activity, String url, String path);

    void open(Context context, String url, String path);

    void open(Activity activity, Bundle bundle, String path);

    void open(Context context, Bundle bundle, String path);

    void open(Context context, Bundle bundle, int flag, String path);

    void open(Activity activity, Bundle bundle, int flag, String path);

    void open(Context context, Bundle bundle, int flag, String path, NavCallback callback);

    void open(Activity activity, Bundle bundle, String path, int requestCode);

    void open(Activity activity, Bundle bundle, int flag, String path, int enterAnim, int exitAnim, NavCallback callback);

    void open(Activity activity, Bundle bundle, String path, int requestCode, NavCallback callback);

    /**
     * Takes the Application; the web client setters further down come in platform and
     * com.tencent.smtt.sdk pairs to match.
     */
    void enableX5(Application application);

    void addUserAgentString(String userAgent);

    void openPage(Context context, String url);

    void openPage(Activity activity, String url);

    void openPage(Context context, Bundle bundle);

    /**
     * Mini-app variants: the Stand and Test forms take an Activity plus optional launch,
     * load-message or mini-app callbacks.
     */
    void openPageAsMiniApp(Context context, Bundle bundle);

    void openPageAsMiniApp(Context context, Bundle bundle, IMiniAppLaunchCallback iMiniAppLaunchCallback);

    void openPageAsMiniAppStand(Activity activity, Bundle bundle, IMiniAppLaunchCallback iMiniAppLaunchCallback);

    void openPageAsMiniAppTest(Activity activity, String url);

    void openPageAsMiniAppTestStand(Activity activity, String url, IMiniAppLoadMessageCallback iMiniAppLoadMessageCallback);

    /**
     * Float-window pages are identified by a WebFloatBean, given with or without a Bundle.
     */
    void openPageFloatWindow(Context context, WebFloatBean stackIdentification);

    void openPageWithFlag(Context context, Bundle bundle, int flag);

    void setJsBridgeMessageCallback(IMessageCallback iMessageCallback);

    /**
     * The Config and plain register*View methods each hand over a callback that creates the view
     * for the loading, network-error or service-error state; the Config forms take
     * ICreateConfigViewCallback instead of ICreateViewCallback.
     */
    void registerConfigLoadingView(ICreateConfigViewCallback callback);

    void registerConfigNetErrorView(ICreateConfigViewCallback callback);

    void registerConfigServiceErrorView(ICreateConfigViewCallback callback);

    /**
     * Bridge handlers are keyed by name, and unregisterHandler takes that same name; the map
     * overloads at the end register several handlers at once.
     */
    void registerHandler(String name, IBridgehandler iBridgehandler);

    void registerCurrentPageHandler(String name, IBridgehandler iBridgehandler);

    void unregisterHandler(String name);

    void registerLoadingView(ICreateViewCallback callback);

    void registerMiniAppLoadingView(ICreateViewCallback callback);

    void registerNetErrorView(ICreateViewCallback callback);

    void registerPhotoWatermark(IPhotoWatermarkCallback callback);

    void registerServiceErrorView(ICreateViewCallback callback);

    void registerWebSettings(WebSettings webSettings);

    void registerWebErrorListener(IWebErrorListener webErrorListener);

    /**
     * The callJs overloads differ in whether a parameter string or a target IMaiaWebView is given
     * and whether the sticky flag is set.
     */
    void callJs(String method, String param);

    void callJs(String method, String param, boolean sticky);

    void call(FunType type);

    void callJs(IMaiaWebView webView, String method, String fn);

    void finishPageWithJsResult(String message);

    void callJs(String method);

    void callJs(String method, boolean sticky);

    void finishPage();

    void setWebSettings(WebSettings webSettings);

    void loadUrl(LoadInfo loadInfo);

    void setTitleStyle(WebTitleStyle titleStyle);

    void setTitleButton(WebTitleButton... titleButtons);

    void setPageProgressListener(IPageProgress iPageProgress);

    void setPageScrollListener(PageScrollListener pageScrollListener);

    void setPageTitleClickListener(PageTitleClickListener pageTitleClickListener);

    void registerUnauthListener(UnAuthListener unAuthListener);

    void registerInterceptor(RequestInterceptor requestInterceptor);

    /**
     * Takes a WebKitConfig together with the Application to set up the container.
     */
    void initWebkit(WebKitConfig webKitConfig, Application application);

    /**
     * registerPlatformButtons keys a list of bottom buttons by forId, which the one-argument
     * unRegisterPlatformButtons takes back; the no-argument overload names no id.
     */
    void unRegisterPlatformButtons(String forId);

    void registerPlatformButtons(String forId, List<WebBottomButtonBean> floatButtons);

    void unRegisterPlatformButtons();

    void logout();

    boolean isMiniApp(String val);

    void setCurrentPageClosedListener(WebPageClosedListener closedListener);

    /**
     * The callback methods deliver TokenInfo, UserInfo and AuthCodeInfo results into the
     * container, and setILoginInfo hands over an ILoginInfo.
     */
    void callbackLoginInfo(TokenInfo info);

    void callbackUserInfo(UserInfo info);

    void callbackAuthCodeInfo(AuthCodeInfo info);

    void setILoginInfo(ILoginInfo iLoginInfo);

    void setDownloadDecider(DownloadDecider downloadDecider);

    /**
     * Embeds the container as a fragment in the view with the given id through a FragmentManager,
     * either replacing what is there or adding it under a tag.
     */
    void replaceJsFragment(FragmentManager fm, int id, Bundle bundle);

    void replaceJsFragment(FragmentManager fm, int id, String url);

    void addJsFragment(FragmentManager fm, int id, String tag, Bundle bundle);

    /**
     * Paired with the setters below, which install a custom client of either the platform or the
     * X5 type.
     */
    void setBridgeWebChromeClientDefault();

    void setBridgeWebViewClientDefault();

    void setBridgeWebChromeClient(WebChromeClient webChromeClient);

    void setBridgeWebViewClient(WebViewClient webViewClient);

    void setBridgeX5WebChromeClient(com.tencent.smtt.sdk.WebChromeClient x5WebChromeClient);

    void setBridgeX5WebViewClient(com.tencent.smtt.sdk.WebViewClient x5WebViewClient);

    /**
     * whiteList takes a single enable flag, separate from the collection of values added here.
     */
    void addWhiteList(Collection<String> values);

    void whiteList(boolean enable);

    void setCurrentPageProgressListener(IPageProgress iPageProgress);

    /**
     * addJsInterface exposes one object under a name, or several through a name-to-object map;
     * addGlobalJsInterface further down has the same two shapes.
     */
    void addJsInterface(Object object, String name);

    void addJsInterface(Map<String, Object> map);

    /**
     * Show, hide and clear act on the float-window ball with no arguments, and
     * setFloatWindowCallback further down takes its callback.
     */
    void showFloatWindowBall();

    void hideFloatWindowBall();

    void openPageFloatWindow(Context context, Bundle bundle, WebFloatBean identification);

    void openPage(Activity activity, Bundle bundle);

    void openPage(Activity activity, Bundle bundle, int requestCode);

    void openPageAsMiniApp(Activity activity, Bundle bundle);

    void openPageFloatWindow(Activity activity, Bundle bundle, WebFloatBean identification);

    void openPageAsMiniAppTest(Activity activity, String url, IMiniAppLoadMessageCallback iMiniAppLoadMessageCallback);

    void openPageFloatWindow(Activity activity, WebFloatBean identification);

    void openPageWithFlag(Activity activity, Bundle bundle, int flag);

    void openPageAsMiniAppTest(Activity activity, String url, Bundle bundle, IMiniAppCallback iMiniAppCallback, IMiniAppLoadMessageCallback iMiniAppLoadMessageCallback);

    void openPageAsMiniApp(Activity activity, Bundle bundle, IMiniAppLaunchCallback iMiniAppLaunchCallback);

    void clearFloatWindowBall();

    void setDownFileType(DownFileType downFileType);

    void setFloatWindowCallback(IMaiaFloatWindowCallback iMaiaFloatWindowCallback);

    void addGlobalJsInterface(Object object, String name);

    void addGlobalJsInterface(Map<String, Object> map);

    /**
     * Map forms of registerHandler and registerCurrentPageHandler, keyed by handler name.
     */
    void registerHandler(Map<String, ? extends IBridgehandler> map);

    void registerCurrentPageHandler(Map<String, ? extends IBridgehandler> map);
}
