/*
 * Routes JavaScript bridge calls for the "router" component to mini-app page navigation: handler
 * stores the incoming Message and dispatches on its path to one of eight operations. Each
 * operation reads its arguments from the message query map, checks the target path against
 * MiniAppConfigCenter, then opens a page through the navigation listener, finishes pages, or
 * launches another mini app. The result goes back to the JavaScript function named by the
 * "callback" query value. Two page-management modes are chosen by the mini-app type: a new-task
 * mode backed by MiniAppPageManager, and a standard mode backed by per-app-key stacks in
 * MiniAppPageManagerStand. handler must store the message before any reply is sent, because every
 * reply reads its quick-JS flag.
 */
package com.calsalia.app.maia.webkit.handler.miniapp;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.calsalia.app.maia.base.biz.service.JsBridgeService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.core.util.CollectionUtils;
import com.calsalia.app.maia.core.util.MainThreadPostUtils;
import com.calsalia.app.maia.core.util.StringUtils;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.callback.INavigationListener;
import com.calsalia.app.maia.webkit.common.BridgeManager;
import com.calsalia.app.maia.webkit.common.BundleHandlerContainer;
import com.calsalia.app.maia.webkit.common.PageManager;
import com.calsalia.app.maia.webkit.handler.NavigationStatus;
import com.calsalia.app.maia.webkit.handler.TypeStatus;
import com.calsalia.app.maia.webkit.mini.model.MiniAppConfigCenter;
import com.calsalia.app.maia.webkit.mini.model.MiniAppInfo;
import com.calsalia.app.maia.webkit.mini.page.MiniAppActivity00;
import com.calsalia.app.maia.webkit.mini.page.MiniAppPageManager;
import com.calsalia.app.maia.webkit.mini.page.MiniAppPageManagerStand;
import com.calsalia.app.maia.webkit.mini.page.MiniAppPageManagerUtil;
import com.calsalia.app.maia.webkit.offline.BridgeLocalOfflineModel;
import com.calsalia.app.maia.webkit.type.MiniAppType;
import com.calsalia.app.maia.webkit.type.PageCellType;
import com.calsalia.app.maia.webkit.type.UrlType;
import com.calsalia.app.maia.webkit.type.WebkitType;
import com.calsalia.app.maia.webkit.ui.activity.BaseMiniAppActivity;
import com.calsalia.app.maia.webkit.util.BridgeUtil;
import com.calsalia.app.maia.webkit.util.MiniAppUtils;
import com.calsalia.app.maia.webkit.util.WebViewUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;


public class MiniAppRouterHandler implements IBridgehandler {
    public static final String HANDLER_NAME = "router"; // 调用点组件名称

    private static final String PATH_NAVIGATE_TO = "/navigateTo";
    private static final String PATH_NAVIGATE_BACK = "/navigateBack";
    private static final String PATH_REDIRECT_TO = "/redirectTo";
    private static final String PATH_RE_LAUNCH = "/reLaunch";
    private static final String PATH_SWITCH_TAB = "/switchTab";
    private static final String PATH_NAVI_TO_MINI_PROGRAM = "/navigateToMiniProgram";
    private static final String PATH_NAVI_BACK_MINI_PROGRAM = "/navigateBackMiniProgram";
    private static final String PATH_EXIT_MINI_PROGRAM = "/exitMiniProgram";

    /**
     * getMiniAppPageMaxCount also uses this as the fallback and upper bound for the configured
     * page limit.
     */
    private static final int MAX_TASK_SIZE = 10;    // 最多10个子页面


    /**
     * App key of the mini app that owns this handler; it is the key into the standard-mode stack
     * and info maps and the value compared against a requested appId.
     */
    private String mAppkey;
    /**
     * Held weakly so the handler does not keep the web view reachable; once it is cleared, replies
     * are silently dropped.
     */
    private WeakReference<IMaiaWebView> mWebViewWeakReference;
    public WeakReference<Activity> activityReference;
    public INavigationListener iNavigationListener;

    private WebkitType mWebkitType;

    /**
     * Set by handler on every call and read by requestJsMethod for the quick-JS flag, so no reply
     * may be sent before handler has run.
     */
    private Message mMessage;


    private MiniAppType mMiniAppType;

    public MiniAppRouterHandler(
            Activity activity,
            String appkey,
            INavigationListener mINavigationListener,
            IMaiaWebView mWebView, WebkitType mWebkitType, MiniAppType mMiniAppType) {
        this.activityReference = new WeakReference(activity);
        this.mWebViewWeakReference = new WeakReference(mWebView);
        this.iNavigationListener = mINavigationListener;
        this.mWebkitType = mWebkitType;
        this.mAppkey = appkey;
        this.mMiniAppType = mMiniAppType;
    }

    /**
     * 关闭所有二级页面，返回剩余的一级页面
     *
     * @param mMiniAppType
     * @return
     */
    private BaseMiniAppActivity closeSecondPage(MiniAppType mMiniAppType) {
        // The mini-app type decides which page manager holds the pages; the two branches never
        // mix.
        if (MiniAppPageManagerUtil.isNewTaskMiniApp(mMiniAppType)) {
            return closeSecondPageNewTask();
        }
        return closeSecondPageStand();
    }

    /**
     * Walks the global mini-app list, dropping null or cleared references, and only considers
     * activities of exactly the current activity's class. Secondary pages are removed from the
     * list and finished. Any other page is kept and returned; if several match, the last one found
     * wins. Returns null when the list is empty or no first-level page matches.
     */
    private BaseMiniAppActivity closeSecondPageNewTask() {

        Activity topActivity = activityReference.get();
        List<WeakReference<BaseMiniAppActivity>> weakReferences = MiniAppPageManager.getInstance().getMiniAppList();
        if (weakReferences.isEmpty()) {
            return null;
        }

        BaseMiniAppActivity tagActivity = null;
        // An explicit Iterator is used so entries can be removed during the walk without a
        // ConcurrentModificationException.
        for (Iterator<WeakReference<BaseMiniAppActivity>> iterator = weakReferences.iterator(); iterator.hasNext(); ) {
            WeakReference<BaseMiniAppActivity> reference = iterator.next();
            if (reference == null) {
                iterator.remove();
                continue;
            }
            BaseMiniAppActivity activity = reference.get();
            if (activity == null) {
                iterator.remove();
                continue;
            }
            Class activityClazz = activity.getClass();
            if (activityClazz != topActivity.getClass()) {
                continue;
            }
            if (activity.getPageCellType() == PageCellType.SECONDARY_PAG) {
                iterator.remove();
                activity.finish();
            } else {
                tagActivity = activity;
            }
        }
        return tagActivity;
    }

    private BaseMiniAppActivity closeSecondPageStand() {

        // Standard mode keeps one stack per app key; a missing stack means no pages are tracked
        // for this mini app, so there is nothing to close.
        Stack<WeakReference<MiniAppActivity00>> stack = MiniAppPageManagerStand.getInstance().getMiniAppStackMap().get(mAppkey);

        if (stack == null) {
            return null;
        }
        BaseMiniAppActivity activity = null;
        for (Iterator<WeakReference<MiniAppActivity00>> iterator = stack.iterator(); iterator.hasNext(); ) {
            WeakReference<MiniAppActivity00> reference = iterator.next();
            // Cleared references are pruned as a side effect, so the stack only holds live pages
            // after the loop.
            if (reference == null || reference.get() == null) {
                iterator.remove();
                continue;
            }

            BaseMiniAppActivity tmp = reference.get();

            // Same rule as the new-task variant: secondary pages are finished and removed, and the
            // last non-secondary page seen is returned.
            if (tmp.getPageCellType() == PageCellType.SECONDARY_PAG) {
                iterator.remove();
                tmp.finish();
            } else {
                activity = tmp;
            }
        }
        return activity;
    }


    /**
     * Used by redirectTo after the replacement page has been requested. A non-empty "js" query
     * value is handed to the navigation listener before the current activity is popped, so the
     * previous page can receive it.
     */
    private void closeWebViewActivity(Message message) {
        if ((activityReference != null) && (activityReference.get() != null)) {
            // 将 js 参数交给导航监听，再关闭当前页面
            if (message.getQueryMap() != null) {
                String jsData = message.getQueryMap().get("js");
                if (!TextUtils.isEmpty(jsData)) {
                    if (iNavigationListener != null) {
                        iNavigationListener.setJsResult(jsData);
                    }
                }
            }
            PageManager.getInstance().pop(activityReference.get(), true);
        }
    }

    /**
     * 退出当前小程序
     *
     * @param message
     */
    private void exitMiniProgram(Message message) {
        // Removes every tracked page of this app key from whichever manager matches the mode, then
        // reports SUCCESS.
        if (MiniAppPageManagerUtil.isNewTaskMiniApp(mMiniAppType)) {
            MiniAppPageManager.getInstance().removeMiniApp(mAppkey, false);
        } else {
            MiniAppPageManagerStand.getInstance().removeMiniApp(mAppkey, false);
        }
        // The reply is sent after removal and still reaches JavaScript as long as the weakly held
        // web view has not been cleared.
        requestJsMethod(message.getQueryMap().get("callback"), null, MiniAppRouterStatus.SUCCESS);
    }

    /**
     * 获取小程序想关信息
     *
     * @return
     */
    private MiniAppInfo getMiniAppInfo() {

        // New-task mode finds this app's position in the shared mini-app stack and reads its info
        // there, while standard mode looks the info up directly by app key.
        if (MiniAppPageManagerUtil.isNewTaskMiniApp(mMiniAppType)) {
            int index = MiniAppPageManager.getInstance().indexOfCurrentStack(mAppkey);
            return MiniAppPageManager.getInstance().getMiniAppStack().get(index);
        } else {
            return MiniAppPageManagerStand.getInstance().getMiniAppInfoMap().get(mAppkey);
        }
    }

    /**
     * 小程序最多能打开几层
     *
     * @return
     */
    private int getMiniAppPageMaxCount() {
        // Clamps the configured limit into 1..MAX_TASK_SIZE: a configured 0 or -2 gives 10, 15
        // gives 10, and 6 stays 6.
        int count = BridgeManager.getInstance().getWebKitConfig().miniAppPageMaxCount;
        if ((count <= 0) || (count > MAX_TASK_SIZE)) {
            return MAX_TASK_SIZE;
        }
        return count;
    }

    /**
     * 获取小程序url
     *
     * @param appId
     * @param path
     * @return
     */
    private String getMiniAppUrl(String appId, String path) {
        // An empty appId yields "", which callers treat as "no target mini app".
        if (TextUtils.isEmpty(appId)) {
            return "";
        }

        // The app id becomes the host under a fixed custom scheme; an optional path is URL-decoded
        // and appended as the "path" query value, so an encoded "pages%2Fhome" is appended as
        // "pages/home".
        String url = String.format("longfor://%s.miniapp", appId);
        if (!TextUtils.isEmpty(path)) {
            url += ("?path=" + Uri.decode(path));
        }

        return url;
    }

    /**
     * 获取当前url的数据模型
     *
     * @param url
     */
    private Message getUrlMessage(String url) {
        return WebViewUtils.creatMessage(url);
    }

    /**
     * 打开小程序
     *
     * @param activity
     * @param appUrl
     */
    private void launchMiniApp(Activity activity, String appUrl, String fromAppId) {

        // The bundle carries the target URL and the app key that launched it;
        // navigateToMiniProgram passes the current app key, while navigateBackMiniProgram passes
        // an empty string.
        Bundle bundle = new Bundle();
        bundle.putString("url", appUrl);
        bundle.putString("launch_from_miniapp_id", fromAppId);
        // The JsBridgeService is looked up from RouteProvider on each launch, and the mini-app
        // type picks the new-task or standard opening method.
        JsBridgeService bridgeService = RouteProvider.getInstance().getService(JsBridgeService.class);
        if (MiniAppPageManagerUtil.isNewTaskMiniApp(mMiniAppType)) {
            bridgeService.openPageAsMiniApp(activity, bundle, null);
        } else {
            bridgeService.openPageAsMiniAppStand(activity, bundle, null);
        }
    }

    /**
     * 直接返回当前页面,退到上一个页面
     *
     * @param message
     */
    private void navigateBack(Message message) {

        LogUtils.d("####pop");
        // Nothing happens, and no callback is sent, once the owning activity has been released.
        if ((activityReference != null) && (activityReference.get() != null)) {

            if (message.getQueryMap() != null) {
                // Defaults to one step when "delta" is absent or empty; "3" goes back three pages,
                // while "0", "-2" or a non-number answer URL_INVALID and stop.
                int backCount = 1;
                String delta = message.getQueryMap().get("delta");
                LogUtils.d("####pop|step|" + delta);
                if (!TextUtils.isEmpty(delta)) {

                    try {
                        backCount = Integer.parseInt(delta);
                        if (backCount <= 0) {
                            requestJsMethod(message.getQueryMap().get("callback"), null, MiniAppRouterStatus.URL_INVALID.setMessage("delta传参非法"));
                            return;
                        }
                    } catch (Exception e) {
                        requestJsMethod(message.getQueryMap().get("callback"), null, MiniAppRouterStatus.URL_INVALID.setMessage("delta传参非法"));
                        return;
                    }
                }

                if (MiniAppPageManagerUtil.isNewTaskMiniApp(mMiniAppType)) {
                    // In new-task mode a single remaining page blocks any back navigation,
                    // whatever the delta.
                    if (MiniAppPageManager.getInstance().getCurrentMiniAppPageCount(activityReference.get().getClass()) == 1) {
                        requestJsMethod(message.getQueryMap().get("callback"), null, MiniAppRouterStatus.PATH_FAIL.setMessage("当前已经是首页,无法再返回"));
                        return;
                    }
                    MiniAppPageManager.getInstance().navigateBack(activityReference.get().getClass(), backCount);

                } else {
                    // In standard mode the first page only blocks a multi-step delta; a delta of 1
                    // on the only page is still passed to navigateBack.
                    if ((backCount > 1) && (MiniAppPageManagerStand.getInstance().getCurrentMiniAppPageCount(mAppkey) == 1)) {
                        requestJsMethod(message.getQueryMap().get("callback"), null, MiniAppRouterStatus.PATH_FAIL.setMessage("当前已经是首页,无法再返回"));
                        return;
                    }
                    MiniAppPageManagerStand.getInstance().navigateBack(mAppkey, backCount);

                }

            } else {

                // Without a query map there is no delta or callback, so the page is popped with
                // the manager's default step through the class-based call.
                MiniAppPageManager.getInstance().navigateBack(activityReference.get().getClass());
            }
        }
    }

    /**
     * 返回上一个小程序
     *
     * @param message
     */
    private void navigateBackMiniProgram(Message message) {

        // Looks up the current mini app's info to find which app launched it; without info the
        // call fails with a message.
        MiniAppInfo miniAppInfo = getMiniAppInfo();
        if (miniAppInfo == null) {
            requestJsMethod(message.getQueryMap().get("callback"), null, MiniAppRouterStatus.FAIL.setMessage("未获取到当前小程序信息"));
            return;
        }

        String miniAppId = miniAppInfo.getLaunchFromAppKey();
        // No path is passed back, so the URL built for the previous mini app has no "path" part.
        String extraData = null;
        String appUrl = getMiniAppUrl(miniAppId, extraData);
        // An empty launch-from key produces an empty URL here and is reported as FAIL.
        if (TextUtils.isEmpty(appUrl)) {
            requestJsMethod(message.getQueryMap().get("callback"), null, MiniAppRouterStatus.FAIL.setMessage("返回appId为空"));
            return;
        }
        // New-task mode reopens the launching mini app with an empty launch-from id; standard mode
        // simply exits the current mini app, and exitMiniProgram sends the success reply.
        if (MiniAppPageManagerUtil.isNewTaskMiniApp(mMiniAppType)) {
            Activity activity = activityReference.get();
            launchMiniApp(activity, appUrl, "");
            requestJsMethod(message.getQueryMap().get("callback"), null, MiniAppRouterStatus.SUCCESS);
        } else {
            exitMiniProgram(message);
        }
    }

    /**
     * 保留当前页面，跳转到应用内的某个页面
     *
     * @param message
     */
    private void navigateTo(Message message) {

        // An empty query map also means there is no callback to answer, so the call is dropped
        // silently.
        if (CollectionUtils.isEmpty(message.getQueryMap())) {
            return;
        }
        String url = message.getQueryMap().get("url");
        String callback = message.getQueryMap().get("callback");
        if (TextUtils.isEmpty(url)) {
            requestJsMethod(callback, null, MiniAppRouterStatus.URL_INVALID);
            return;
        }

        // The target URL is parsed into its path and its own query map; the path is validated and
        // opened, and the query map is forwarded to the new page.
        Message urlMessage = getUrlMessage(url);
        String path = urlMessage.getPath();
        HashMap<String, String> queryMap = urlMessage.getQueryMap();
        if (!MiniAppConfigCenter.pathIsValid(mMiniAppType, mAppkey, path)) {
            requestJsMethod(callback, null, MiniAppRouterStatus.PATCH_NO_EXIST.setMessage(url + "路径不存在"));
            return;
        }

        // Tab-bar pages are rejected here; they may only be reached through switchTab. The full
        // url, not just the path, is passed to this check.
        if (MiniAppConfigCenter.isSwitchTabPath(mMiniAppType, mAppkey, url)) {
            requestJsMethod(callback, null, MiniAppRouterStatus.PATH_FAIL.setMessage(url + " 不能跳转到tabbar页面"));
            return;
        }

        // navigateTo is the only caller that enforces the page-stack limit, and it opens with type
        // 1 (redirectTo uses 2, reLaunch uses 3).
        openWebViewActivity(message, true, 1, path, queryMap);
    }

    /**
     * 打开小程序
     *
     * @param message
     */
    private void navigateToMiniProgram(Message message) {

        HashMap<String, String> queryMap = message.getQueryMap();
        // The "path" query value is the page inside the target mini app and is appended to the
        // launch URL by getMiniAppUrl.
        String appId = queryMap.get("appId");
        String extraData = queryMap.get("path");

        if (TextUtils.isEmpty(appId)) {
            requestJsMethod(message.getQueryMap().get("callback"), null, MiniAppRouterStatus.FAIL.setMessage("appId为空"));
            return;
        }

        // Opening the current mini app is refused, and so is opening one that already has a stack
        // in standard mode; new-task mode only checks the current key.
        if (TextUtils.equals(appId, mAppkey) || standMiniProgramOpened(appId)) {
            requestJsMethod(message.getQueryMap().get("callback"), null, MiniAppRouterStatus.FAIL.setMessage("当前小程序已打开"));
            return;
        }

        String appUrl = getMiniAppUrl(appId, extraData);
        Activity activity = activityReference.get();
        // The current app key is passed as the launch source so the opened app's launch-from key
        // can be filled.
        launchMiniApp(activity, appUrl, mAppkey);
        requestJsMethod(message.getQueryMap().get("callback"), null, MiniAppRouterStatus.SUCCESS);
    }

    /**
     * 开启一个新页面
     *
     * @param message
     * @param checkPageLimit
     * @param openType
     * @param url
     * @param queryMap
     */
    private void openWebViewActivity(Message message, boolean checkPageLimit, int openType, String url, HashMap<String, String> queryMap) {
        // Does nothing, with no reply, if the activity is gone or the message has no query map.
        if ((activityReference != null) && (activityReference.get() != null) && (message.getQueryMap() != null)) {
            if (checkPageLimit) {

                if (MiniAppPageManagerUtil.isNewTaskMiniApp(mMiniAppType)) {
                    // New-task mode counts pages of the current activity class, while standard
                    // mode counts this app key's stack. Reaching the limit, for example 10 of 10,
                    // answers TASK_FULL.
                    if (MiniAppPageManager.getInstance().getCurrentMiniAppPageCount(activityReference.get().getClass()) >= getMiniAppPageMaxCount()) {
                        requestJsMethod(message.getQueryMap().get("callback"), null, MiniAppRouterStatus.TASK_FULL.setMessage("小程序中页面栈最多" + getMiniAppPageMaxCount() + "层"));
                        return;
                    }
                } else {
                    Stack<WeakReference<MiniAppActivity00>> stack = MiniAppPageManagerStand.getInstance().getMiniAppStackMap().get(mAppkey);

                    if ((stack != null) && (stack.size() >= getMiniAppPageMaxCount())) {
                        requestJsMethod(message.getQueryMap().get("callback"), null, MiniAppRouterStatus.TASK_FULL.setMessage("小程序中页面栈最多" + getMiniAppPageMaxCount() + "层"));
                        return;
                    }

                }

            }

            // Page options are read from the original bridge message, while the url and queryMap
            // parameters come from the parsed target URL.
            String title = message.getQueryMap().get("title");
            String titleType = message.getQueryMap().get("htmlTitle");
            String orientation = message.getQueryMap().get("orientation");
            String mode = message.getQueryMap().get("mode");
            String scrollMonitor = message.getQueryMap().get("scrollMonitor");
            String closeVisible = message.getQueryMap().get("closeVisible");
            String isUseX5Webkit = message.getQueryMap().get("isUseX5Webkit");
            String isUseX5FileBrowse = message.getQueryMap().get("isUseX5FileBrowse");
            // Error monitoring is on only for the exact string "1".
            final boolean webErrorMonitor =
                    TextUtils.equals("1", message.getQueryMap().get("webErrorMonitor"));
            String extra = message.getQueryMap().get("extra");
            // The native title-bar style comes from the shared BundleHandlerContainer, not from
            // the message.
            int nativeTitlebarStyle = BundleHandlerContainer.getInstance().getTitleMode();

            // 完整的原始信息都在这边打印必要时查看
            LogUtils.w(JSON.toJSONString(message.getQueryMap()));

            // An empty url sends no reply at all.
            if (!TextUtils.isEmpty(url)) {

                boolean isFastApp = false;
                UrlType urlType = UrlType.typeOfUrl(url);
                // 非 OTHER 类型的 url 需要校验离线包
                if (urlType != UrlType.OTHER) {
                    // 用于判断离线url包是否可用
                    BridgeLocalOfflineModel model = BridgeLocalOfflineModel.parse(url);
                    if (model == null || !model.isValidData()) {
                        MainThreadPostUtils.toast("页面加载失败");
                        requestJsMethod(message.getQueryMap().get("callback"), null, MiniAppRouterStatus.FAIL);
                        return;
                    }
                    // The fast-app flag is read only for non-OTHER urls that passed the offline
                    // check, and only when is_fastapp_entry equals "1".
                    isFastApp = TextUtils.equals(Uri.parse(url).getQueryParameter("is_fastapp_entry"), String.valueOf(1));
                }

                // Without a navigation listener nothing is opened and no callback is sent.
                if (iNavigationListener != null) {
                    if (StringUtils.isEmpty(titleType)) {
                        titleType = String.valueOf(0);
                    }

                    boolean hideTitle = false;
                    // Only htmlTitle "1" hides the title; a missing value defaults to "0", and any
                    // other value keeps the title.
                    if (String.valueOf(1).equals(titleType)) {
                        hideTitle = true;
                    }
                    int orient = Integer.MAX_VALUE;
                    // Outside a mini-app web view the orientation string is always converted.
                    // Inside one, a value that does not parse as an int stays Integer.MAX_VALUE
                    // instead of being converted.
                    if (!MiniAppUtils.isMiniApp(mWebViewWeakReference.get())) {
                        orient = BridgeUtil.screenOrient(orientation);
                    } else {
                        orient = StringUtils.str2Int(orientation, Integer.MAX_VALUE) == Integer.MAX_VALUE ? Integer.MAX_VALUE : BridgeUtil.screenOrient(orientation);
                    }

                    // A missing mode means 0, while an unparsable one becomes -1, which fails the
                    // mode check below.
                    int startMode = mode == null ? 0 : StringUtils.str2Int(mode, -1);
                    boolean monitorScroll = false;
                    if (!TextUtils.isEmpty(scrollMonitor)) {
                        try {
                            // Only the integer 1 turns scroll monitoring on; bad input is logged
                            // and leaves it off.
                            monitorScroll = Integer.parseInt(scrollMonitor) == 1;
                        } catch (Exception e) {
                            LogUtils.e(e);
                        }
                    }

                    int closeMode = 0;
                    if (!TextUtils.isEmpty(closeVisible)) {
                        try {
                            // A non-numeric closeVisible is ignored and closeMode stays 0.
                            closeMode = Integer.parseInt(closeVisible);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Both web-kit switches start from the global config and are overridden only
                    // by a parsable value: "1" enables, any other integer disables, and a parse
                    // error keeps the config value.
                    boolean x5Webkit = BridgeManager.getInstance().getWebKitConfig().useX5Webkit;
                    if (!TextUtils.isEmpty(isUseX5Webkit)) {
                        try {
                            x5Webkit = Integer.parseInt(isUseX5Webkit) == 1;
                        } catch (Exception e) {
                            LogUtils.e(e);
                        }
                    }
                    boolean x5FileBrowse = BridgeManager.getInstance().getWebKitConfig().isUseX5FileBrowse;
                    if (!TextUtils.isEmpty(isUseX5FileBrowse)) {
                        try {
                            x5FileBrowse = Integer.parseInt(isUseX5FileBrowse) == 1;
                        } catch (Exception e) {
                            LogUtils.e(e);
                        }
                    }


                    // Only modes 0, 1 and 2 open a page and reply SUCCESS; any other mode is
                    // reported through the listener as REQUEST_MODE_FAIL, not through
                    // requestJsMethod.
                    if (startMode == 0 || startMode == 1 || startMode == 2) {
                        iNavigationListener.jumpToWeb(url, title, orient, hideTitle ? 1 : 0, startMode, nativeTitlebarStyle, closeMode, isFastApp, x5Webkit, x5FileBrowse
                                , monitorScroll, openType, webErrorMonitor, extra, queryMap);
                        requestJsMethod(message.getQueryMap().get("callback"), null, MiniAppRouterStatus.SUCCESS);
                    } else {
                        iNavigationListener.jsCallBack(message, NavigationStatus.Mode.REQUEST_MODE_FAIL);
                    }
                }
            }
        }
    }

    /**
     * 关闭所有页面，并打开到应用内的某个页面
     *
     * @param message
     */
    private void reLaunch(Message message) {
        if ((activityReference == null) || (activityReference.get() == null)) {
            return;
        }
        if (CollectionUtils.isEmpty(message.getQueryMap())) {
            return;
        }

        String url = message.getQueryMap().get("url");
        String callback = message.getQueryMap().get("callback");
        if (TextUtils.isEmpty(url)) {
            requestJsMethod(callback, null, MiniAppRouterStatus.URL_INVALID);
            return;
        }

        Message urlMessage = getUrlMessage(url);
        String path = urlMessage.getPath();
        HashMap<String, String> queryMap = urlMessage.getQueryMap();
        if (!MiniAppConfigCenter.pathIsValid(mMiniAppType, mAppkey, path)) {
            requestJsMethod(callback, null, MiniAppRouterStatus.PATCH_NO_EXIST.setMessage(url + " 路径不存在"));
            return;
        }

        // Open type 3 marks a relaunch for the listener; the page limit is skipped because every
        // existing page is finished afterwards.
        int openMode = 3;
        if (MiniAppPageManagerUtil.isNewTaskMiniApp(mMiniAppType)) {
            // The existing task pages are fetched before the new page is requested, then each
            // non-null one is finished after the success reply.
            Stack<BaseMiniAppActivity> pages = MiniAppPageManager.getInstance().getTaskActivity(activityReference.get().getClass());
            openWebViewActivity(message, false, openMode, path, queryMap);
            requestJsMethod(callback, null, MiniAppRouterStatus.SUCCESS);
            for (Iterator<BaseMiniAppActivity> iterator = pages.iterator(); iterator.hasNext(); ) {
                BaseMiniAppActivity activity = iterator.next();
                if (activity != null) {
                    activity.finish();
                }
            }
        } else {
            // Standard mode pops the whole stack of this app key and finishes each page still
            // alive after the new page has been requested.
            Stack<WeakReference<MiniAppActivity00>> stack = MiniAppPageManagerStand.getInstance().getMiniAppStackMap(mAppkey);
            openWebViewActivity(message, false, openMode, path, queryMap);
            requestJsMethod(callback, null, MiniAppRouterStatus.SUCCESS);
            while (!stack.isEmpty()) {
                MiniAppActivity00 activity = stack.pop().get();
                if (activity != null) {
                    activity.finish();
                }
            }
        }

    }

    /**
     * 关闭当前页面，并且跳转到应用内的某个页面
     *
     * @param message
     */
    private void redirectTo(final Message message) {
        if (CollectionUtils.isEmpty(message.getQueryMap())) {
            return;
        }
        String url = message.getQueryMap().get("url");
        String callback = message.getQueryMap().get("callback");
        if (TextUtils.isEmpty(url)) {
            requestJsMethod(callback, null, MiniAppRouterStatus.URL_INVALID);
            return;
        }

        Message urlMessage = getUrlMessage(url);
        String path = urlMessage.getPath();
        HashMap<String, String> queryMap = urlMessage.getQueryMap();
        if (!MiniAppConfigCenter.pathIsValid(mMiniAppType, mAppkey, path)) {
            requestJsMethod(callback, null, MiniAppRouterStatus.PATCH_NO_EXIST.setMessage(url + " 路径不存在"));
            return;
        }

        // The tab-bar check uses the full url, as navigateTo does; tab pages are answered with
        // PATH_FAIL and nothing is opened.
        if (MiniAppConfigCenter.isSwitchTabPath(mMiniAppType, mAppkey, url)) {
            requestJsMethod(callback, null, MiniAppRouterStatus.PATH_FAIL.setMessage(url + " 不能重定向到tabbar页面"));
        } else {

            // Opens the replacement without the page-limit check and with open type 2.
            // openWebViewActivity sends the success or failure reply.
            openWebViewActivity(message, false, 2, path, queryMap);
            // The current page is closed on the main thread 100 ms later, so it is popped only
            // after the open request has been made.
            MainThreadPostUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    closeWebViewActivity(message);
                }
            }, 100);
        }
    }

    /**
     * 返回回调
     *
     * @param jsMethod
     * @param params
     * @param tStatus
     */
    private void requestJsMethod(String jsMethod, Map<String, Object> params, TypeStatus tStatus) {
        // Replies are dropped when the web view is gone or no callback name was given.
        if (mWebViewWeakReference == null) {
            return;
        }
        IMaiaWebView webView = mWebViewWeakReference.get();
        if ((webView != null) && !TextUtils.isEmpty(jsMethod)) {
            // The status code and message come from the TypeStatus, and the quick-JS flag comes
            // from the message stored by handler.
            BridgeUtil.requestJsMethod(webView, jsMethod, params, tStatus.status(), tStatus.message(), mMessage.isInvokeFromQuickJs());
            // Every reply's message is logged at error level, successes included.
            LogUtils.e(tStatus.message());
        }

    }

    /**
     * 普通留存模式下,该小程序是否在栈中
     *
     * @param appId
     * @return
     */
    private boolean standMiniProgramOpened(String appId) {
        // New-task mode always reports false, so navigateToMiniProgram there only rejects the
        // current app key.
        if (MiniAppPageManagerUtil.isNewTaskMiniApp(mMiniAppType)) {
            return false;
        }
        // In standard mode, any app key with a stack entry counts as opened, even if that stack is
        // empty.
        return MiniAppPageManagerStand.getInstance().getMiniAppStackMap().containsKey(appId);
    }

    /**
     * 是否支持小程序
     *
     * @return
     */
    private boolean supportMiniApp() {
        // Only the MINI_APP web-kit type accepts router calls; handler rejects the rest.
        return mWebkitType == WebkitType.MINI_APP;
    }

    /**
     * 打开底部tab页面，并关闭其他所有页面
     *
     * @param message
     */
    private void switchTab(Message message) {
        if (activityReference == null) {
            return;
        }

        Activity activity = activityReference.get();

        // Only mini-app activities can host tabs; any other host returns without a reply.
        if (!(activity instanceof BaseMiniAppActivity)) {
            return;
        }

        if (message.getQueryMap() == null) {
            return;
        }
        String url = message.getQueryMap().get("url");
        String callback = message.getQueryMap().get("callback");

        if (TextUtils.isEmpty(url)) {
            requestJsMethod(callback, null, MiniAppRouterStatus.URL_INVALID.setMessage(url + " url传参非法"));
            return;
        }

        Message urlMessage = getUrlMessage(url);
        String path = urlMessage.getPath();
        HashMap<String, String> queryMap = urlMessage.getQueryMap();
        if (!MiniAppConfigCenter.pathIsValid(mMiniAppType, mAppkey, path)) {
            requestJsMethod(callback, null, MiniAppRouterStatus.PATCH_NO_EXIST.setMessage(url + " 路径不存在"));
            return;
        }
        // Unlike navigateTo and redirectTo, the tab-bar check here uses the parsed path, and a
        // non-tab target is refused.
        if (!MiniAppConfigCenter.isSwitchTabPath(mMiniAppType, mAppkey, path)) {
            requestJsMethod(callback, null, MiniAppRouterStatus.PATH_FAIL.setMessage(url + " 不能跳转到非tabbar页面"));
            return;
        }
        // Secondary pages are closed before the query-string check, so they are gone even when
        // that check fails.
        BaseMiniAppActivity firstLevelPage = closeSecondPage(mMiniAppType);

        // A target url with its own query string gets a PATH_FAIL reply, but the first-level page
        // found above still switches to the tab.
        if (!CollectionUtils.isEmpty(queryMap)) {
            requestJsMethod(callback, null, MiniAppRouterStatus.PATH_FAIL.setMessage(url + " switchTab: url 不支持 queryString"));
        }

        // No tab switch happens when no first-level page was found.
        if (firstLevelPage != null) {
            MiniAppUtils.showSwitchTab(firstLevelPage, mMiniAppType, path);
        }
    }

    @Override
    public boolean handler(Message message) {
        if (message == null) {
            return false;
        }
        // Must be stored before any reply, because requestJsMethod reads its quick-JS flag.
        this.mMessage = message;
        String path = message.getPath();

        if (!supportMiniApp()) {
            // An unsupported web-kit type answers NO_SUPPORT only when there is a query map to
            // take the callback name from.
            if (!CollectionUtils.isEmpty(message.getQueryMap())) {
                requestJsMethod(message.getQueryMap().get("callback"), null, MiniAppRouterStatus.NO_SUPPORT);
            }
            return true;
        }

        // Each case runs its operation, and that operation sends its own reply or skips it; the
        // switch itself never replies.
        switch (path) {
            case PATH_NAVI_TO_MINI_PROGRAM:
                navigateToMiniProgram(message);
                break;
            case PATH_NAVI_BACK_MINI_PROGRAM:
                navigateBackMiniProgram(message);
                break;
            case PATH_EXIT_MINI_PROGRAM:
                exitMiniProgram(message);
                break;
            case PATH_NAVIGATE_TO:
                navigateTo(message);
                break;
            case PATH_NAVIGATE_BACK:
                navigateBack(message);
                break;
            case PATH_REDIRECT_TO:
                redirectTo(message);
                break;
            case PATH_RE_LAUNCH:
                reLaunch(message);
                break;
            case PATH_SWITCH_TAB:
                switchTab(message);
                break;
            default:
                return false;
        }
        return true;
    }
}
