/*
 * Routes page bridge messages to native navigation actions by the message path: opening or
 * redirecting to web pages, going back, closing, reloading, popping several pages, locking the
 * back key, rotating, toggling the status bar, and launching external links. Most actions are
 * forwarded to the INavigationListener. Multi-page pops go through the PageManager singleton, and
 * back and reload also reach the held WebView when there is one. The activity and WebView are held
 * weakly, and most branches do nothing once the activity has been collected. Outcomes go back to
 * the page through jsCallBack with NavigationStatus codes.
 */
package com.calsalia.app.maia.webkit.handler;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.core.util.MainThreadPostUtils;
import com.calsalia.app.maia.core.util.StringUtils;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.callback.INavigationListener;
import com.calsalia.app.maia.webkit.common.BridgeManager;
import com.calsalia.app.maia.webkit.common.BundleHandlerContainer;
import com.calsalia.app.maia.webkit.common.PageManager;
import com.calsalia.app.maia.webkit.offline.BridgeLocalOfflineModel;
import com.calsalia.app.maia.webkit.type.UrlType;
import com.calsalia.app.maia.webkit.util.BridgeUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * H5页面导航桥接处理
 */
public class NavigationHandler implements IBridgehandler {

    public static final String HANDLER_NAME = "navigation";

    //打开web
    public static final String WEB = "/web";
    //后退
    public static final String BACK = "/back";
    //关闭
    public static final String CLOSE = "/close";
    //刷新
    public static final String RELOAD = "/reload";
    //重定向页面
    public static final String REDIRECT_TO = "/redirectTo";
    //退回多级页面
    public static final String POP = "/pop";
    //锁定后退键功能
    public static final String LOCK = "/lock";
    //调整屏幕方向
    public static final String ROTATE = "/rotate";
    //状态栏控制
    public static final String STATUS_BAR = "/statusBar";
    //跳转至外链
    public static final String JUMP_OUT = "/jumpOut";


    /**
     * A weak reference, so this handler does not keep a finished activity alive. Every use checks
     * get() for null first.
     */
    public WeakReference<Activity> activityReference;
    /**
     * The constructor leaves this null. While it is null or cleared, BACK and RELOAD act only
     * through the listener.
     */
    public WeakReference<WebView> webViewReference;
    /**
     * May be null. Each branch except ROTATE checks it before use.
     */
    public INavigationListener iNavigationListener;

    public NavigationHandler(Activity activity, INavigationListener listener) {
        this.activityReference = new WeakReference<>(activity);
        this.iNavigationListener = listener;
    }

    @Override
    public boolean handler(Message msg) {
        // Switching on a String throws NullPointerException when getPath() is null, so the path
        // must be set. Any recognized path returns true even when its branch did nothing, for
        // example when the activity is gone or a parameter is missing. Only an unknown path
        // returns false.
        switch (msg.getPath()) {
            case WEB: {
                openWebViewActivity(msg, 0);
            }
            break;
            case REDIRECT_TO: {
                // The current page hands over its js result and is popped from PageManager first.
                // The new page is then opened with jumpMode 2, whereas a plain WEB open passes 0.
                closeWebViewActivity(msg);
                openWebViewActivity(msg, 2);
            }
            break;
            case BACK: {
                // Goes back in the held WebView and also tells the listener. The listener part
                // runs only while the activity is alive, but the WebView part does not depend on
                // it.
                if (webViewReference != null && webViewReference.get() != null) {
                    webViewReference.get().goBack();
                }

                if (activityReference != null && activityReference.get() != null && iNavigationListener != null) {
                    iNavigationListener.goBack();
                }
            }
            break;
            case CLOSE: {
                if (activityReference != null && activityReference.get() != null) {
                    if (msg.getQueryMap() != null) {
                        String js = msg.getQueryMap().get("js");
                        if (!TextUtils.isEmpty(js)) {
                            if (iNavigationListener != null) {
                                // The js value is stored before close() so it is already set when
                                // the page closes. An empty or missing value leaves any earlier
                                // result alone.
                                iNavigationListener.setJsResult(js);
                            }
                        }
                    }
                    if (iNavigationListener != null) {
                        iNavigationListener.close();
                    }
                }
            }
            break;
            case RELOAD: {
                if (webViewReference != null && webViewReference.get() != null) {
                    webViewReference.get().reload();
                }
                if (iNavigationListener != null) {
                    // Unlike most branches, the listener is called here even when the activity has
                    // been collected.
                    iNavigationListener.reLoad();
                }
            }
            break;
            case POP: {
                LogUtils.d("####pop");
                if (activityReference != null && activityReference.get() != null) {
                    if (msg.getQueryMap() != null) {
                        String popStep = msg.getQueryMap().get("step");
                        LogUtils.d("####pop|step|" + popStep);
                        if (!TextUtils.isEmpty(popStep)) {
                            try {
                                int step = Integer.parseInt(popStep);
                                // Worked example for the clamp: with 3 pages on the stack, step 5
                                // or step 3 pops 2 and step 2 pops 2. A step of 0 or below, a
                                // missing step, or a missing query map falls back to the single
                                // pop(true). A non-numeric step throws inside parseInt, is logged,
                                // and nothing is popped.
                                if (step > 0) {
                                    int size = PageManager.getInstance().currentStackSize();
                                    PageManager.getInstance().pop(step >= size ? size - 1 : step, true);
                                } else {
                                    PageManager.getInstance().pop(true);
                                }
                            } catch (Exception e) {
                                LogUtils.e(e);
                            }
                        } else {
                            PageManager.getInstance().pop(true);
                        }
                    } else {
                        PageManager.getInstance().pop(true);
                    }
                }
            }
            break;
            case STATUS_BAR: {
                if (activityReference != null && activityReference.get() != null) {
                    if (msg.getQueryMap() != null) {
                        String visibility = msg.getQueryMap().get("visibility");
                        // Only the exact strings "0" (hide) and "1" (show) are accepted. Any other
                        // value, including a missing one, reports PARAM_VISIBILITY_ERROR. A null
                        // query map gets no callback at all.
                        if (TextUtils.equals(visibility, String.valueOf(0))) {
                            if (iNavigationListener != null) {
                                iNavigationListener.hideStatusBar();
                                iNavigationListener.jsCallBack(msg, NavigationStatus.StatusBar.SUCCESS);
                            }
                        } else if (TextUtils.equals(visibility, String.valueOf(1))) {
                            if (iNavigationListener != null) {
                                iNavigationListener.showStatusBar();
                                iNavigationListener.jsCallBack(msg, NavigationStatus.StatusBar.SUCCESS);
                            }
                        } else {
                            if (iNavigationListener != null) {
                                iNavigationListener.jsCallBack(msg, NavigationStatus.StatusBar.PARAM_VISIBILITY_ERROR);
                            }
                        }
                    }
                }
            }
            break;
            case ROTATE: {
                if (activityReference != null && activityReference.get() != null) {
                    if (msg.getQueryMap() != null) {
                        String sOrientation = msg.getQueryMap().get("orientation");
                        if (!TextUtils.isEmpty(sOrientation)) {
                            // The text is turned into a numeric orientation by BridgeUtil and
                            // applied to the activity. The number is then written back into msg's
                            // query map under "orient", so it travels with msg into the callback.
                            // An empty orientation produces no callback.
                            int orientation = BridgeUtil.screenOrient(sOrientation);
                            BridgeUtil.setRequestedOrientation(activityReference.get(), orientation);
                            msg.getQueryMap().put("orient", String.valueOf(orientation));
                            iNavigationListener.jsCallBack(msg, NavigationStatus.Rotate.SUCCESS);
                        }
                    }
                }
            }
            break;
            case LOCK: {
                if (activityReference != null && activityReference.get() != null) {
                    if (msg.getQueryMap() != null) {
                        String option = msg.getQueryMap().get("back");
                        if (!TextUtils.isEmpty(option)) {
                            if (iNavigationListener != null) {
                                // Exactly "1" locks the back key. Any other non-empty value passes
                                // false and unlocks it, and an empty value leaves the lock
                                // unchanged.
                                iNavigationListener.lockBack(TextUtils.equals(option, String.valueOf(1)));
                                iNavigationListener.jsCallBack(msg, NavigationStatus.BackLock.SUCCESS);
                            }
                        }
                    }
                }
            }
            break;
            case JUMP_OUT:
                if (activityReference == null || activityReference.get() == null || msg.getQueryMap() == null) {
                    break;
                }
                String url = msg.getQueryMap().get("url");
                if (TextUtils.isEmpty(url)) {
                    if (iNavigationListener != null) {
                        iNavigationListener.jsCallBack(msg, NavigationStatus.JumpOut.PARAM_URL_ERROR);
                    }
                    break;
                }
                // Component and selector are cleared so the intent resolves only by action,
                // BROWSABLE category and URI. Otherwise it could be aimed at one specific
                // activity.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                PackageManager packageManager = GlobalConfig.getApplication().getPackageManager();
                // resolveActivity returns null when no installed app matches, which is reported as
                // START_ACTIVITY_FAIL without starting anything.
                ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
                if (resolveInfo == null) {
                    if (iNavigationListener != null) {
                        iNavigationListener.jsCallBack(msg, NavigationStatus.JumpOut.START_ACTIVITY_FAIL);
                    }
                    break;
                }
                if (iNavigationListener != null) {
                    // Success is reported to the page before startActivity is called.
                    iNavigationListener.jsCallBack(msg, NavigationStatus.JumpOut.SUCCESS);
                }
                activityReference.get().startActivity(intent);
                break;
            default:
                return false;
        }
        return true;
    }


    /**
     * jumpMode is passed through to jumpToWeb unchanged: 0 from WEB and 2 from REDIRECT_TO. A
     * missing activity, a missing query map or an empty url ends the call silently, with no
     * callback.
     */
    private void openWebViewActivity(Message msg, int jumpMode) {
        if (activityReference != null && activityReference.get() != null && msg.getQueryMap() != null) {
            String url = msg.getQueryMap().get("url");
            String title = msg.getQueryMap().get("title");
            String show_title = msg.getQueryMap().get("htmlTitle");
            String sOrientation = msg.getQueryMap().get("orientation");
            String sMode = msg.getQueryMap().get("mode");
            String sScrollMonitor = msg.getQueryMap().get("scrollMonitor");
            String sCloseVisible = msg.getQueryMap().get("closeVisible");
            String isUseX5Webkit = msg.getQueryMap().get("isUseX5Webkit");
            String isUseX5FileBrowse = msg.getQueryMap().get("isUseX5FileBrowse");
            // True only for the exact string "1"; any other value or a missing key gives false.
            boolean isWebErrorMonitor = TextUtils.equals("1", msg.getQueryMap().get("webErrorMonitor"));
            String extra = msg.getQueryMap().get("extra");
            // The title mode comes from the BundleHandlerContainer singleton, not from the
            // message.
            int titleMode = BundleHandlerContainer.getInstance().getTitleMode();
            LogUtils.w(JSON.toJSONString(msg.getQueryMap()));
            boolean isFastAppEntry = false;
            if (!TextUtils.isEmpty(url)) {
                // A URL of any type other than OTHER must parse into a valid offline model; if it
                // does not, a toast is shown and nothing opens. is_fastapp_entry is read only for
                // these URLs, so the fast-app flag is always false for OTHER URLs.
                if (UrlType.typeOfUrl(url) != UrlType.OTHER) {
                    BridgeLocalOfflineModel bridgeLocalOfflineModel = BridgeLocalOfflineModel.parse(url);
                    if (bridgeLocalOfflineModel == null || !bridgeLocalOfflineModel.isValidData()) {
                        MainThreadPostUtils.toast("页面加载失败");
                        return;
                    }
                    String fastAppEntry = Uri.parse(url).getQueryParameter("is_fastapp_entry");
                    if (TextUtils.equals(fastAppEntry, String.valueOf(1))) {
                        isFastAppEntry = true;
                    }
                }
                if (iNavigationListener != null) {
                    // A missing htmlTitle defaults to "1", so the title is shown unless the page
                    // sends another value, for example "0".
                    if (StringUtils.isEmpty(show_title)) {
                        show_title = String.valueOf(1);
                    }
                    boolean isShowTitle = String.valueOf(1).equals(show_title);
                    int orientation = BridgeUtil.screenOrient(sOrientation);

                    int mode = 0;
                    if (!TextUtils.isEmpty(sMode)) {
                        try {
                            // A value that cannot be parsed is logged and leaves the default, so
                            // mode "abc" opens in mode 0. Mode "5" parses but is rejected below.
                            mode = Integer.parseInt(sMode);
                        } catch (Exception e) {
                            LogUtils.e(e);
                        }
                    }
                    boolean scrollMonitor = false;

                    if (!TextUtils.isEmpty(sScrollMonitor)) {
                        try {
                            scrollMonitor = Integer.parseInt(sScrollMonitor) == 1;
                        } catch (Exception e) {
                            LogUtils.e(e);
                        }
                    }
                    int closeVisible = 0;
                    if (!TextUtils.isEmpty(sCloseVisible)) {
                        try {
                            closeVisible = Integer.parseInt(sCloseVisible);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Both X5 flags start from BridgeManager's webkit config. A numeric parameter
                    // overrides that value: "1" gives true, and any other number, for example "0",
                    // gives false even when the config says true. Non-numeric text is logged and
                    // keeps the config value.
                    boolean isUseX5WebKit = BridgeManager.getInstance().getWebKitConfig().useX5Webkit;
                    if (!TextUtils.isEmpty(isUseX5Webkit)) {
                        try {
                            isUseX5WebKit = Integer.parseInt(isUseX5Webkit) == 1;
                        } catch (Exception e) {
                            LogUtils.e(e);
                        }
                    }
                    boolean isUseX5FileBrowseWebKit = BridgeManager.getInstance().getWebKitConfig().isUseX5FileBrowse;
                    if (!TextUtils.isEmpty(isUseX5FileBrowse)) {
                        try {
                            isUseX5FileBrowseWebKit = Integer.parseInt(isUseX5FileBrowse) == 1;
                        } catch (Exception e) {
                            LogUtils.e(e);
                        }
                    }
                    // Only modes 0, 1 and 2 open a page; any other mode reports REQUEST_MODE_FAIL.
                    // A fresh empty map is passed as the last argument.
                    if (mode == 0
                            || mode == 1
                            || mode == 2
                    ) {
                        iNavigationListener.jumpToWeb(url, title, orientation, isShowTitle ? 1 : 0, mode, titleMode, closeVisible, isFastAppEntry, isUseX5WebKit, isUseX5FileBrowseWebKit, scrollMonitor, jumpMode, isWebErrorMonitor, extra, new HashMap<>());
                    } else {
                        iNavigationListener.jsCallBack(msg, NavigationStatus.Mode.REQUEST_MODE_FAIL);
                    }

                }
            }
        }
    }

    private void closeWebViewActivity(Message msg) {
        if (activityReference != null && activityReference.get() != null) {
            if (msg.getQueryMap() != null) {
                String js = msg.getQueryMap().get("js");
                if (!TextUtils.isEmpty(js)) {
                    if (iNavigationListener != null) {
                        iNavigationListener.setJsResult(js);
                    }
                }
            }
            // Pops the handler's own activity from the PageManager stack, so the page that
            // received the message is the one that closes.
            PageManager.getInstance().pop(activityReference.get(), true);
        }
    }

}
