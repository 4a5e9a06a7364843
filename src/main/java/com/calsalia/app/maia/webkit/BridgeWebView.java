/*
 * A WebView that loads pages able to call native code through a JavaScript bridge, and routes
 * those calls to named handlers. Construction fixes the settings, adds a tag to the user agent and
 * sets up long-press image saving. An incoming bridge Message passes through handlderMessage,
 * which checks the host whitelist and looks up a handler by the message host. If the call fails
 * the check or finds no handler, a status is sent back to JavaScript. Page lifecycle and result
 * messages go to every registered handler that implements the matching listener interface.
 * registerHandler and unRegisterHandler keep the three handler maps in step.
 */
package com.calsalia.app.maia.webkit;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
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
import com.calsalia.app.maia.webkit.common.WebkitSharp;
import com.calsalia.app.maia.webkit.handler.NavigationStatus;
import com.calsalia.app.maia.webkit.mini.type.MiniAppPageLifeCycle;
import com.calsalia.app.maia.webkit.util.BridgeUtil;
import com.calsalia.app.maia.webkit.util.EventBusUtils;
import com.calsalia.app.maia.webkit.util.ImageLoaderUtils;
import com.calsalia.app.maia.webkit.util.PicCompressUtils;

import androidx.collection.ArrayMap;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import com.tbruyelle.rxpermissions3.RxPermissions;

@SuppressLint("SetJavaScriptEnabled")
public class BridgeWebView extends WebView implements IMaiaWebView {
    /**
     * Holds the context as passed in, not the one from getFixedContext. The dialog code and
     * setScreenShot depend on its real type.
     */
    private Context context;
    /**
     * Keeps the success and error flags. setError and setSuccess always set them to opposite
     * values.
     */
    private WebViewResult webViewResult = WebViewResult.create();
    private boolean isScreenShot = true;
    /**
     * Keyed by message ID through addMessage, so a second message with the same ID replaces the
     * first.
     */
    private Map<String, Message> messages = new ArrayMap<>();
    /**
     * Filled by setCurrentPageHandlers, which merges into this map instead of replacing it.
     * Emptied only by clearCurrentPageHandlers or by removing single names.
     */
    private Map<String, IBridgehandler> currentPageHandlers = new ArrayMap<>();
    /**
     * Keyed by handler name. handlderMessage matches these names against the host of each incoming
     * message.
     */
    private Map<String,IBridgehandler> messageHandlers = new ArrayMap<>();
    /**
     * Filled in step with messageHandlers by registerHandler, so a name can map to a null quick-JS
     * handler.
     */
    private Map<String,IBridgehandler> mQuickJsHandlers = new ArrayMap<>();
    private boolean disableScroll;
    private PageScrollListener pageScrollListener;
    private List<ButtonBean> buttonBeans;
    /**
     * A weak reference, so this view does not keep the connected fragment or activity alive.
     */
    private WeakReference<?> reference;
    private String appKey;
    private String extra;
    /**
     * Off by default. While false, onScrollChanged skips the pageScrollListener entirely.
     */
    private boolean scrollMonitor;
    private boolean webErrorMonitor;
    private boolean isDebug;

    /**
     * Builds the view first, then lets the APM service prepare its JS hooks. That step is skipped
     * when no APMService is registered with RouteProvider.
     */
    public static BridgeWebView create(Activity activity){
        BridgeWebView wv;
        wv = new BridgeWebView(activity);
        APMService apmService = RouteProvider.getInstance().getService(APMService.class);
        if(apmService != null){
            apmService.initJSOpportunity();
        }
        return wv;
    }
    public BridgeWebView(Context context) {
        super(getFixedContext(context));
        init(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(getFixedContext(context), attrs);
        init(context);
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(getFixedContext(context), attrs, defStyle);
        init(context);
    }
    // On API 21 and 22 the WebView gets a context with a fresh configuration
    private static Context getFixedContext(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }


    /**
     * Reads the debug flag from the shared BridgeManager config before anything else, because
     * remote content debugging is enabled only when that flag is set.
     */
    private void init(Context context) {
        BridgeUtil.setDrawDuringWindowsAnimating(this);
        this.context = context;
        isDebug = BridgeManager.getInstance().getWebKitConfig().isDebug;

        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        this.getSettings().setJavaScriptEnabled(true);

        if (isDebug) BridgeUtil.setWebContentsDebuggingEnabled(this);
        BridgeUtil.setLayoutAlgorithm(this);

        //WebView是否支持访问⽂文件
        this.getSettings().setAllowFileAccess(false);
        this.getSettings().setSaveFormData(true);
        this.getSettings().setSavePassword(false);
        this.getSettings().setAppCacheEnabled(true);
        this.getSettings().setUseWideViewPort(true);
        this.getSettings().setLoadWithOverviewMode(true);
        this.getSettings().setSupportZoom(true);
        this.getSettings().setBuiltInZoomControls(true);
        this.getSettings().setDisplayZoomControls(false);
        this.getSettings().setDomStorageEnabled(true);

        this.getSettings().setBlockNetworkImage(false);

        this.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.getSettings().setLoadsImagesAutomatically(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        this.getSettings().setGeolocationEnabled(true);
        this.setVerticalScrollbarOverlay(true);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getSettings().setAllowUniversalAccessFromFileURLs(false);
        }

        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // For package name pkg, versionName 1.0 and versionCode 5, the tag starts as
            // "&MAIAWebKit_android_pkg_1.0_5". The logo value then adds a suffix: 1 for float
            // window, 2 for new UI, 3 for mini app, and any other value for default.
            String version = "&MAIAWebKit_android_" + pi.packageName + "_" + pi.versionName + "_" + pi.versionCode;
            switch (BundleHandlerContainer.getInstance().getParamSpecificLogo()) {
                case 2:
                    version = version + "_NewUI_3.2.3.1";
                    break;
                case 3:
                    version = version + "_MiniApp_3.2.3.1";
                    break;
                case 1:
                    version = version + "_FloatWindow_3.2.3.1";
                    break;
                default:
                    version = version + "_Default_3.2.3.1";
            }
            // Appends the tag after a space instead of replacing the user agent, so the platform's
            // own user agent is kept.
            addUserAgentString(version);
        }catch (PackageManager.NameNotFoundException e){
            LogUtils.e(e);
        }

        BridgeUtil.setMixedContentMode(this);
        BridgeUtil.setAcceptThirdPartyCookies(this);

        setOnLongClickListener(this::onLongClickPicture);


    }

    /**
     * Returns true (event consumed) once the save dialog has been shown. Otherwise it consumes the
     * long click only when long-click copy is turned off; returning false leaves the WebView's
     * default selection behaviour in place.
     */
    private boolean onLongClickPicture(View view) {
        if (context instanceof FragmentActivity && isNeedSavePicture()) {
            showSavePictureDialog((FragmentActivity) context);
            return true;
        }
        return !BridgeManager.getInstance().getWebKitConfig().isLongClickCopy;
    }

    /**
     * True only when the config allows saving and the pressed element is an image or an image
     * inside a link.
     */
    private boolean isNeedSavePicture() {
        if (!BridgeManager.getInstance().getWebKitConfig().isLongClickSavePicture) {
            return false;
        }
        HitTestResult hitTestResult = getHitTestResult();
        return hitTestResult.getType() == HitTestResult.IMAGE_TYPE || hitTestResult.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE;
    }

    private void save(FragmentActivity activity, String picUrl) {
        checkPermission(activity, picUrl);
    }

    /**
     * RxPermissions emits a single combined result for the two requested storage permissions. The
     * image is saved only on an explicit TRUE, and a null result counts as denied.
     */
    private void onPermissionResult(FragmentActivity activity, String picUrl, Boolean isGranted) throws Throwable {
        if (Boolean.TRUE.equals(isGranted)) {
            saveImage2Galler(activity, picUrl);
        } else {
            ToastUtils.show(activity, R.string.maia_webkit_no_permission_to_write);
        }
    }

    /**
     * Loads the bitmap through ImageLoaderUtils into a Glide CustomTarget and writes it to the
     * gallery once it is ready. onLoadCleared is empty because the bitmap is not kept here.
     */
    private void saveImage2Galler(Activity activity, String picUrl) {
        ImageLoaderUtils
                .getInstance(activity)
                .getBitmap(picUrl, new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
                        PicCompressUtils.saveBmp2GalleryUnRecycle(activity, bitmap);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }

    /**
     * The positive button starts the save flow. The negative button only dismisses the dialog.
     */
    private void showSavePictureDialog(FragmentActivity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("保存图片到本地");
        builder.setPositiveButton("确认", (dialog, which) -> onSavePictureConfirmed(activity, dialog, which));
        builder.setNegativeButton("取消", (dialog, which) -> {

        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Reads the hit test result again at confirm time. For image hit types, its extra is the image
     * URL.
     */
    private void onSavePictureConfirmed(FragmentActivity activity, DialogInterface dialog, int which) {
        String extra = getHitTestResult().getExtra();
        save(activity, extra);
    }

    private void checkPermission(FragmentActivity activity, String picUrl) {
        // An empty URL shows a failure toast and stops before any permission request.
        if (TextUtils.isEmpty(picUrl)) {
            ToastUtils.show(activity, "图片获取失败");
            return;
        }

        RxPermissions rxPermissions = new RxPermissions(activity);
        Object subscription = rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(aBoolean -> {
                    onPermissionResult(activity, picUrl, aBoolean);
                });
        LogUtils.d("checkPermission: " + subscription);

    }


    /**
     * Each connectParent call replaces the previously connected parent, whether fragment or
     * activity.
     */
    public void connectParent(Fragment fragment){
        reference = new WeakReference<>(fragment);
    }
    public void connectParent(Activity activity){
        reference = new WeakReference<>(activity);
    }

    /**
     * Both loadUrl overloads pass the URL through BridgeUtil.reWriteUrl before the real load.
     */
    @Override public void loadUrl(String url) {
        url = BridgeUtil.reWriteUrl(url);
        super.loadUrl(url);
    }

    @Override public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        url = BridgeUtil.reWriteUrl(url);
        super.loadUrl(url, additionalHttpHeaders);
    }

    public void setDisableScroll(boolean disableScroll) {
        this.disableScroll = disableScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While scrolling is disabled, returns true only for ACTION_MOVE and false for every other
        // action, without asking the superclass.
        if (disableScroll) {
            return ev.getAction() == MotionEvent.ACTION_MOVE;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * The button list is handed to the listener only on mid-page scroll callbacks; top and bottom
     * callbacks receive null.
     */
    public void setOnScrollChangeListener(PageScrollListener listener, List<ButtonBean> buttonBeans) {
        this.pageScrollListener = listener;
        this.buttonBeans = buttonBeans;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(scrollMonitor){
            if (pageScrollListener != null) {
                // Content height is in CSS pixels, so it is scaled to screen pixels first.
                // Example: content 2000 at scale 1.5 gives 3000; view height 1000 plus scrollY
                // 2000 also gives 3000, a difference under 1, so this counts as the bottom. The
                // bottom test runs before the top test, so a page that exactly fits the view
                // reports bottom.
                float webViewContentHeight = getContentHeight() * getScale();
                float webViewCurrentHeight = (getHeight() + getScrollY());
                String url = getUrl();
                if ((Math.abs(webViewContentHeight - webViewCurrentHeight) < 1)) {
                    pageScrollListener.onPageBottom(url, t, oldt, null);
                } else if (getScrollY() == 0) {
                    pageScrollListener.onPageTop(url, t, oldt, null);
                } else {
                    pageScrollListener.onScrollChanged(url, t, oldt, buttonBeans);
                }
            }
        }
        // Runs on every scroll, whether or not scroll monitoring is on.
        MiniAppPageLifeCycle.PAGE_SCROLL.requestMiniAppPageMethod(this);
    }

    /**
     * A null settings object leaves the current configuration untouched.
     */
    public void setWebSettings(com.calsalia.app.maia.base.entity.WebSettings webSettings) {
        if (webSettings == null) {
            return;
        }
        BridgeUtil.build(this, webSettings);
    }

    /**
     * Passes the message and the current URL to the global callback, if one has been set.
     */
    public void callbackMessage(Message requestMessage) {
        IMessageCallback messageCallback = BundleHandlerContainer.getInstance().getMessageCallback();
        if (messageCallback != null) {
            messageCallback.callback(this, getUrl(), requestMessage);
        }

    }

    public void handlderMessage(Message message) {
        LogUtils.d(message.toString() + "|"+ getUrl());
        String handlerName = message.getHost();
        // The host check applies only while the whitelist provider is enabled. A page outside the
        // list gets an error page message, a REQUEST_PARAM_FAIL callback and a monitor report, and
        // no handler runs.
        if (HostWhiteListProvider.getInstance().isEnable() && !HostWhiteListProvider.getInstance().has(getUrl())){
            LogUtils.w("域名无访问jsbridge权限|" + getUrl());
            PageMessage.ErrorType noAccess = PageMessage.ErrorType.noAccess;
            PageMessage pageMessage = PageMessage.create(IPageListener.PageInfo.empty(), PageMessage.Type.error,noAccess);
            EventBusUtils.postDelayed(pageMessage);
            BridgeUtil.jsCallBack(this, message, NavigationStatus.HostWhite.REQUEST_PARAM_FAIL,message.isInvokeFromQuickJs());
            WebkitSharp.maiaWKMonitor(getAppKey(),getUrl(),String.valueOf(noAccess.getType()),noAccess.getType(),"轻应用方法无权限");
            return;
        }
        IBridgehandler handler = messageHandlers.get(handlerName);
        LogUtils.d(message.toString());
        if (handler != null) {
            LogUtils.d("执行WebPlugin|"+message.toString());
            // A handler returns false when it does not support the requested method; that maps to
            // REQUEST_NO_METHOD.
            boolean handlerResult = handler.handler(message);
            if(!handlerResult){
                LogUtils.d("不支持此方法|"+message.toString());
                BridgeUtil.jsCallBack(this, message, NavigationStatus.HostWhite.REQUEST_NO_METHOD,message.isInvokeFromQuickJs());
            }
        } else {
            LogUtils.d("不支持WebPlugin|"+message.toString());
            BridgeUtil.jsCallBack(this, message, NavigationStatus.HostWhite.REQUEST_NO_PLUGIN, message.isInvokeFromQuickJs());
        }
    }

    /**
     * Sends the page event to every handler that implements IPageListener, choosing the callback
     * by message type. A type not covered by the switch reaches no handler.
     */
    public void handlderPageMessage(PageMessage pageMessage) {
        for (Map.Entry<String,IBridgehandler> entry: messageHandlers.entrySet()) {
            IBridgehandler handler = entry.getValue();
            if(handler!=null && handler instanceof IPageListener){
                LogUtils.d(JSON.toJSONString(pageMessage));
                switch (pageMessage.getType()){
                    case start:
                        ((IPageListener) handler).onPageStarted(this,pageMessage);
                        break;
                    case url:
                        ((IPageListener) handler).onPageUrl(this,pageMessage);
                        break;
                    case progress:
                        ((IPageListener) handler).onPageProgress(this,pageMessage);
                        break;
                    case timer:
                        ((IPageListener) handler).onPageTimer(this,pageMessage);
                        break;
                    case finished:
                        ((IPageListener) handler).onPageFinished(this,pageMessage);
                        break;
                    case error:
                        ((IPageListener) handler).onPageError(this,pageMessage);
                        break;
                }
            }
        }
    }
    /**
     * Every IResultListener receives every result, so each handler must check the request code
     * itself.
     */
    public void handlderResultMessage(ResultMessage resultMessage){
        LogUtils.d(String.valueOf(resultMessage.getRequestCode()));
        for (Map.Entry<String,IBridgehandler> entry: messageHandlers.entrySet()) {
            IBridgehandler handler = entry.getValue();
            if(handler!=null && handler instanceof IResultListener){
                LogUtils.d(resultMessage.getRequestCode()+"|"+resultMessage.toString());
                ((IResultListener)handler).onResult(resultMessage);
            }
        }
    }

    @Override
    public boolean isError() {
        return webViewResult.isError();
    }

    @Override
    public void clearCurrentPageHandlers() {
        currentPageHandlers.clear();
    }

    @Override
    public Map<String, IBridgehandler> getCurrentPageHandlers() {
        return currentPageHandlers;
    }

    /**
     * Existing entries whose keys appear in the argument are overwritten, and all others are kept.
     */
    @Override
    public void setCurrentPageHandlers(Map<String, IBridgehandler> currentPageHandlers) {
        this.currentPageHandlers.putAll(currentPageHandlers);
    }

    @Override
    public boolean isSuccess() {
        return webViewResult.isSuccess();
    }

    @Override
    public void setError(boolean isError) {
        LogUtils.d(String.valueOf(isError));
        this.webViewResult.setSuccess(!isError);
        this.webViewResult.setError(isError);
    }

    @Override
    public void setSuccess(boolean isSuccess) {
        this.webViewResult.setSuccess(isSuccess);
        this.webViewResult.setError(!isSuccess);
    }

    /**
     * Passes FLAG_SECURE as the mask, so only that flag changes: it is set when screenshots are
     * disallowed and cleared when they are allowed. The cast requires the constructor context to
     * be an Activity.
     */
    @Override
    public void setScreenShot(boolean isScreenShot) {
        this.isScreenShot = isScreenShot;
        ((Activity) context).getWindow().setFlags(isScreenShot ? 0 : WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Override
    public boolean isScreenShot() {
        return isScreenShot;
    }

    /**
     * A null message handler registers nothing, not even the quick-JS handler. Registering an
     * existing name replaces both entries.
     */
    @Override
    public void registerHandler(String name, IBridgehandler messageHandler,IBridgehandler quickJsHandler) {
        if(messageHandler != null){
            messageHandlers.put(name,messageHandler);
            mQuickJsHandlers.put(name,quickJsHandler);
        }
    }

    /**
     * An empty name is ignored. Otherwise the name is removed from all three maps, including the
     * current-page map.
     */
    @Override
    public void unRegisterHandler(String handlerName) {
        if(StringUtils.isNotEmpty(handlerName)){
            messageHandlers.remove(handlerName);
            currentPageHandlers.remove(handlerName);
            mQuickJsHandlers.remove(handlerName);
        }
    }

    public void addMessage(Message message) {
        messages.put(message.getMessageID(),message);
    }

    /**
     * Returns the live map, so changes made by callers affect dispatch in handlderMessage.
     */
    public Map<String, IBridgehandler> getMessageHandlers() {
        return messageHandlers;
    }

    @Override
    public Map<String, IBridgehandler> getQuickJsHandlers() {
        return mQuickJsHandlers;
    }

    @Override public View getWebView() {
        return this;
    }

    public void setScrollMonitor(boolean openScroll) {
        this.scrollMonitor = openScroll;
    }

    /**
     * Each call appends again, so calling it twice with the same string repeats that string in the
     * user agent.
     */
    public void addUserAgentString(String ua) {
        if(StringUtils.isEmpty(ua)){
            return;
        }else {
            String oldUA = getSettings().getUserAgentString();
            if(TextUtils.isEmpty(oldUA)){
                getSettings().setUserAgentString(ua);
            }else{
                getSettings().setUserAgentString(oldUA + " " + ua);
            }

        }
    }

    @Override
    public void setExtra(String value) {
        this.extra = value;
    }

    @Override
    public String getExtra() {
        return extra;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    @Override
    public boolean getWebErrorMonitorEnable() {
        return webErrorMonitor;
    }

    @Override
    public void setWebErrorMonitorEnable(boolean webErrorMonitor) {
        this.webErrorMonitor = webErrorMonitor;
    }


}
