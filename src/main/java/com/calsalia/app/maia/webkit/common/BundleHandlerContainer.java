/*
 * Acts as one eagerly created, process-wide registry that the host app fills and the web layer
 * reads back. It holds named bridge handlers, JavaScript interface objects, request interceptors,
 * listeners and callbacks, view factories for loading and error states, title and status bar
 * settings, bottom platform buttons and WebSettings. Most members are setter and getter pairs: a
 * later set replaces the earlier value, and an unset field reads as null, 0 or false. Page-scoped
 * entries (current page handlers, page JS interfaces, the current progress listener and the close
 * listener) sit beside the global ones and have their own clear methods.
 */
package com.calsalia.app.maia.webkit.common;

import com.calsalia.app.maia.base.common.webkit.RequestInterceptor;
import com.calsalia.app.maia.base.entity.DownloadDecider;
import com.calsalia.app.maia.base.entity.IMaiaFloatWindowCallback;
import com.calsalia.app.maia.base.entity.IPageProgress;
import com.calsalia.app.maia.base.entity.IWebErrorListener;
import com.calsalia.app.maia.base.entity.WebBottomButtonBean;
import com.calsalia.app.maia.base.entity.WebSettings;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.ICreateConfigViewCallback;
import com.calsalia.app.maia.webkit.ICreateViewCallback;
import com.calsalia.app.maia.webkit.IMessageCallback;
import com.calsalia.app.maia.webkit.IPhotoWatermarkCallback;
import com.calsalia.app.maia.webkit.PageScrollListener;
import com.calsalia.app.maia.webkit.PageTitleClickListener;
import com.calsalia.app.maia.webkit.UnAuthListener;
import com.calsalia.app.maia.webkit.WebPageClosedListener;
import com.calsalia.app.maia.webkit.interceptor.webkit.WebResourceInterceptor;

import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * This class used inject your javascript interface and register handler
 */
public class BundleHandlerContainer {

    /**
     * Created at class load, so getInstance returns the same object every time and the
     * constructor's default interceptor is already present.
     */
    private static final BundleHandlerContainer instance = new BundleHandlerContainer();

    public static BundleHandlerContainer getInstance() {
        return instance;
    }

    /**
     * 页面状态栏颜色
     */
    private int statusBarColor;
    /**
     * 页面状态栏明暗模式
     */
    private boolean statusBarLightMode;
    /**
     * 页面TitleBar颜色
     */
    private int titleBarColor;
    /**
     * 页面TitleBar中标题文字颜色
     */
    private int titleTextColor;
    /**
     * 等待对话框
     */
    private ICreateViewCallback createLoadingViewCallback;
    /**
     * 小App的等待对话框
     */
    private ICreateViewCallback createMiniAppLoadingViewCallback;
    /**
     * The ICreateConfigViewCallback fields are separate from the ICreateViewCallback ones; setting
     * one kind does not set the other.
     */
    private ICreateConfigViewCallback createConfigLoadingViewCallback;
    /**
     * 网络错误页面
     */
    private ICreateViewCallback createNetErrorViewCallback;
    private ICreateConfigViewCallback createConfigNetErrorViewCallback;
    /**
     * 服务错误页面
     */
    private ICreateViewCallback createServiceErrorViewCallback;
    private ICreateConfigViewCallback createConfigServiceViewCallback;
    /**
     * H5给原生发送的事件监听
     */
    private IMessageCallback messageCallback;
    //全局DownloadDecider接口
    private DownloadDecider downloadDecider;

    /**
     * The handler maps are wrapped in Collections.synchronizedMap, so each single put, get or
     * remove is atomic across threads. Iterating a map returned by a getter still requires
     * synchronizing on that map.
     */
    private Map<String, IBridgehandler> handlers = Collections.synchronizedMap(new ArrayMap<String, IBridgehandler>());
    /**
     * Page-scoped handlers live in their own map, so clearCurrentPageHandlers can empty it without
     * touching handlers registered through registerHandler.
     */
    private Map<String, IBridgehandler> currentPageHandlers = Collections.synchronizedMap(new ArrayMap<String, IBridgehandler>());
    /**
     * The JS interface maps are plain ArrayMaps with no synchronization, keyed by the name passed
     * to addJsInterface or addGlobalJsInterface.
     */
    private Map<String, Object> jsInterfaces = new ArrayMap<>();
    private Map<String, Object> globalJsInterfaces = new ArrayMap<>();
    private WebPageClosedListener pageClosedListener;

    /**
     * 页面滚动监听
     */
    private PageScrollListener pageScrollListener;

    /**
     * 標題點擊回調
     */
    private PageTitleClickListener pageTitleClickListener;

    //userAgent自定义字段设置
    private String addUserAgentString;
    /**
     * 配置平台按钮，key为按钮类型，value为对应类型的资源集合列表
     */
    private Map<String, List<WebBottomButtonBean>> platformButton = new ArrayMap<>();
    /**
     * 标题模式
     */
    private int titleMode;

    /**
     * Url请求拦截器列表
     */
    private List<RequestInterceptor> requestInterceptorList = new ArrayList<>();

    /**
     * 页面进度监听
     */
    private IPageProgress mPageProgressListener;

    /**
     * 当前页面进度监听
     */
    private IPageProgress mCurrentPageProgressListener;

    /**
     * 浮窗类
     */
    private IMaiaFloatWindowCallback mFloatWindowCallback;

    /**
     * 未登录回调监听
     */
    private UnAuthListener unAuthListener;

    /**
     * 指定localLogo
     */
    private int mParamSpecificLogo  = 0;

    /**
     * 拍照水印处理接口
     */
    private IPhotoWatermarkCallback mPhotoWatermarkCallback;

    /**
     * web加载错误监听
     */
    private IWebErrorListener mWebErrorListener;

    /**
     * webView设置
     */
    private WebSettings webSettings;

    /**
     * Seeds the interceptor list so that WebResourceInterceptor.create() is the first entry,
     * unless a caller edits the list returned by getRequestInterceptors. Later
     * addRequestInterceptor calls append after it.
     */
    private BundleHandlerContainer() {
        // 添加默认拦截器
        requestInterceptorList.add(WebResourceInterceptor.create());
    }

    /**
     * Register a handler
     */
    public void registerHandler(String name, IBridgehandler bridgeHandler) {
        // Put overwrites, so registering a name again replaces the earlier handler; in
        // registerCurrentPageHandler the first registration wins instead.
        this.handlers.put(name, bridgeHandler);
    }

    /**
     * 注册当前页面的自定义H5接口方法，已注册的同名接口不会被覆盖
     */
    public void registerCurrentPageHandler(String name, IBridgehandler bridgeHandler) {
        // Keeps the first handler for a name until clearCurrentPageHandlers runs; registering
        // "share" twice leaves the first handler in place.
        if (currentPageHandlers.containsKey(name)) {
            return;
        }
        currentPageHandlers.put(name, bridgeHandler);
    }

    /**
     * 清除当前页面注册的自定义H5接口方法
     */
    public void clearCurrentPageHandlers() {
        // Drops only the page-scoped handlers; handlers added by registerHandler stay.
        currentPageHandlers.clear();
    }

    /**
     * Unregister a handler
     */
    public void unregisterHandler(String name) {
        // Removing a name that is not registered does nothing.
        if (this.handlers.containsKey(name))
            this.handlers.remove(name);
    }

    /**
     * Returns the live synchronized map, not a copy, so changes made by the caller affect later
     * lookups.
     */
    public Map<String, IBridgehandler> getRegisterHandler() {
        return this.handlers;
    }

    public Map<String, IBridgehandler> getCurrentPageHandlers() {
        return currentPageHandlers;
    }

    /**
     * Add a global js interface
     */
    public void addGlobalJsInterface(Object obj, String name) {
        // The name is the key, so adding a second object under the same name replaces the first.
        globalJsInterfaces.put(name, obj);
    }

    public void clearGlobalJsInterfaces() {
        globalJsInterfaces.clear();
    }

    public Map<String, Object> getGlobalJsInterfaces() {
        return globalJsInterfaces;
    }

    /**
     * Page-level counterpart of addGlobalJsInterface, kept in its own map and emptied separately
     * by clearJsInterfaces.
     */
    public void addJsInterface(Object obj, String name) {
        jsInterfaces.put(name, obj);
    }

    public void clearJsInterfaces() {
        jsInterfaces.clear();
    }

    public Map<String, Object> getJsInterfaces(){
        return jsInterfaces;
    }


    /**
     * 添加pageClosedListener监听器
     */
    public void setPageClosedListener(WebPageClosedListener listener) {
        this.pageClosedListener = listener;
    }

    public WebPageClosedListener getPageClosedListener(){
        return pageClosedListener;
    }

    /**
     * Sets the close listener to null, so getPageClosedListener returns null until a listener is
     * set again.
     */
    public void clearPageClosedListener() {
        pageClosedListener = null;
    }

    public String getAddUserAgentString() {
        return addUserAgentString;
    }

    /**
     * Stored as given; this class does not append the string to any user agent itself.
     */
    public void setAddUserAgentString(String addUserAgentString) {
        this.addUserAgentString = addUserAgentString;
    }

    /**
     * 添加H5给原生发送的事件监听
     */
    public void setMessageCallback(IMessageCallback callback) {
        // Only one message callback is held; a second call replaces the first, and
        // getMessageCallback returns whatever was set last.
        this.messageCallback = callback;
    }

    public ICreateConfigViewCallback getCreateConfigLoadingViewCallback() {
        return createConfigLoadingViewCallback;
    }

    public void setCreateConfigLoadingViewCallback(ICreateConfigViewCallback createConfigLoadingViewCallback) {
        this.createConfigLoadingViewCallback = createConfigLoadingViewCallback;
    }

    public ICreateConfigViewCallback getCreateConfigNetErrorViewCallback() {
        return createConfigNetErrorViewCallback;
    }

    public void setCreateConfigNetErrorViewCallback(ICreateConfigViewCallback createConfigNetErrorViewCallback) {
        this.createConfigNetErrorViewCallback = createConfigNetErrorViewCallback;
    }

    public ICreateConfigViewCallback getCreateConfigServiceViewCallback() {
        return createConfigServiceViewCallback;
    }

    public void setCreateConfigServiceViewCallback(ICreateConfigViewCallback createConfigServiceViewCallback) {
        this.createConfigServiceViewCallback = createConfigServiceViewCallback;
    }

    /**
     * 设置DownloadDecider接口
     */
    public void setDownloadDecider(DownloadDecider downloadDecider) {
        // Passing null removes the global decider, so getDownloadDecider then returns null.
        this.downloadDecider = downloadDecider;
    }

    public PageScrollListener getPageScrollListener() {
        return pageScrollListener;
    }

    /**
     * 添加webView滚动监听接口
     */
    public void setPageScrollListener(PageScrollListener pageScrollListener) {
        this.pageScrollListener = pageScrollListener;
    }

    /**
     * 清除全部平台按钮资源
     */
    public void removeAllPlatformButtons() {
        // Clears every button type at once, whereas removePlatformButtons drops a single type.
        this.platformButton.clear();
    }

    /**
     * 根据按钮类型清除对应的资源
     */
    public void removePlatformButtons(String type) {
        // A type that has no stored buttons is a no-op.
        if (this.platformButton.containsKey(type)) {
            this.platformButton.remove(type);
        }
    }


    /**
     * 根据平台按钮类型增加资源
     */
    public void addPlatformButtons(String type, List<WebBottomButtonBean> list) {
        // Replaces any list already stored for the type; the list is kept by reference.
        this.platformButton.put(type, list);
    }

    /**
     * 根据按钮类型获取资源
     */
    public List<WebBottomButtonBean> getPlatformButtons(String type) {
        // Returns null for a type that has no buttons.
        return this.platformButton.get(type);
    }

    public ICreateViewCallback getCreateLoadingViewCallback() {
        return createLoadingViewCallback;
    }

    public void setCreateLoadingViewCallback(ICreateViewCallback createLoadingViewCallback) {
        this.createLoadingViewCallback = createLoadingViewCallback;
    }

    public ICreateViewCallback getCreateMiniAppLoadingViewCallback() {
        return createMiniAppLoadingViewCallback;
    }

    public void setCreateMiniAppLoadingViewCallback(ICreateViewCallback createMiniAppLoadingViewCallback) {
        this.createMiniAppLoadingViewCallback = createMiniAppLoadingViewCallback;
    }

    public ICreateViewCallback getCreateNetErrorViewCallback() {
        return createNetErrorViewCallback;
    }

    public void setCreateNetErrorViewCallback(ICreateViewCallback createNetErrorViewCallback) {
        this.createNetErrorViewCallback = createNetErrorViewCallback;
    }

    public ICreateViewCallback getCreateServiceErrorViewCallback() {
        return createServiceErrorViewCallback;
    }

    public void setCreateServiceErrorViewCallback(ICreateViewCallback createServiceErrorViewCallback) {
        this.createServiceErrorViewCallback = createServiceErrorViewCallback;
    }

    /**
     * The colour and mode fields default to 0 and false when never set.
     */
    public int getStatusBarColor() {
        return statusBarColor;
    }

    public void setStatusBarColor(int statusBarColor) {
        this.statusBarColor = statusBarColor;
    }

    public int getTitleBarColor() {
        return titleBarColor;
    }

    public void setTitleBarColor(int titleBarColor) {
        this.titleBarColor = titleBarColor;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public boolean isStatusBarLightMode() {
        return statusBarLightMode;
    }

    public void setStatusBarLightMode(boolean statusBarLightMode) {
        this.statusBarLightMode = statusBarLightMode;
    }

    public PageTitleClickListener getPageTitleClickListener() {
        return pageTitleClickListener;
    }

    public void setPageTitleClickListener(PageTitleClickListener pageTitleClickListener) {
        this.pageTitleClickListener = pageTitleClickListener;
    }

    public IMessageCallback getMessageCallback() {
        return messageCallback;
    }

    public DownloadDecider getDownloadDecider() {
        return downloadDecider;
    }

    /**
     * 设置标题栏模式
     */
    public void setTitleMode(int titleMode) {
        this.titleMode = titleMode;
    }

    public int getTitleMode() {
        return titleMode;
    }

    /**
     * Register a {@link RequestInterceptor}
     */
    public void addRequestInterceptor(RequestInterceptor requestInterceptor) {
        // Appended after the default interceptor added in the constructor; duplicates are not
        // checked.
        requestInterceptorList.add(requestInterceptor);
    }

    /**
     * Get {@link RequestInterceptor} list
     */
    public List<RequestInterceptor> getRequestInterceptors() {
        // Returns the live list, so additions or removals by the caller change what later readers
        // see.
        return requestInterceptorList;
    }

    /**
     * 设置页面进度监听
     */
    public void setPageProgressListener(IPageProgress listener) {
        this.mPageProgressListener = listener;
    }

    public IPageProgress getPageProgressListener() {
        return mPageProgressListener;
    }

    /**
     * 设置当前页面进度监听
     */
    public void setCurrentPageProgressListener(IPageProgress listener) {
        // Kept apart from the listener set by setPageProgressListener;
        // clearCurrentPageProgressListener resets only this one.
        this.mCurrentPageProgressListener = listener;
    }

    public IPageProgress getCurrentPageProgressListener() {
        return mCurrentPageProgressListener;
    }

    /**
     * 清除当前页面进度监听
     */
    public void clearCurrentPageProgressListener(){
        this.mCurrentPageProgressListener = null;
    }

    /**
     * 注册浮窗类
     */
    public void setFloatWindowCallback(IMaiaFloatWindowCallback callback) {
        this.mFloatWindowCallback = callback;
    }

    public IMaiaFloatWindowCallback getFloatWindowCallback() {
        return mFloatWindowCallback;
    }

    /**
     * 注册未登录回调监听
     */
    public void setUnAuthListener(UnAuthListener listener) {
        this.unAuthListener = listener;
    }

    public UnAuthListener getUnAuthListener() {
        return unAuthListener;
    }

    /**
     * 设置指定的LocalLogo
     */
    public void setParamSpecificLogo(int specificLogo) {
        // Zero, the initial value, is also what getParamSpecificLogo returns when this method was
        // never called.
        this.mParamSpecificLogo = specificLogo;
    }

    public int getParamSpecificLogo() {
        return this.mParamSpecificLogo;
    }

    /**
     * 拍照水印处理接口
     */
    public void registerPhotoWatermark(IPhotoWatermarkCallback callback) {
        // Replaces any earlier callback; passing null removes it.
        this.mPhotoWatermarkCallback = callback;
    }

    public IPhotoWatermarkCallback getPhotoWatermarkCallback() {
        return mPhotoWatermarkCallback;
    }
    /**
     * Holds one listener at a time; a new registration replaces the previous one.
     */
    public void registerWebErrorListener(IWebErrorListener mWebErrorListener) {
        this.mWebErrorListener = mWebErrorListener;
    }

    public IWebErrorListener getWebErrorListener() {
        return mWebErrorListener;
    }

    /**
     * The same WebSettings object is returned to every reader; no copy is made.
     */
    public void setWebSettings(WebSettings webSettings) {
        this.webSettings = webSettings;
    }

    public WebSettings getWebSettings() {
        return webSettings;
    }
}
