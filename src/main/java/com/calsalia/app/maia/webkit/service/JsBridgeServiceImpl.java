/*
 * Exposes the web-container module as a service that ARouter finds through the @Route annotation;
 * the class holds no fields, and almost every method forwards to a shared singleton or to the
 * default EventBus. Navigation methods build ARouter requests for the web page or fragment routes.
 * Mini-app methods go to MiniAppPageManager or its Stand variant, and float-window methods go to
 * JsBridgeStackManager and FloatWindowManager. Registration methods hand callbacks, handlers,
 * interfaces and settings to BundleHandlerContainer, BridgeClientProvider, HostWhiteListProvider
 * or the config held by BridgeManager, so they act on whatever later reads those singletons.
 * Messages for open pages, such as JS calls, title changes, closing or login results, are posted
 * as EventBus events instead of being sent to a page directly, and initWebkit installs the shared
 * config that several other methods read back.
 */
package com.calsalia.app.maia.webkit.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalia.app.maia.base.biz.service.JsBridgeService;
import com.calsalia.app.maia.base.common.DownFileType;
import com.calsalia.app.maia.base.common.http.WebKitConfig;
import com.calsalia.app.maia.base.common.webkit.RequestInterceptor;
import com.calsalia.app.maia.base.entity.DownloadDecider;
import com.calsalia.app.maia.base.entity.FunType;
import com.calsalia.app.maia.base.entity.IMaiaFloatWindowCallback;
import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.base.entity.IPageProgress;
import com.calsalia.app.maia.base.entity.IWebErrorListener;
import com.calsalia.app.maia.base.entity.JsCallbakNormalMessage;
import com.calsalia.app.maia.base.entity.JsCallbakStickyMessage;
import com.calsalia.app.maia.base.entity.JsMessage;
import com.calsalia.app.maia.base.entity.JsMessageWhenPageFinish;
import com.calsalia.app.maia.base.entity.LoadInfo;
import com.calsalia.app.maia.base.entity.WebBottomButtonBean;
import com.calsalia.app.maia.base.entity.WebFloatBean;
import com.calsalia.app.maia.base.entity.WebSettings;
import com.calsalia.app.maia.base.entity.WebTitleButton;
import com.calsalia.app.maia.base.entity.WebTitleStyle;
import com.calsalia.app.maia.base.util.LogUtils;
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
import com.calsalia.app.maia.webkit.common.BridgeClientProvider;
import com.calsalia.app.maia.webkit.common.BridgeManager;
import com.calsalia.app.maia.webkit.common.BundleHandlerContainer;
import com.calsalia.app.maia.webkit.common.DownFileTypeProvider;
import com.calsalia.app.maia.webkit.common.HostWhiteListProvider;
import com.calsalia.app.maia.webkit.floatwindow.FloatWindowManager;
import com.calsalia.app.maia.webkit.floatwindow.stack.JsBridgeStackManager;
import com.calsalia.app.maia.webkit.mini.page.MiniAppPageManager;
import com.calsalia.app.maia.webkit.mini.page.MiniAppPageManagerStand;
import com.calsalia.app.maia.webkit.mini.update.MiniAppEnvSettings;
import com.calsalia.app.maia.webkit.offline.BridgeLocalOfflineModel;
import com.calsalia.app.maia.webkit.offline.BridgeOffLineEnvSettings;
import com.calsalia.app.maia.webkit.type.UrlType;
import com.calsalia.app.maia.webkit.util.BridgeUtil;
import com.tencent.smtt.sdk.QbSdk;

import org.greenrobot.eventbus.EventBus;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * ARouter looks this service up by this path, which differs from the page and fragment routes
 * opened further down.
 */
@Route(path = "/maia_jsbridge/service/jsbridge")
public class JsBridgeServiceImpl implements JsBridgeService {

  /**
   * Only logs; neither the X5 environment nor the shared config is set up here, which is left to
   * enableX5 and initWebkit.
   */
  @Override
  public void init(Context context) {
    LogUtils.d("init");
  }

  /**
   * Configures the TBS settings and initializes the X5 environment on a background thread.
   *
   * @param application
   */
  private void doEnableX5(Application application) {
    LogUtils.d("enableX5");

    HashMap<String, Object> map = new HashMap<>();
    map.put("use_speedy_classloader", true);
    // The dex loader service flag depends only on the OS level: API 23 (M) or newer gets false,
    // older gets true, so a device on API 21 gets true.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      map.put("use_dexloader_service", false);
    } else {
      map.put("use_dexloader_service", true);
    }
    // The settings are applied on the calling thread before the background thread is created, so
    // the environment init started below runs after they are in place.
    QbSdk.initTbsSettings(map);

    QbSdk.PreInitCallback cb =
        new QbSdk.PreInitCallback() {
          @Override
          public void onViewInitFinished(boolean b) {
            LogUtils.d("enableX5|onViewInitFinished|" + b);
            // This is written from the SDK callback some time after enableX5 has returned, so code
            // reading enableX5Success earlier sees its previous value; b being false records a
            // failed view init.
            BridgeManager.getInstance().getWebKitConfig().enableX5Success = b;
          }

          @Override
          public void onCoreInitFinished() {
            LogUtils.d("enableX5|onCoreInitFinished|");
          }
        };

    // A new thread is started on every call, so calling enableX5 twice starts the environment init
    // twice.
    new Thread() {
      @Override
      public void run() {
        QbSdk.initX5Environment(application, cb);
      }
    }.start();
  }

  @Override
  public void open(Activity activity, String url, String path) {
    // Only this overload logs the url and route; the other open variants navigate without logging.
    LogUtils.i(url + "|" + path);
    // The target reads its address under the key "url"; this Bundle carries nothing else.
    Bundle bundle = new Bundle();
    bundle.putString("url", url);
    ARouter.getInstance().build(path).with(bundle).navigation(activity);
  }

  @Override
  public void open(Context context, String url, String path) {
    Bundle bundle = new Bundle();
    bundle.putString("url", url);
    ARouter.getInstance().build(path).with(bundle).navigation(context);
  }

  @Override
  public void open(Activity activity, Bundle bundle, String path) {
    // The caller's Bundle becomes the route extras as is, so any key the target needs, including
    // "url", must already be in it.
    ARouter.getInstance().build(path).with(bundle).navigation(activity);
  }

  @Override
  public void open(Context context, Bundle bundle, String path) {
    ARouter.getInstance().build(path).with(bundle).navigation(context);
  }

  @Override
  public void open(Context context, Bundle bundle, int flag, String path) {
    // flag is passed unchanged to ARouter as the intent flags for this one navigation.
    ARouter.getInstance().build(path).with(bundle).withFlags(flag).navigation(context);
  }

  @Override
  public void open(Activity activity, Bundle bundle, int flag, String path) {
    ARouter.getInstance().build(path).with(bundle).withFlags(flag).navigation(activity);
  }

  @Override
  public void open(Context context, Bundle bundle, int flag, String path, NavCallback callback) {
    // callback receives ARouter's outcome for this single request, such as the route being found,
    // lost or arriving.
    ARouter.getInstance()
        .build(path)
        .with(bundle)
        .withFlags(flag)
        .navigation(context, callback);
  }

  @Override
  public void open(Activity activity, Bundle bundle, String path, int requestCode) {
    // With a requestCode ARouter starts the page for a result, so the result comes back to this
    // activity's onActivityResult under that code.
    ARouter.getInstance().build(path).with(bundle).navigation(activity, requestCode);
  }

  @Override
  public void open(
      Activity activity,
      Bundle bundle,
      int flag,
      String path,
      int enterAnim,
      int exitAnim,
      NavCallback callback) {
    // withTransition records the enter and exit animation ids, which ARouter applies when it
    // starts the page from this Activity.
    ARouter.getInstance()
        .build(path)
        .withTransition(enterAnim, exitAnim)
        .with(bundle)
        .withFlags(flag)
        .navigation(activity, callback);
  }

  @Override
  public void open(
      Activity activity, Bundle bundle, String path, int requestCode, NavCallback callback) {
    ARouter.getInstance().build(path).with(bundle).navigation(activity, requestCode, callback);
  }

  @Override
  public void enableX5(Application application) {
    // Public entry for the X5 setup described on doEnableX5.
    doEnableX5(application);
  }

  @Override
  public void addUserAgentString(String userAgent) {
    // The string is only stored in the shared container; it affects pages only through what they
    // read from there.
    BundleHandlerContainer.getInstance().setAddUserAgentString(userAgent);
  }

  @Override
  public void openPage(Context context, String url) {
    // Every openPage variant targets this same page route, differing only in context type, extras,
    // flags or request code.
    open(context, url, "/maia_jsbridge/page/jsbridge");
  }

  @Override
  public void openPage(Activity activity, String url) {
    open(activity, url, "/maia_jsbridge/page/jsbridge");
  }

  @Override
  public void openPage(Context context, Bundle bundle) {
    open(context, bundle, "/maia_jsbridge/page/jsbridge");
  }

  @Override
  public void openPageAsMiniApp(Context context, Bundle bundle) {
    // Passing null for the launch callback means the caller gets no launch notice; the overload
    // below forwards one.
    MiniAppPageManager.getInstance().openPageAsMiniAppEntry(context, bundle, null);
  }

  @Override
  public void openPageAsMiniApp(
      Context context, Bundle bundle, IMiniAppLaunchCallback iMiniAppLaunchCallback) {
    MiniAppPageManager.getInstance()
        .openPageAsMiniAppEntry(context, bundle, iMiniAppLaunchCallback);
  }

  @Override
  public void openPageAsMiniAppStand(
      Activity activity, Bundle bundle, IMiniAppLaunchCallback iMiniAppLaunchCallback) {
    // MiniAppPageManagerStand is a separate singleton from MiniAppPageManager, and initWebkit
    // initializes each of them.
    MiniAppPageManagerStand.getInstance()
        .openPageAsMiniAppEntry(activity, bundle, iMiniAppLaunchCallback);
  }

  @Override
  public void openPageAsMiniAppTest(Activity activity, String url) {
    // The test entry gets no bundle and no callbacks here; later overloads forward them.
    MiniAppPageManager.getInstance()
        .openPageAsMiniAppTestEntry(activity, url, null, null, null);
  }

  @Override
  public void openPageAsMiniAppTestStand(
      Activity activity, String url, IMiniAppLoadMessageCallback iMiniAppLoadMessageCallback) {
    MiniAppPageManagerStand.getInstance()
        .openPageAsMiniAppTestEntry(activity, url, null, null, iMiniAppLoadMessageCallback);
  }

  @Override
  public void openPageFloatWindow(Context context, WebFloatBean stackIdentification) {
    // A null bundle opens the new float-window stack with no extras, identified only by the
    // WebFloatBean.
    JsBridgeStackManager.get().openPageNewStack(context, null, stackIdentification);
  }

  @Override
  public void openPageWithFlag(Context context, Bundle bundle, int flag) {
    open(context, bundle, flag, "/maia_jsbridge/page/jsbridge");
  }

  @Override
  public void setJsBridgeMessageCallback(IMessageCallback iMessageCallback) {
    // These register and set methods only hand their argument to BundleHandlerContainer; whether a
    // second call replaces or adds to an earlier one is decided there.
    BundleHandlerContainer.getInstance().setMessageCallback(iMessageCallback);
  }

  @Override
  public void registerConfigLoadingView(ICreateConfigViewCallback callback) {
    BundleHandlerContainer.getInstance().setCreateConfigLoadingViewCallback(callback);
  }

  @Override
  public void registerConfigNetErrorView(ICreateConfigViewCallback callback) {
    BundleHandlerContainer.getInstance().setCreateConfigNetErrorViewCallback(callback);
  }

  @Override
  public void registerConfigServiceErrorView(ICreateConfigViewCallback callback) {
    BundleHandlerContainer.getInstance().setCreateConfigServiceViewCallback(callback);
  }

  @Override
  public void registerHandler(String name, IBridgehandler iBridgehandler) {
    BundleHandlerContainer.getInstance().registerHandler(name, iBridgehandler);
  }

  @Override
  public void registerCurrentPageHandler(String name, IBridgehandler iBridgehandler) {
    BundleHandlerContainer.getInstance().registerCurrentPageHandler(name, iBridgehandler);
  }

  @Override
  public void unregisterHandler(String name) {
    // Handlers are removed by the same name they were registered under through registerHandler.
    BundleHandlerContainer.getInstance().unregisterHandler(name);
  }

  @Override
  public void registerLoadingView(ICreateViewCallback callback) {
    BundleHandlerContainer.getInstance().setCreateLoadingViewCallback(callback);
  }

  @Override
  public void registerMiniAppLoadingView(ICreateViewCallback callback) {
    BundleHandlerContainer.getInstance().setCreateMiniAppLoadingViewCallback(callback);
  }

  @Override
  public void registerNetErrorView(ICreateViewCallback callback) {
    BundleHandlerContainer.getInstance().setCreateNetErrorViewCallback(callback);
  }

  @Override
  public void registerPhotoWatermark(IPhotoWatermarkCallback callback) {
    BundleHandlerContainer.getInstance().registerPhotoWatermark(callback);
  }

  @Override
  public void registerServiceErrorView(ICreateViewCallback callback) {
    BundleHandlerContainer.getInstance().setCreateServiceErrorViewCallback(callback);
  }

  @Override
  public void registerWebSettings(WebSettings webSettings) {
    BundleHandlerContainer.getInstance().setWebSettings(webSettings);
  }

  @Override
  public void registerWebErrorListener(IWebErrorListener webErrorListener) {
    BundleHandlerContainer.getInstance().registerWebErrorListener(webErrorListener);
  }

  @Override
  public void callJs(String method, String param) {
    // Logs, then delegates with sticky false, so this two-argument form always posts a normal
    // message.
    LogUtils.d(
        "JsBridgeService callJs \n"
            + " method: "
            + method
            + "\n"
            + " param: "
            + param);
    this.callJs(method, param, false);
  }

  @Override
  public void callJs(String method, String param, boolean sticky) {
    // sticky picks the EventBus mode: postSticky keeps the last JsCallbakStickyMessage on the bus
    // so a subscriber that registers later still gets it, while post reaches only subscribers
    // registered at this moment.
    if (sticky) {
      LogUtils.d(
          "EventBus postSticky \n"
              + " method: "
              + method
              + "\n"
              + " param: "
              + param);
      EventBus.getDefault().postSticky(new JsCallbakStickyMessage(method, param));
    } else {
      LogUtils.d(
          "EventBus post \n"
              + " method: "
              + method
              + "\n"
              + " param: "
              + param);
      // If no subscriber for JsCallbakNormalMessage is registered, the event reaches no one and
      // nothing here reports it.
      EventBus.getDefault().post(new JsCallbakNormalMessage(method, param));
    }
  }

  @Override
  public void call(FunType type) {
    // The FunType value itself is the event, so subscribers match on the FunType type.
    EventBus.getDefault().post(type);
  }

  @Override
  public void callJs(IMaiaWebView webView, String method, String fn) {
    // Unlike the other callJs forms, this one targets the given WebView directly instead of going
    // through EventBus.
    BridgeUtil.callJS(webView, method, fn);
  }

  @Override
  public void finishPageWithJsResult(String message) {
    // Wrapping the text in JsMessageWhenPageFinish lets subscribers tell a closing result apart
    // from other string events.
    EventBus.getDefault().post(new JsMessageWhenPageFinish(message));
  }

  @Override
  public void callJs(String method) {
    // The method-only form posts a JsMessage, a different event type from JsCallbakNormalMessage,
    // so it reaches different subscribers.
    callJs(method, false);
  }

  @Override
  public void callJs(String method, boolean sticky) {
    if (sticky) {
      // Same sticky rule as above, applied to JsMessage events.
      EventBus.getDefault().postSticky(new JsMessage(method));
    } else {
      EventBus.getDefault().post(new JsMessage(method));
    }
  }

  @Override
  public void finishPage() {
    // Closing is requested by posting FunType.close; the subscribers decide what is closed.
    call(FunType.close);
  }

  @Override
  public void setWebSettings(WebSettings webSettings) {
    // Unlike registerWebSettings, which stores settings in the container, this posts them as an
    // event to subscribers.
    EventBus.getDefault().post(webSettings);
  }

  @Override
  public void loadUrl(LoadInfo loadInfo) {
    EventBus.getDefault().post(loadInfo);
  }

  @Override
  public void setTitleStyle(WebTitleStyle titleStyle) {
    EventBus.getDefault().post(titleStyle);
  }

  @Override
  public void setTitleButton(WebTitleButton... titleButtons) {
    // The varargs array is posted as one event of type WebTitleButton[], so a subscriber must take
    // the array type; with no arguments an empty array is posted.
    EventBus.getDefault().post(titleButtons);
  }

  @Override
  public void setPageProgressListener(IPageProgress iPageProgress) {
    BundleHandlerContainer.getInstance().setPageProgressListener(iPageProgress);
  }

  @Override
  public void setPageScrollListener(PageScrollListener pageScrollListener) {
    BundleHandlerContainer.getInstance().setPageScrollListener(pageScrollListener);
  }

  @Override
  public void setPageTitleClickListener(PageTitleClickListener pageTitleClickListener) {
    BundleHandlerContainer.getInstance().setPageTitleClickListener(pageTitleClickListener);
  }

  @Override
  public void registerUnauthListener(UnAuthListener unAuthListener) {
    // A null listener is ignored entirely, and the stored listener and the flag keep their values.
    if (unAuthListener != null) {
      BundleHandlerContainer.getInstance().setUnAuthListener(unAuthListener);
      // This class only ever sets the flag to true, so once a listener is registered nothing here
      // turns interception off again.
      BridgeManager.getInstance().getWebKitConfig().interceptUnauth = true;
    }
  }

  @Override
  public void registerInterceptor(RequestInterceptor requestInterceptor) {
    BundleHandlerContainer.getInstance().addRequestInterceptor(requestInterceptor);
  }

  @Override
  public void initWebkit(WebKitConfig webKitConfig, Application application) {
    // The config goes to BridgeManager first; the X5 callback, registerUnauthListener and
    // setILoginInfo later read and write fields of the config that BridgeManager returns.
    BridgeManager.getInstance().init(webKitConfig);
    MiniAppPageManager.getInstance().init(application);
    MiniAppPageManagerStand.getInstance().init(application);
    // The offline and mini-app modules take their environments from separate config fields,
    // fastAppEnv and miniAppEnv.
    BridgeOffLineEnvSettings.getInstance().setModuleEnv(webKitConfig.fastAppEnv);
    MiniAppEnvSettings.getInstance().setModuleEnv(webKitConfig.miniAppEnv);
    FloatWindowManager.getInstance().init();
    // floatWindowCount from the config is passed to the page stack setup along with the
    // application; calling initWebkit again repeats every step with the new config.
    JsBridgeStackManager.get().initPageStack(application, webKitConfig.floatWindowCount);
  }

  @Override
  public void unRegisterPlatformButtons(String forId) {
    // Removes only the buttons registered under forId; the no-argument overload below removes all
    // of them.
    BundleHandlerContainer.getInstance().removePlatformButtons(forId);
  }

  @Override
  public void registerPlatformButtons(
      String forId, List<WebBottomButtonBean> floatButtons) {
    BundleHandlerContainer.getInstance().addPlatformButtons(forId, floatButtons);
  }

  @Override
  public void unRegisterPlatformButtons() {
    BundleHandlerContainer.getInstance().removeAllPlatformButtons();
  }

  @Override
  public void logout() {
    // Only MiniAppPageManager is cleared; mini apps opened through MiniAppPageManagerStand are not
    // touched here.
    MiniAppPageManager.getInstance().removeAllMiniApp();
  }

  @Override
  public boolean isMiniApp(String val) {
    // null or "" gives false without parsing; any other string is parsed, a null model or a model
    // with no url type also gives false, and only UrlType.MINI_APP gives true.
    if (TextUtils.isEmpty(val)) {
      return false;
    } else {
      BridgeLocalOfflineModel onLineModel = BridgeLocalOfflineModel.parse(val);
      if (onLineModel == null) {
        return false;
      } else {
        if (onLineModel.getUrlType() == null) {
          return false;
        } else {
          return onLineModel.getUrlType() == UrlType.MINI_APP ? true : false;
        }
      }
    }
  }

  @Override
  public void setCurrentPageClosedListener(WebPageClosedListener closedListener) {
    BundleHandlerContainer.getInstance().setPageClosedListener(closedListener);
  }

  @Override
  public void callbackLoginInfo(TokenInfo info) {
    EventBus.getDefault().post(info);
  }

  @Override
  public void callbackUserInfo(UserInfo info) {
    EventBus.getDefault().post(info);
  }

  @Override
  public void callbackAuthCodeInfo(AuthCodeInfo info) {
    EventBus.getDefault().post(info);
  }

  @Override
  public void setILoginInfo(ILoginInfo iLoginInfo) {
    BridgeManager.getInstance().getWebKitConfig().setLoginInfo(iLoginInfo);
  }

  @Override
  public void setDownloadDecider(DownloadDecider downloadDecider) {
    BundleHandlerContainer.getInstance().setDownloadDecider(downloadDecider);
  }

  @Override
  public void replaceJsFragment(FragmentManager fm, int id, Bundle bundle) {
    // Calling navigation() with no context resolves the fragment route and returns the created
    // object, which is cast to Fragment.
    Fragment jsBridgeFragment =
        (Fragment)
            ARouter.getInstance()
                .build("/maia_jsbridge/page/jsbridgefragment")
                .with(bundle)
                .navigation();
    FragmentTransaction fragmentTransaction = fm.beginTransaction();
    fragmentTransaction.replace(id, jsBridgeFragment);
    // commit schedules the transaction instead of running it at once, and it throws
    // IllegalStateException if fm has already saved its state.
    fragmentTransaction.commit();
  }

  @Override
  public void replaceJsFragment(FragmentManager fm, int id, String url) {
    Bundle bundle = new Bundle();
    bundle.putString("url", url);
    // Same as the Bundle form, with a Bundle holding only "url".
    replaceJsFragment(fm, id, bundle);
  }

  @Override
  public void addJsFragment(FragmentManager fm, int id, String tag, Bundle bundle) {
    // The tag goes on the ARouter request and not on the transaction, and add keeps any fragment
    // already in container id, so repeated calls stack fragments there.
    Fragment jsBridgeFragment =
        (Fragment)
            ARouter.getInstance()
                .build("/maia_jsbridge/page/jsbridgefragment")
                .setTag(tag)
                .with(bundle)
                .navigation();
    FragmentTransaction fragmentTransaction = fm.beginTransaction();
    fragmentTransaction.add(id, jsBridgeFragment);
    fragmentTransaction.commit();
  }

  @Override
  public void setBridgeWebChromeClientDefault() {
    // Resetting to default clears both the system and the X5 chrome client together; the single
    // setters below change only one kind.
    BridgeClientProvider.getInstance().setWebChromeClient(null);
    BridgeClientProvider.getInstance().setX5WebChromeClient(null);
  }

  @Override
  public void setBridgeWebViewClientDefault() {
    // Same pairing as above, for the system and X5 WebViewClient.
    BridgeClientProvider.getInstance().setWebViewClient(null);
    BridgeClientProvider.getInstance().setX5WebViewClient(null);
  }

  @Override
  public void setBridgeWebChromeClient(WebChromeClient webChromeClient) {
    // Only the system chrome client changes; the X5 one set by setBridgeX5WebChromeClient stays as
    // it was.
    BridgeClientProvider.getInstance().setWebChromeClient(webChromeClient);
  }

  @Override
  public void setBridgeWebViewClient(WebViewClient webViewClient) {
    BridgeClientProvider.getInstance().setWebViewClient(webViewClient);
  }

  @Override
  public void setBridgeX5WebChromeClient(
      com.tencent.smtt.sdk.WebChromeClient x5WebChromeClient) {
    BridgeClientProvider.getInstance().setX5WebChromeClient(x5WebChromeClient);
  }

  @Override
  public void setBridgeX5WebViewClient(com.tencent.smtt.sdk.WebViewClient x5WebViewClient) {
    BridgeClientProvider.getInstance().setX5WebViewClient(x5WebViewClient);
  }

  @Override
  public void addWhiteList(Collection<String> values) {
    // Hosts go to the shared provider; turning the list check on or off is a separate call,
    // whiteList.
    HostWhiteListProvider.getInstance().add(values);
  }

  @Override
  public void whiteList(boolean enable) {
    if (enable) {
      HostWhiteListProvider.getInstance().enable();
    } else {
      HostWhiteListProvider.getInstance().disable();
    }
  }

  @Override
  public void setCurrentPageProgressListener(IPageProgress iPageProgress) {
    BundleHandlerContainer.getInstance().setCurrentPageProgressListener(iPageProgress);
  }

  @Override
  public void addJsInterface(Object object, String name) {
    BundleHandlerContainer.getInstance().addJsInterface(object, name);
  }

  @Override
  public void addJsInterface(Map<String, Object> map) {
    // A null or empty map returns early; otherwise each entry is added through the single-name
    // overload with its key as the interface name, in the map's iteration order, and a null value
    // is passed on unchanged.
    if (map == null) return;
    if (map.isEmpty()) return;
    Set<String> keys = map.keySet();
    for (String name : keys) {
      addJsInterface(map.get(name), name);
    }
  }

  @Override
  public void showFloatWindowBall() {
    Map<String, WebFloatBean> jsBridgePageStack =
        JsBridgeStackManager.get().getCurrentStackMap();
    // An empty current stack returns here, so no permission check runs and nothing is shown.
    if (jsBridgePageStack.isEmpty()) return;
    if (jsBridgePageStack.size() > 0) {
      // show runs only inside the hasPermission callback, after FloatWindowManager's permission
      // check reports it granted.
      FloatWindowManager.getInstance()
          .checkPermissionByUser(
              new FloatWindowManager.CheckPermissionCallback() {
                @Override
                public void hasPermission() {
                  FloatWindowManager.getInstance().show();
                }
              });
    }
  }

  @Override
  public void hideFloatWindowBall() {
    // Only hides the ball; clearFloatWindowBall below also destroys the window and drops the page
    // collection.
    FloatWindowManager.getInstance().hide();
  }

  @Override
  public void openPageFloatWindow(
      Context context, Bundle bundle, WebFloatBean identification) {
    // Carries the caller's Bundle into the new stack, unlike the overloads that pass null.
    JsBridgeStackManager.get().openPageNewStack(context, bundle, identification);
  }

  @Override
  public void openPage(Activity activity, Bundle bundle) {
    open(activity, bundle, "/maia_jsbridge/page/jsbridge");
  }

  @Override
  public void openPage(Activity activity, Bundle bundle, int requestCode) {
    // requestCode makes the page start for a result, returned to this activity's onActivityResult.
    open(activity, bundle, "/maia_jsbridge/page/jsbridge", requestCode);
  }

  @Override
  public void openPageAsMiniApp(Activity activity, Bundle bundle) {
    // Activity form of the earlier Context entry, again passing no launch callback.
    MiniAppPageManager.getInstance().openPageAsMiniAppEntry(activity, bundle, null);
  }

  @Override
  public void openPageFloatWindow(
      Activity activity, Bundle bundle, WebFloatBean identification) {
    JsBridgeStackManager.get().openPageNewStack(activity, bundle, identification);
  }

  @Override
  public void openPageAsMiniAppTest(
      Activity activity,
      String url,
      IMiniAppLoadMessageCallback iMiniAppLoadMessageCallback) {
    // Same test entry as the two-argument form, but forwarding the load-message callback.
    MiniAppPageManager.getInstance()
        .openPageAsMiniAppTestEntry(activity, url, null, null, iMiniAppLoadMessageCallback);
  }

  @Override
  public void openPageFloatWindow(Activity activity, WebFloatBean identification) {
    JsBridgeStackManager.get().openPageNewStack(activity, null, identification);
  }

  /**
   * The flag is forwarded unchanged as the intent flags.
   */
  @Override
  public void openPageWithFlag(Activity activity, Bundle bundle, int flag) {
    open(activity, bundle, flag, "/maia_jsbridge/page/jsbridge");
  }

  @Override
  public void openPageAsMiniAppTest(
      Activity activity,
      String url,
      Bundle bundle,
      IMiniAppCallback iMiniAppCallback,
      IMiniAppLoadMessageCallback iMiniAppLoadMessageCallback) {
    // The fullest test entry forwards every argument, where the shorter overloads pass null for
    // the bundle and callbacks.
    MiniAppPageManager.getInstance()
        .openPageAsMiniAppTestEntry(
            activity, url, bundle, iMiniAppCallback, iMiniAppLoadMessageCallback);
  }

  @Override
  public void openPageAsMiniApp(
      Activity activity, Bundle bundle, IMiniAppLaunchCallback iMiniAppLaunchCallback) {
    MiniAppPageManager.getInstance()
        .openPageAsMiniAppEntry(activity, bundle, iMiniAppLaunchCallback);
  }

  @Override
  public void clearFloatWindowBall() {
    // The window is destroyed before the page collection is cleared, so the ball is gone before
    // the stacks it stands for are dropped.
    FloatWindowManager.getInstance().destroy();
    JsBridgeStackManager.get().clearAllPageCollection();
  }

  @Override
  public void setDownFileType(DownFileType downFileType) {
    // The type is stored in a shared provider, so it affects later reads of that provider and not
    // what was read before.
    DownFileTypeProvider.getInstance().setType(downFileType);
  }

  @Override
  public void setFloatWindowCallback(IMaiaFloatWindowCallback iMaiaFloatWindowCallback) {
    BundleHandlerContainer.getInstance().setFloatWindowCallback(iMaiaFloatWindowCallback);
  }

  @Override
  public void addGlobalJsInterface(Object object, String name) {
    // Global interfaces go through a different container method from addJsInterface; the map form
    // below follows the same null, empty and ordering rules as addJsInterface(Map).
    BundleHandlerContainer.getInstance().addGlobalJsInterface(object, name);
  }

  @Override
  public void addGlobalJsInterface(Map<String, Object> map) {
    if (map == null) return;
    if (map.isEmpty()) return;
    Set<String> keys = map.keySet();
    for (String name : keys) {
      addGlobalJsInterface(map.get(name), name);
    }
  }

  @Override
  public void registerHandler(Map<String, ? extends IBridgehandler> map) {
    // Same early returns and per-entry delegation as the interface maps: each handler is
    // registered under its key, in map order.
    if (map == null) return;
    if (map.isEmpty()) return;
    Set<String> keys = map.keySet();
    for (String name : keys) {
      registerHandler(name, map.get(name));
    }
  }

  @Override
  public void registerCurrentPageHandler(Map<String, ? extends IBridgehandler> map) {
    // Same as above, delegating each entry to registerCurrentPageHandler.
    if (map == null) return;
    if (map.isEmpty()) return;
    Set<String> keys = map.keySet();
    for (String name : keys) {
      registerCurrentPageHandler(name, map.get(name));
    }
  }
}
