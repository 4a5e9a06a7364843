/*
 * Turns the X5 WebView into a host for a JavaScript bridge. `init` sets up the web settings, a
 * user-agent tag and a long-press handler. `handlderMessage` sends each incoming Message, by its
 * host, to a handler added through `registerHandler`, and answers through `BridgeUtil.jsCallBack`
 * when the page fails the host whitelist, no handler exists or the handler declines. Page
 * lifecycle and result events go to every registered handler that also implements `IPageListener`
 * or `IResultListener`. A long press on an image can open a confirm dialog, request storage
 * permissions and save the loaded bitmap to the gallery, while success and error state lives in a
 * shared `WebViewResult`.
 */
package com.calsalia.app.maia.webkit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.calsalia.app.maia.base.biz.service.APMService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.entity.ButtonBean;
import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.base.entity.PageMessage;
import com.calsalia.app.maia.base.entity.ResultMessage;
import com.calsalia.app.maia.base.entity.WebSettings;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.base.util.ToastUtils;
import com.calsalia.app.maia.core.util.StringUtils;
import com.calsalia.app.maia.webkit.common.BridgeManager;
import com.calsalia.app.maia.webkit.common.BundleHandlerContainer;
import com.calsalia.app.maia.webkit.common.HostWhiteListProvider;
import com.calsalia.app.maia.webkit.common.WebViewResult;
import com.calsalia.app.maia.webkit.handler.NavigationStatus;
import com.calsalia.app.maia.webkit.mini.type.MiniAppPageLifeCycle;
import com.calsalia.app.maia.webkit.util.BridgeUtil;
import com.calsalia.app.maia.webkit.util.EventBusUtils;
import com.calsalia.app.maia.webkit.util.ImageLoaderUtils;
import com.calsalia.app.maia.webkit.util.PicCompressUtils;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.request.target.CustomTarget;
import com.tbruyelle.rxpermissions3.RxPermissions;

public class BridgeX5WebView extends WebView implements IMaiaWebView {
    private Context context;
    private String appKey;
    private String extra;

    /**
     * Holds the page outcome; `setSuccess` and `setError` always write both flags as opposites, so
     * `isSuccess` and `isError` never agree after either setter runs.
     */
    private WebViewResult webViewResult = WebViewResult.create();
    /**
     * Starts true, meaning screenshots are allowed until `setScreenShot(false)` adds `FLAG_SECURE`
     * to the hosting window.
     */
    private boolean isScreenShot = true;
    /**
     * Keyed by message ID, so adding a second message with the same ID replaces the earlier one.
     */
    private Map<String, Message> messages = new androidx.collection.ArrayMap<>();

    // 当前页面注册的handler
    private Map<String, IBridgehandler> currentPageHandlers = new androidx.collection.ArrayMap<>();

    // 注册的handler，按方法名
    private Map<String, IBridgehandler> messageHandlers = new androidx.collection.ArrayMap<>();

    // 提供给quickjs注册的方法名回调
    private Map<String, IBridgehandler> mQuickJsHandlers = new androidx.collection.ArrayMap<>();
    /**
     * Weak, so holding the parent Activity or Fragment here does not keep it from being collected.
     */
    private WeakReference<?> reference;
    /**
     * Gates every `pageScrollListener` callback in `onScrollChanged`; the listener alone is not
     * enough.
     */
    private boolean scrollMonitor;
    private PageScrollListener pageScrollListener;
    /**
     * Passed only to the mid-page `onScrollChanged` callback; top and bottom callbacks receive
     * null instead.
     */
    private List<ButtonBean> buttonBeans;

    /**
     * When true, `onInterceptTouchEvent` claims move gestures so the content cannot be scrolled.
     */
    private boolean disableScroll;

    private boolean webErrorMonitor;

    /**
     * Every constructor ends in `init`, so views inflated from XML get the same settings as ones
     * built in code.
     */
    public BridgeX5WebView(Context context) {
        super(context);
        init(context);
    }

    public BridgeX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BridgeX5WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * An empty URL shows a failure toast and stops before any permission prompt; otherwise both
     * storage permissions are requested together and the combined grant result goes to
     * `onPermissionResult`.
     */
    private void checkPermission(FragmentActivity activity, String url) {
        // 检查权限
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show(activity,"图片获取失败");
            return;
        }
        LogUtils.d("checkPermission: " + new RxPermissions(activity).request("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE").subscribe((Boolean aBoolean) -> {
            onPermissionResult(activity, url, aBoolean);
        }));
    }


    /**
     * The view is returned whether or not an `APMService` is registered; only when one exists is
     * the view added to it and its JS setup started.
     */
    public static BridgeX5WebView create(FragmentActivity activity) {
        BridgeX5WebView webview = new BridgeX5WebView(activity);
        APMService apmService = RouteProvider.getInstance().getService(APMService.class);
        if (apmService != null) {
            apmService.addWebViewBridge(webview);
            apmService.initJSOpportunity();
        }
        return webview;
    }

    /**
     * Only `Boolean.TRUE` counts as granted; false or null both show the no-permission toast.
     */
    private void onPermissionResult(FragmentActivity activity, String url, Boolean aBoolean) throws Throwable {
        if (Boolean.TRUE.equals(aBoolean)) {
            saveImage2Galler(activity, url);
        } else {
            // 已拒绝
            ToastUtils.show(activity, R.string.maia_webkit_no_permission_to_write);
        }
    }

    @SuppressWarnings("deprecation")
    private void init(Context mContext) {
        this.context = mContext;
        setVerticalScrollBarEnabled(false);// 隐藏垂直滚动条
        setHorizontalScrollBarEnabled(false);// 隐藏水平滚动条
        getSettings().setJavaScriptEnabled(true);

        BridgeUtil.setWebContentsDebuggingEnabled(this);
        BridgeUtil.setLayoutAlgorithm(this);

        getSettings().setAllowFileAccess(false);
        getSettings().setSaveFormData(true);
        getSettings().setSavePassword(false);

        // 启用应用缓存
        getSettings().setAppCacheEnabled(true);

        // 使用宽视口
        getSettings().setUseWideViewPort(true);
        // 缩放至屏幕大小
        getSettings().setLoadWithOverviewMode(true);
        //设置浏览器可以缩放
        getSettings().setSupportZoom(true);
        //设置缩放的按钮，可以是SDK自带的缩放按钮(界面上显示)，也可以是自定义缩放按钮(可以直接在js里开发出来)
        getSettings().setBuiltInZoomControls(true);
        //不显示SDK自带的缩放按钮
        getSettings().setDisplayZoomControls(false);

        // 启用 localStorage
        getSettings().setDomStorageEnabled(true);

        // 不阻塞网络图片
        getSettings().setBlockNetworkImage(false);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setLoadsImagesAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        getSettings().setGeolocationEnabled(true);
        // 滚动条叠加在内容上
        setVerticalScrollbarOverlay(true);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Set before the package lookup, so it still applies when that lookup throws and
                // the user-agent tag is skipped.
                getSettings().setAllowUniversalAccessFromFileURLs(true);
            }
            // The whole tag depends on this lookup; a `NameNotFoundException` is only logged and
            // the default user agent is left as is.
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            // UA 附加标记
            String appendUserAgent = "&MAIAWebKit" + "_" + "android" + "_" + packageInfo.packageName + "_" + packageInfo.versionName + "_" + packageInfo.versionCode;
            // Values 1, 2 and 3 pick the FloatWindow, NewUI and MiniApp labels, any other value
            // falls to Default, and every branch appends the same trailing suffix.
            switch (BundleHandlerContainer.getInstance().getParamSpecificLogo()) {
                case 1:
                    appendUserAgent += "_" + "FloatWindow" + "_" + "3.2.3.1";
                    break;
                case 2:
                    appendUserAgent += "_" + "NewUI" + "_" + "3.2.3.1";
                    break;
                case 3:
                    appendUserAgent += "_" + "MiniApp" + "_" + "3.2.3.1";
                    break;
                default:
                    appendUserAgent += "_" + "Default" + "_" + "3.2.3.1";
                    break;
            }
            addUserAgentString(appendUserAgent);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(e);
        }
        BridgeUtil.setMixedContentMode(this);
        BridgeUtil.setAcceptThirdPartyCookies(this);

        // Only logs whether the X5 extension is present; nothing else in the setup changes either
        // way.
        if (getX5WebViewExtension() != null) {
            LogUtils.i("X5内核已成功加载");
        } else {
            LogUtils.i("X5内核未成功加载");
        }
        // The listener's return value decides whether the long press is consumed, as worked out in
        // `handleLongPress`.
        setOnLongClickListener(v -> handleLongPress(mContext, v));
        // The view's context must be a FragmentActivity, since this cast throws
        // `ClassCastException` for any other context.
        setWebChromeClientExtension(new X5WebChromeClientExtension((FragmentActivity) getContext()));
    }

    /**
     * The config switch is checked first, so the hit test is skipped entirely when saving is
     * turned off.
     */
    private boolean isNeedSavePicture() {
        if (!BridgeManager.getInstance().getWebKitConfig().isLongClickSavePicture) {
            return false;
        }
        HitTestResult result = getHitTestResult();
        // 图片或带链接的图片
        return result.getType() == HitTestResult.IMAGE_TYPE || result.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE;
    }

    /**
     * An image hit inside a FragmentActivity opens the save dialog and consumes the press.
     * Otherwise the result is the negation of `isLongClickCopy`: with copy enabled it returns
     * false so the default text-selection long press proceeds, and with copy disabled it returns
     * true and swallows it.
     */
    private boolean handleLongPress(Context context, View view) {
        if (context instanceof FragmentActivity && isNeedSavePicture()) {
            showSavePictureDialog((FragmentActivity) context);
            return true;
        }
        return !BridgeManager.getInstance().getWebKitConfig().isLongClickCopy;
    }


    /**
     * 保存图片到本地
     */
    private void onSaveDialogConfirmed(FragmentActivity activity, DialogInterface dialog, int which) {
        // The hit test is read again when the user confirms, and its extra holds the image URL
        // passed on to the permission check.
        HitTestResult result = getHitTestResult();
        String url = result.getExtra();
        save(activity, url);
    }

    private void save(FragmentActivity activity, String url) {
        checkPermission(activity, url);
    }

    /**
     * The bitmap is fetched through `ImageLoaderUtils` with a Glide `CustomTarget`. It is written
     * to the gallery only when the resource is ready, and nothing happens if loading never
     * completes.
     */
    private void saveImage2Galler(Activity context, String url) {
        ImageLoaderUtils.getInstance(context).getBitmap(url, new CustomTarget<Bitmap>() {

            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                PicCompressUtils.saveBmp2GalleryUnRecycle(context, resource);
            }

            // Left empty because the loaded bitmap is not kept anywhere that would need releasing.
            @Override
            public void onLoadCleared(Drawable placeholder) {

            }
        });
    }


    /**
     * 开启保存图片对话框
     */
    private void showSavePictureDialog(FragmentActivity activity) {
        // Confirm goes on to the save path and cancel only dismisses the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("保存图片到本地");
        builder.setPositiveButton("确认", (dialog, which) -> {
            onSaveDialogConfirmed(activity, dialog, which);
        });
        builder.setNegativeButton("取消", (dialog, which) -> {
            //cancel
        });
        builder.create().show();
    }

    public void addMessage(Message message) {
        messages.put(message.getMessageID(), message);
    }

    /**
     * 添加浏览器UA字符串
     */
    public void addUserAgentString(String append) {
        // An empty tag is ignored, and an empty current agent is replaced by the tag alone rather
        // than prefixed with a space.
        if (StringUtils.isEmpty(append)) {
            return;
        }
        String ua = getSettings().getUserAgentString();
        if (TextUtils.isEmpty(ua)) {
            getSettings().setUserAgentString(append);
        } else {
            // For example, an agent "UA/1" and tag "&T" become "UA/1 &T".
            ua = ua + " " + append;
            getSettings().setUserAgentString(ua);
        }
    }

    /**
     * 结果回调
     */
    public void callbackMessage(Message message) {
        // Results go to one container-wide callback together with the current page URL; when none
        // is set, the message is silently dropped.
        IMessageCallback messageCallback = BundleHandlerContainer.getInstance().getMessageCallback();
        if (messageCallback != null) {
            messageCallback.callback(this, getUrl(), message);
        }
    }

    @Override
    public void clearCurrentPageHandlers() {
        // Clears only the page-scoped map; handlers registered by method name in `messageHandlers`
        // stay in place.
        currentPageHandlers.clear();
    }

    public void connectParent(Activity parent) {
        reference = new WeakReference<>(parent);
    }

    public String getAppKey() {
        return appKey;
    }

    @Override
    public Map<String, IBridgehandler> getCurrentPageHandlers() {
        return currentPageHandlers;
    }

    @Override
    public String getExtra() {
        return extra;
    }

    public Map<String, IBridgehandler> getMessageHandlers() {
        return messageHandlers;
    }

    @Override
    public Map<String, IBridgehandler> getQuickJsHandlers() {
        return mQuickJsHandlers;
    }

    @Override
    public boolean getWebErrorMonitorEnable() {
        return webErrorMonitor;
    }

    /**
     * Whitelist check, handler lookup and handler call happen in that order. The `fromQuickJs`
     * flag is forwarded to every callback so the reply goes back to the side that made the call.
     */
    public void handlderMessage(Message message) {
        LogUtils.d(message.toString() + "|" + getUrl());
        String host = message.getHost();
        boolean fromQuickJs = message.isInvokeFromQuickJs();

        // 白名单开启且当前地址不在白名单内时拒绝调用
        if (HostWhiteListProvider.getInstance().isEnable() && !HostWhiteListProvider.getInstance().has(getUrl())) {
            LogUtils.w("域名无访问jsbridge权限" + "|" + getUrl());
            EventBusUtils.postDelayed(PageMessage.create(IPageListener.PageInfo.empty(), PageMessage.Type.error, PageMessage.ErrorType.noAccess));
            BridgeUtil.jsCallBack(this, message, NavigationStatus.HostWhite.REQUEST_PARAM_FAIL, fromQuickJs);
            return;
        }
        // The message host is the key into handlers registered by name; a missing handler replies
        // `REQUEST_NO_PLUGIN`.
        IBridgehandler handler = messageHandlers.get(host);
        if (handler != null) {
            LogUtils.d("执行WebPlugin" + "|" + message.toString());
            boolean handlerResult = handler.handler(message);
            // A handler returning false means it has no matching method, which replies
            // `REQUEST_NO_METHOD`; returning true leaves any reply to the handler itself.
            if (!handlerResult) {
                LogUtils.d("不支持此方法" + "|" + message.toString());
                BridgeUtil.jsCallBack(this, message, NavigationStatus.HostWhite.REQUEST_NO_METHOD, fromQuickJs);
            }
        } else {
            BridgeUtil.jsCallBack(this, message, NavigationStatus.HostWhite.REQUEST_NO_PLUGIN, fromQuickJs);
            LogUtils.d("不支持WebPlugin" + "|" + message.toString());
        }
    }

    /**
     * Every registered handler that implements `IPageListener` receives the event, so one page
     * message can reach several listeners, and unlisted types are ignored.
     */
    public void handlderPageMessage(PageMessage pageMessage) {

        for (Map.Entry<String, IBridgehandler> entry : messageHandlers.entrySet()) {
            IBridgehandler bridgeHandler = entry.getValue();
            if (bridgeHandler == null || !(bridgeHandler instanceof IPageListener)) {
                continue;
            }
            LogUtils.d(JSON.toJSONString(pageMessage));
            switch (pageMessage.getType()) {
                case start:
                    ((IPageListener) bridgeHandler).onPageStarted(this, pageMessage);
                    break;
                case url:
                    ((IPageListener) bridgeHandler).onPageUrl(this, pageMessage);
                    break;
                case progress:
                    ((IPageListener) bridgeHandler).onPageProgress(this, pageMessage);
                    break;
                case timer:
                    ((IPageListener) bridgeHandler).onPageTimer(this, pageMessage);
                    break;
                case finished:
                    ((IPageListener) bridgeHandler).onPageFinished(this, pageMessage);
                    break;
                case error:
                    ((IPageListener) bridgeHandler).onPageError(this, pageMessage);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Every `IResultListener` among the registered handlers receives the same result, and each one
     * must check the request code itself.
     */
    public void handlderResultMessage(ResultMessage resultMessage) {
        LogUtils.d(String.valueOf(resultMessage.getRequestCode()));
        for (Map.Entry<String, IBridgehandler> entry : messageHandlers.entrySet()) {
            IBridgehandler bridgeHandler = entry.getValue();
            if (bridgeHandler == null || !(bridgeHandler instanceof IResultListener)) {
                continue;
            }
            LogUtils.d(resultMessage.getRequestCode() + "|" + resultMessage.toString());
            ((IResultListener) bridgeHandler).onResult(resultMessage);
        }
    }

    @Override
    public boolean isError() {
        return webViewResult.isError();
    }

    @Override
    public boolean isScreenShot() {
        return isScreenShot;
    }

    @Override
    public boolean isSuccess() {
        return webViewResult.isSuccess();
    }

    @Override
    public void loadUrl(String url) {
        // Both `loadUrl` overloads pass the URL through `BridgeUtil.reWriteUrl` first, so every
        // load uses the rewritten form.
        super.loadUrl(BridgeUtil.reWriteUrl(url));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts only `ACTION_MOVE` while disabled; other actions return false without
        // consulting the superclass.
        if (disableScroll) {
            // 消耗事件
            return ev.getAction() == MotionEvent.ACTION_MOVE;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        //监听到图层滚动动作
        // 触底： content*scale  = height() + getscrollY()
        super.onScrollChanged(l, t, oldl, oldt);
        if (this.scrollMonitor && this.pageScrollListener != null) {
            // The page counts as at the bottom when scaled content height and visible bottom
            // differ by under one pixel. For example, 2000 × 1.5 = 3000 matches a height of 800
            // plus scrollY 2200. Because this is tested before the top case, content that exactly
            // fits the view reports bottom, not top.
            float scrollPage = getContentHeight() * getScale();
            float windHeight = getHeight() + getScrollY();
            String url = getUrl();
            if (Math.abs(scrollPage - windHeight) < 1) {
                this.pageScrollListener.onPageBottom(url, t, oldt, null);
            } else if (getScrollY() == 0) {
                this.pageScrollListener.onPageTop(url, t, oldt, null);
            } else {
                this.pageScrollListener.onScrollChanged(url, t, oldt, buttonBeans);
            }
        }
        // Fires on every scroll whether or not monitoring is on.
        MiniAppPageLifeCycle.PAGE_SCROLL.requestMiniAppPageMethod(this);
    }

    @Override
    public void registerHandler(String handlerName, IBridgehandler handler, IBridgehandler quickJsHandler) {
        // A null main handler is ignored, but the QuickJS handler is stored under the same name
        // even when null, and reusing a name replaces both entries.
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
            mQuickJsHandlers.put(handlerName, quickJsHandler);
        }
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public void setCurrentPageHandlers(Map<String, IBridgehandler> _currentPageHandlers) {
        // Merges into the existing map, so matching keys are overwritten and other entries are
        // kept.
        currentPageHandlers.putAll(_currentPageHandlers);
    }

    public void setDisableScroll(boolean disableScroll) {
        this.disableScroll = disableScroll;
    }

    @Override
    public void setError(boolean value) {
        LogUtils.d(String.valueOf(value));
        webViewResult.setSuccess(!value);
        webViewResult.setError(value);
    }

    @Override
    public void setExtra(String extra) {
        this.extra = extra;
    }


    /**
     * 设置滑动监听
     */
    public void setOnScrollChangeListener(PageScrollListener listener, List<ButtonBean> btns) {
        this.pageScrollListener = listener;
        this.buttonBeans = btns;
    }

    @Override
    public void setScreenShot(boolean _isScreenShot) {
        // The mask limits the change to `FLAG_SECURE`, which is cleared for true and set for
        // false; the stored context must be an Activity.
        this.isScreenShot = _isScreenShot;
        ((Activity) context).getWindow().setFlags(_isScreenShot ? 0 : WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }


    /**
     * 设置监听页面是否滑动
     */
    public void setScrollMonitor(boolean value) {
        this.scrollMonitor = value;
    }

    @Override
    public void setSuccess(boolean value) {
        webViewResult.setSuccess(value);
        webViewResult.setError(!value);
    }


    @Override
    public void setWebErrorMonitorEnable(boolean value) {
        this.webErrorMonitor = value;
    }

    public void setWebSettings(WebSettings settings) {
        // A null settings object leaves the current settings untouched.
        if (settings == null) {
            return;
        }
        BridgeUtil.build(this, settings);
    }

    @Override
    public void unRegisterHandler(String handlerName) {
        // Empty names are ignored; otherwise the name is removed from both the by-name map and the
        // current-page map.
        if (StringUtils.isNotEmpty(handlerName)) {
            messageHandlers.remove(handlerName);
            currentPageHandlers.remove(handlerName);
        }
    }

    @Override
    public View getWebView() {
        // Returns this view itself, so callers of the interface can add it to layouts directly.
        return this;
    }

    public void connectParent(Fragment parent) {
        reference = new WeakReference<>(parent);
    }

    @Override
    public void loadUrl(String url, Map<String, String> extraHeaders) {
        super.loadUrl(BridgeUtil.reWriteUrl(url), extraHeaders);
    }


}
