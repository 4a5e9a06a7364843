/*
 * Tracks the pages of mini apps of the STAND type and launches their pages through the
 * JsBridgeService router. After init registers application callbacks, each created
 * MiniAppActivity00 is pushed onto a per-app-key stack of weak references. Starts and stops move a
 * per-key foreground count that drives SHOW and HIDE on the app's QuickJS instance, and a destroy
 * that empties the stack tears the app down. Entry launches store MiniAppInfo and launch callbacks
 * under the same key, and removeMiniAppData clears all four maps together. init must run before
 * any mini-app page is created, or those pages are never stacked or counted.
 */
package com.calsalia.app.maia.webkit.mini.page;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.calsalia.app.maia.base.biz.service.JsBridgeService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.webkit.IMiniAppCallback;
import com.calsalia.app.maia.webkit.IMiniAppLaunchCallback;
import com.calsalia.app.maia.webkit.IMiniAppLoadMessageCallback;
import com.calsalia.app.maia.webkit.R;
import com.calsalia.app.maia.webkit.mini.model.MiniAppConfigModel;
import com.calsalia.app.maia.webkit.mini.model.MiniAppInfo;
import com.calsalia.app.maia.webkit.mini.quickjs.MiniAppQuickJS;
import com.calsalia.app.maia.webkit.mini.quickjs.MiniAppQuickJSFactor;
import com.calsalia.app.maia.webkit.mini.statistics.MiniAppStatistics;
import com.calsalia.app.maia.webkit.mini.type.MiniAppLifeCycle;
import com.calsalia.app.maia.webkit.mini.update.MiniAppTestProvider;
import com.calsalia.app.maia.webkit.offline.BridgeOffLineStatus;
import com.calsalia.app.maia.webkit.type.MiniAppType;
import com.calsalia.app.maia.webkit.type.PageCellTitleType;
import com.calsalia.app.maia.webkit.type.PageCellType;
import com.calsalia.app.maia.webkit.type.WebkitType;
import com.calsalia.app.maia.webkit.ui.activity.BaseMiniAppActivity;
import com.calsalia.app.maia.webkit.ui.fragment.JsBridgeFragment;
import com.calsalia.app.maia.webkit.util.BridgeUtil;
import com.calsalia.app.maia.webkit.util.MiniAppUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Holds four maps, all keyed by mini app key. Entries appear as pages are created or launches
 * arrive, and they disappear through removeMiniAppData.
 */
public class MiniAppPageManagerStand {

    /**
     * 已打开的迷你应用信息Info
     */
    private final Map<String, MiniAppInfo> mMiniAppStackInfoMap;
    /**
     * 迷你应用栈存放地
     */
    private final Map<String, Stack<WeakReference<MiniAppActivity00>>> mMiniAppStack;
    /**
     * 迷你应用处于前台的页面计数，为0时表示已进入后台
     */
    private final Map<String, Integer> mMiniAppBackgroundFlag;
    /**
     * 迷你应用启动回调
     */
    private final Map<String, IMiniAppLaunchCallback> mMiniAppLaunchCallback;


    /**
     * The maps are plain HashMaps created once and never replaced. The public getters hand out
     * these live maps, so writes through them change the manager's state directly.
     */
    private MiniAppPageManagerStand() {
        mMiniAppStackInfoMap = new HashMap<>();
        mMiniAppStack = new HashMap<>();
        mMiniAppBackgroundFlag = new HashMap<>();
        mMiniAppLaunchCallback = new HashMap<>();
    }

    public static class Holder {
        /**
         * Created when Holder is first loaded, which the first getInstance call triggers, so every
         * caller shares this one instance.
         */
        private static MiniAppPageManagerStand INSTANCE = new MiniAppPageManagerStand();

        private Holder() {
        }
    }

    /**
     * The private constructor leaves this as the only way to obtain the manager.
     */
    public static MiniAppPageManagerStand getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 扫码进入迷你应用逻辑<br/>
     * 此方法不跳过扫码，直接执行下载更新迷你应用 <br/>
     *
     * @param qrCodeStr        扫码得到的迷你应用code
     * @param args             迷你应用启动参数
     * @param loadCallback     迷你应用加载状态回调
     * @param lifeCycleCallback 页面加载状态回调
     */
    public void openPageAsMiniAppTestEntry(Activity activity, String qrCodeStr, Bundle args, IMiniAppCallback lifeCycleCallback,
                                           IMiniAppLoadMessageCallback loadCallback) {

        // onStart is reported before any validation, so each early return below pairs it with
        // error and onCompleted when a callback is given.
        if (loadCallback != null) {
            loadCallback.onStart();
        }

        if (TextUtils.isEmpty(qrCodeStr)) {
            if (loadCallback != null) {
                loadCallback.error("QRCodeStr can not be NULL");
                loadCallback.onCompleted();
            }
            LogUtils.e("QRCodeStr can not be NULL");
            return;
        }

        // MiniAppTestProvider.get needs a FragmentActivity, so any other Activity stops here with
        // an error.
        if (!(activity instanceof FragmentActivity)) {
            if (loadCallback != null) {
                loadCallback.error("The activity cannot be instanceof FragmentActivity");
                loadCallback.onCompleted();
            }
            LogUtils.e("The activity cannot be instanceof FragmentActivity");
            return;
        }

        // Downloads or updates the test package for the scanned code. The watcher's onComplete
        // then decides whether to open it.
        MiniAppTestProvider.get((FragmentActivity) activity, qrCodeStr)
                .startTask(new MiniAppTestProvider.LoadWatcher() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(File dir, String appKey, int versionCode, String appName, String appIcon, BridgeOffLineStatus status) {
                        // An existing package directory is the only condition for opening the
                        // page. The status is consulted only when the directory is missing.
                        if (dir != null && dir.exists()) {
                            openTestAppEntry(appKey, appName, appIcon, versionCode, args, activity, lifeCycleCallback);
                        } else {
                            if (loadCallback != null) {
                                // KEEP and UPDATED are not treated as errors. When the directory
                                // is missing with one of those statuses, the caller gets
                                // onCompleted without an error message.
                                if (status.getStatus() != BridgeOffLineStatus.KEEP.getStatus() &&
                                        status.getStatus() != BridgeOffLineStatus.UPDATED.getStatus()) {
                                    loadCallback.error(status.getMessage());
                                }
                            }
                        }

                        // Runs on both branches, so the load callback is completed whether or not
                        // the page was opened.
                        if (loadCallback != null) {
                            loadCallback.onCompleted();
                        }
                    }
                });
    }


    /**
     * 打开测试入口应用
     *
     * @param miniAppKey     迷你应用key
     * @param miniAppName    迷你应用name
     * @param miniAppIcon    迷你应用icon
     * @param miniAppVersion 迷你应用版本号
     * @param args           打开迷你应用参数
     * @param activity       迷你应用一级页面
     */
    private void openTestAppEntry(String miniAppKey, String miniAppName, String miniAppIcon, int miniAppVersion,
                                  Bundle args, Activity activity, IMiniAppCallback lifeCycleCallback) {

        StringBuilder stringBuilder = new StringBuilder("longfor://");
        stringBuilder.append(miniAppKey);
        stringBuilder.append(".miniapp");

        //修改路由打开那个页面
        Bundle b = new Bundle();
        // Copies the caller's extras into a fresh Bundle, so the keys written below never alter
        // the caller's args. A null args simply yields an empty bundle.
        if (args == null) {
            b.putAll(new Bundle());
        } else {
            b.putAll(args);
        }

        b.putString("url", stringBuilder.toString());
        b.putString("mini_app_name", miniAppName);
        b.putString("mini_app_icon", miniAppIcon);
        // Marks the page as a test version, which matches the MINIAPP_TYPE_TEST recorded in
        // MiniAppInfo on arrival.
        b.putInt("mini_app_version_type", MiniAppInfo.MINIAPP_TYPE_TEST);

        // Enum values travel as ordinals, so readers must index the same enum order.
        // MiniAppPageManagerUtil.getMiniAppType reads the miniapp_type extra back this way.
        b.putInt("page_cell_type", PageCellType.ENTRY_PAG.ordinal());
        b.putInt("page_cell_title_type", PageCellTitleType.ENTRY_PAG.ordinal());
        b.putInt("webkit_type", WebkitType.MINI_APP.ordinal());
        b.putInt("miniapp_type", MiniAppType.STAND.ordinal());
        b.putInt("titleBarType", 0);
        b.putString("appkey", miniAppKey);

        // Records the STAND type for statistics under this key before navigation starts.
        MiniAppStatistics.setMiniAppType(miniAppKey, MiniAppType.STAND);

        String aRoutePath = getARoutePath();
        // Opens the fixed STAND route with slide-in and fade-out animations. MiniAppInfo is stored
        // only in onArrival, so a route that never arrives leaves no info entry for this key.
        RouteProvider.getInstance().getService(JsBridgeService.class).open(
                activity,
                b,
                Intent.FLAG_ACTIVITY_NEW_TASK,
                aRoutePath,
                R.anim.maia_webkit_activity_slide_in_from_right, android.R.anim.fade_out,
                new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {
                        // Test launches record the downloaded version code. Any earlier entry for
                        // the same key is replaced.
                        MiniAppInfo miniAppInfo = new MiniAppInfo();
                        miniAppInfo.setMiniAppKey(miniAppKey);
                        miniAppInfo.setVersionCode(miniAppVersion);
                        miniAppInfo.setRoutePath(postcard.getPath());
                        miniAppInfo.setMiniAppVersionType(MiniAppInfo.MINIAPP_TYPE_TEST);

                        //添加到小程序栈信息map
                        addMiniApp(miniAppKey, miniAppInfo);
                    }

                    @Override
                    public void onFound(Postcard postcard) {
                        super.onFound(postcard);
                    }

                    @Override
                    public void onLost(Postcard postcard) {
                        super.onLost(postcard);
                    }
                });
    }

    /**
     * 初始化Activity栈管理，以及当前栈的位置
     *
     * @param application
     */
    public void init(Application application) {
        //监听activity create 功能，获取当前栈的位置
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            // Pushes each new MiniAppActivity00 onto its app's stack at creation, which is what
            // gives the stack its page order.
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (activity instanceof MiniAppActivity00) {
                    MiniAppActivity00 miniAppActivity = (MiniAppActivity00) activity;
                    attach(miniAppActivity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Each start of a mini-app page adds one to its app's foreground count; see
                // onMiniAppFront.
                if (activity instanceof MiniAppActivity00) {
                    onMiniAppFront(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Fragments are told their page is hidden before the app-level count is
                // decremented, so a page's own hide notice comes before any app-wide HIDE.
                if (activity instanceof MiniAppActivity00) {
                    onPageHide(activity);
                    onMiniAppBackground(activity);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @SuppressWarnings({"SuspiciousMethodCalls", "deprecation"})
            @Override
            public void onActivityDestroyed(Activity activity) {

                if (activity instanceof MiniAppActivity00) {

                    // The key is resolved again from the activity, so it must match the key attach
                    // used when it pushed the page.
                    String appKey = getMiniAppKey(activity);

                    Stack<WeakReference<MiniAppActivity00>> stack = getMiniAppStackMap().get(appKey);

                    // removeActivity drops the destroyed page and any cleared references it passes
                    // over, in one scan.
                    if (stack != null && !stack.empty()) {

                        removeActivity(stack, activity);
                    }

                    // A null stack also counts as an exit. After removeMiniApp has cleared the
                    // maps, each page destroyed later takes this path again, and the repeated map
                    // removals on an absent key change nothing.
                    if (stack == null || stack.isEmpty()) {
                        notifyMiniAppExit(activity);
                    }
                }
            }
        });

        // The component callbacks have empty bodies, so memory and configuration events do not
        // touch the page stacks or counts.
        application.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {

            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onLowMemory() {
            }
        });
    }

    /**
     * 将Activity添加到栈内
     *
     * @param activity
     */
    private void attach(MiniAppActivity00 activity) {

        // Pages are pushed in creation order, so index 0 holds the app's first page;
        // moveTaskToFront relies on this.
        String appKey = getMiniAppKey(activity);
        // The first page of a key creates its stack, and later pages of the same key go on top, so
        // the top entry is the newest page.
        if (getMiniAppStackMap().containsKey(appKey)) {

            getMiniAppStackMap().get(appKey).push(new WeakReference<>(activity));

        } else {

            Stack<WeakReference<MiniAppActivity00>> stack = new Stack<>();
            stack.push(new WeakReference<>(activity));
            getMiniAppStackMap().put(appKey, stack);
        }
    }

    /**
     * 获取迷你应用已打开页面数目
     *
     * @return 当前小程序打开页面的数量
     */
    public int getCurrentMiniAppPageCount(String miniAppKey) {

        // Counts stack entries, which may include references to collected pages until
        // removeActivity sweeps them. An unknown key gives 0.
        Stack<WeakReference<MiniAppActivity00>> stack = getMiniAppStackMap(miniAppKey);

        return stack != null ? stack.size() : 0;
    }

    /**
     * 迷你应用页面回退
     *
     * @param miniAppKey 迷你应用key
     * @param pageIndex  回退的页面数
     */
    public void navigateBack(String miniAppKey, int pageIndex) {

        Stack<WeakReference<MiniAppActivity00>> stack = getMiniAppStackMap(miniAppKey);

        // A count of 1, 0 or any negative number closes just the top page.
        if (pageIndex <= 1) {

            //退一级页面
            finishActivity(stack);

        } else {

            // Larger counts are capped at size - 1 so the root page stays open. For example, 3
            // pages with pageIndex 5 closes 2 pages, and a single page with pageIndex 2 closes
            // none.
            if (pageIndex >= stack.size()) {
                pageIndex = stack.size() - 1;
            }

            for (int count = 0; count < pageIndex; count++) {
                finishActivity(stack);
            }
        }
    }

    /**
     * 关闭栈顶Activity
     *
     * @param stack Activity栈
     */
    private void finishActivity(Stack<WeakReference<MiniAppActivity00>> stack) {

        // Popping removes the entry before the page finishes, so the later destroy callback finds
        // nothing to remove for it. A cleared reference is simply discarded.
        WeakReference<MiniAppActivity00> activityWeakReference = stack.pop();

        if (activityWeakReference.get() != null && activityWeakReference.get() != null) {

            activityWeakReference.get().finish();
        }
    }

    /**
     * 关闭栈，并删除历史启动记录
     */
    private void finishAndRemoveTask(Activity activity) {

        // Below API 23 only the page is finished. From API 23 on, its whole task is finished and
        // removed from recents.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            activity.finish();
        } else {
            activity.finishAndRemoveTask();
        }
    }

    /**
     * 将Activity从栈中删除
     *
     * @param stack    Activity存储栈
     * @param activity 待删除的栈
     */
    private void removeActivity(Stack<WeakReference<MiniAppActivity00>> stack, Activity activity) {

        // Scans from the bottom of the stack. The i-- after removing a cleared reference keeps the
        // loop from skipping the element that shifts into slot i, and only the first match is
        // removed.
        for (int i = 0; i < stack.size(); i++) {

            WeakReference<MiniAppActivity00> reference = stack.get(i);

            MiniAppActivity00 item = reference.get();

            if (item == null) {
                stack.remove(reference);
                i--;
            } else if (item == activity) {
                stack.remove(reference);
                break;
            }
        }
    }


    /**
     * 重启至启动页<br/>
     * 采用不扫描至对应page的方策<br/>
     *
     * @param activity        迷你应用栈中的页面Activity00
     * @param configModel     app配置文件
     * @param args            打开应用参数
     * @param miniAppVersionType 打开的迷你应用版本类型(测试，体验版等)
     */
    public void openPageAsMiniAppReLaunch(Activity activity, MiniAppConfigModel configModel, int miniAppVersionType,
                                          Bundle args) {

        // A null args is replaced with a new bundle; otherwise the caller's bundle is written into
        // directly.
        if (args == null) {
            args = new Bundle();
        }
        // Builds the relaunch URL from the key and the config's secondary entry page path. Neither
        // a launch callback nor MiniAppInfo is recorded for this path.
        args.putString("url", MiniAppUtils.buildMiniPageUrl(configModel.getMiniAppKey(), configModel.getSecondaryEntryPagePath()));
        args.putInt("page_cell_type", PageCellType.RELAUNCH_PAG.ordinal());
        args.putInt("webkit_type", WebkitType.MINI_APP.ordinal());
        args.putInt("mini_app_version_type", miniAppVersionType);
        RouteProvider.getInstance().getService(JsBridgeService.class).open(activity, args, getARoutePath());
    }

    /**
     * 重定向至新页面（销毁当前页面，打开新页面）
     *
     * @param activity           迷你应用栈中的页面Activity00
     * @param configModel        config模型
     * @param args               打开应用参数
     * @param miniAppVersionType 打开的迷你应用版本类型(测试，体验版等)
     */
    public void openPageAsMiniAppRedirect(Activity activity, MiniAppConfigModel configModel, int miniAppVersionType,
                                          Bundle args) {

        // Delegates with the same fixed route. The util method takes args before the route path
        // here, but after it in the secondary variant.
        MiniAppPageManagerUtil.openPageAsMiniAppRedirect(activity, configModel, miniAppVersionType, args, getARoutePath());
    }

    /**
     * 打开二级页面
     *
     * @param activity           当前迷你应用任意栈内页面(一般传入一级页面)
     * @param configModel        app配置文件
     * @param args               打开应用参数
     * @param miniAppVersionType 打开的迷你应用版本类型(测试，体验版等)
     */
    public void openPageAsMiniAppSecondary(Activity activity, MiniAppConfigModel configModel, int miniAppVersionType,
                                           Bundle args) {

        MiniAppPageManagerUtil.openPageAsMiniAppSecondary(activity, configModel, miniAppVersionType, getARoutePath(), args);
    }

    /**
     * 进入一级页面,此种方式，会根据用户配置的一级页面进入<br/>
     * <p>
     * 版本号，app名和图标（由参数提供），端UA标识，页面元素由页面提供 <br/>
     *
     * @param activity 当前迷你应用任意栈内页面(一般传入一级页面)
     * @param args     一级页面信息
     */
    public void openPageAsMiniAppEntry(Activity activity, Bundle args, IMiniAppLaunchCallback callback) {

        // Requires a url extra. A missing or empty url, or one from which no app key can be
        // parsed, only logs and returns, so no launch callback is registered.
        String url = args.getString("url", "");

        if (TextUtils.isEmpty(url)) {
            LogUtils.e("URL can not be NULL");
            return;
        }

        String appKey = BridgeUtil.getAppKeyFromUrl(url);

        if (TextUtils.isEmpty(appKey)) {
            LogUtils.e("Is not a legal URL");
            return;
        }

        MiniAppType miniAppType = MiniAppType.STAND;

        MiniAppStatistics.setMiniAppType(appKey, miniAppType);

        // Stored before navigation and kept until removeMiniAppData clears the key. A later launch
        // of the same key overwrites it.
        setMiniAppLaunchCallback(appKey, callback);

        PageCellType pageCellType = PageCellType.ENTRY_PAG;
        // Unlike the test entry, these keys are written into the caller's args bundle itself, so
        // the caller sees them afterward.
        args.putInt("page_cell_type", pageCellType.ordinal());
        args.putInt("page_cell_title_type", PageCellTitleType.ENTRY_PAG.ordinal());
        args.putInt("webkit_type", WebkitType.MINI_APP.ordinal());
        args.putInt("miniapp_type", miniAppType.ordinal());
        args.putInt("titleBarType", 0);
        args.putString("appkey", appKey);

        String aRoutePath = getARoutePath();
        RouteProvider.getInstance().getService(JsBridgeService.class).open(
                activity,
                args,
                Intent.FLAG_ACTIVITY_NEW_TASK,
                aRoutePath,
                R.anim.maia_webkit_activity_slide_in_from_right, android.R.anim.fade_out,
                new NavCallback() {
                    @Override
                    public void onArrival(Postcard postcard) {

                        // Entry launches record the official version type and no version code.
                        // launch_from_miniapp_id, if the caller supplied it, records which app
                        // opened this one.
                        MiniAppInfo miniAppInfo = new MiniAppInfo();
                        miniAppInfo.setMiniAppKey(appKey);
                        miniAppInfo.setRoutePath(postcard.getPath());
                        miniAppInfo.setMiniAppVersionType(MiniAppInfo.MINIAPP_TYPE_OFFICIAL);

                        //设置小程序打开小程序来源appkey
                        String launchFrom = args.getString("launch_from_miniapp_id");
                        miniAppInfo.setLaunchFromAppKey(launchFrom);

                        //添加到小程序栈信息map
                        addMiniApp(appKey, miniAppInfo);
                    }

                    @Override
                    public void onFound(Postcard postcard) {
                        super.onFound(postcard);
                    }

                    @Override
                    public void onLost(Postcard postcard) {
                        super.onLost(postcard);
                    }
                });
    }


    /**
     * 迷你应用进入前台时的回调 <br/>
     */
    private void onMiniAppFront(Activity activity) {
        // An unseen key starts at 0, and only the 0-to-1 step fires SHOW. For example, opening
        // page B over A starts B (1 to 2) and then stops A (2 to 1), so no event fires between
        // pages.
        String appKey = getMiniAppKey(activity);
        Integer flag = getMiniAppBackgroundFlag().get(appKey);
        if (flag == null) {
            flag = 0;
        }
        if (flag == 0) {
            BaseMiniAppActivity miniAppActivity = (BaseMiniAppActivity) activity;
            // getQuickJS may return null; SHOW is then skipped, but the count still rises.
            MiniAppQuickJS quickJS = MiniAppQuickJSFactor.getQuickJS(MiniAppType.STAND, appKey);
            if (quickJS != null) {
                quickJS.bindMiniAppLifeCycle(MiniAppLifeCycle.SHOW, miniAppActivity.getMiniAppArgument());
            }
            LogUtils.d("非独立栈小程序切换到前台：" + appKey);
        }
        getMiniAppBackgroundFlag().put(appKey, flag + 1);
    }

    /**
     * 迷你应用返回后台时的回调 <br/>
     */
    private void onMiniAppBackground(Activity activity) {
        String appKey = getMiniAppKey(activity);
        // Pages whose key resolves to empty are skipped here, so they never lower any count.
        if (TextUtils.isEmpty(appKey)) {
            return;
        }
        Integer flag = getMiniAppBackgroundFlag().get(appKey);
        // A missing count is treated as 1, so it falls to 0 and HIDE fires. Counts never drop
        // below 0. For example, pressing Home with one visible page stops it, moving the count
        // from 1 to 0 and firing HIDE.
        if (flag == null) {
            flag = 1;
        }
        if (flag >= 1) {
            flag -= 1;
        }
        getMiniAppBackgroundFlag().put(appKey, flag);
        if (flag == 0) {
            MiniAppQuickJSFactor.get(MiniAppType.STAND, appKey).bindMiniAppLifeCycle(MiniAppLifeCycle.HIDE);
            LogUtils.d("非独立栈小程序切换到后台： " + appKey);
        }
    }

    /**
     * 迷你应用退出时的回调 <br/>
     * 迷你应用退出主要指的是迷你应用的所有页面均已关闭 <br/>
     *
     * @param activity 迷你应用Activity
     */
    private void notifyMiniAppExit(Activity activity) {
        String appKey = getMiniAppKey(activity);
        // Drops the app's QuickJS instance first, then finishes any remaining pages and clears all
        // four map entries.
        MiniAppQuickJSFactor.remove(MiniAppType.STAND, appKey);
        removeMiniApp(appKey, true);
        LogUtils.d("小程序退出: " + appKey);
    }

    /**
     * 删除某个迷你应用的全部Activity
     *
     * @param miniAppKey 迷你应用key
     */
    public void removeMiniApp(String miniAppKey, boolean removeMiniAppInfo) {

        // An empty key is ignored.
        if (TextUtils.isEmpty(miniAppKey)) {
            return;
        }

        Stack<WeakReference<MiniAppActivity00>> stack = getMiniAppStackMap(miniAppKey);
        // Pops every entry before finishing it, so the destroy callbacks that follow find these
        // pages already gone from the stack. Cleared references are discarded.
        while (stack != null && !stack.empty()) {
            MiniAppActivity00 activity = stack.pop().get();
            if (activity != null) {
                finishAndRemoveTask(activity);
            }
        }

        // With false, the now-empty stack stays in the map along with the info, count and callback
        // entries. The next destroyed page of this key then sees an empty stack and runs the exit
        // path.
        if (removeMiniAppInfo) {
            removeMiniAppData(miniAppKey);
        }
    }

    /**
     * 删除缓存数据 <br/>
     *
     * @param miniAppKey 迷你应用key
     */
    private void removeMiniAppData(String miniAppKey) {

        getMiniAppBackgroundFlag().remove(miniAppKey);
        getMiniAppInfoMap().remove(miniAppKey);
        getMiniAppStackMap().remove(miniAppKey);
        getMiniAppLaunchCallbackMap().remove(miniAppKey);
    }

    /**
     * 将迷你应用所在的任务移至前台 <br/>
     *
     * note: 注意!!! API M(23) 以上可用 <br/>
     *
     * @param miniAppKey 迷你应用key
     */
    private void moveTaskToFront(String miniAppKey) {

        // Returns without acting below API 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        ActivityManager activityManager = (ActivityManager) GlobalConfig.getApplication().getSystemService(Context.ACTIVITY_SERVICE);

        // Takes index 0 of the key's stack as the root page whose task is brought forward.
        MiniAppActivity00 rootActivity = getMiniAppStackMap(miniAppKey).get(0).get();

        List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();

        if (appTasks == null || appTasks.isEmpty()) {
            return;
        }

        ActivityManager.AppTask rootTask = null;
        // Matches the root page's task id against the app tasks; if none matches, nothing moves.
        for (ActivityManager.AppTask appTask : appTasks) {

            if (appTask.getTaskInfo().id == rootActivity.getTaskId()) {

                rootTask = appTask;
                break;
            }
        }

        if (rootTask != null) rootTask.moveToFront();
    }

    /**
     * 存储迷你应用core信息
     *
     * @param appKey   迷你应用key
     * @param miniInfo 迷你应用信息
     */
    private void addMiniApp(String appKey, MiniAppInfo miniInfo) {

        // Called from navigation onArrival, and replaces any earlier info for the key.
        getMiniAppInfoMap().put(appKey, miniInfo);
    }

    /**
     * Every launch in this class routes through this one fixed path.
     */
    private String getARoutePath() {
        String aRoutePath = "/maia_jsbridge/page/miniapp_00";
        return aRoutePath;
    }

    /**
     * 迷你应用页面在前台或是在后台
     *
     * @return mMiniAppBackgroundFlag
     */
    private Map<String, Integer> getMiniAppBackgroundFlag() {

        return mMiniAppBackgroundFlag;
    }

    /**
     * 获取某个迷你应用的Activity栈
     *
     * @param miniAppKey 迷你应用key
     * @return 栈Stack
     */
    public Stack<WeakReference<MiniAppActivity00>> getMiniAppStackMap(String miniAppKey) {

        // Null for keys that have no page created yet or whose data was already removed.
        return getMiniAppStackMap().get(miniAppKey);
    }


    /**
     * 迷你应用 <br/>
     *
     * @return mMiniAppStack
     */
    public Map<String, Stack<WeakReference<MiniAppActivity00>>> getMiniAppStackMap() {

        return mMiniAppStack;
    }

    /**
     * 获取当前已打开的迷你应用info集合
     *
     * @return mMiniAppStackInfoMap
     */
    public Map<String, MiniAppInfo> getMiniAppInfoMap() {

        return mMiniAppStackInfoMap;
    }

    /**
     * 迷你应用启动回调
     *
     * @return mMiniAppLaunchCallback
     */
    private Map<String, IMiniAppLaunchCallback> getMiniAppLaunchCallbackMap() {

        return mMiniAppLaunchCallback;
    }

    /**
     * 设置小程序启动回调
     *
     * @param miniAppKey 迷你应用key
     * @param callback   回调
     */
    public void setMiniAppLaunchCallback(String miniAppKey, IMiniAppLaunchCallback callback) {

        getMiniAppLaunchCallbackMap().put(miniAppKey, callback);
    }

    /**
     * 获取迷你应用启动回调
     *
     * @param miniAppKey 迷你应用key
     * @return 迷你应用启动回调
     */
    public IMiniAppLaunchCallback getMiniAppLaunchCallback(String miniAppKey) {

        // Null for a key that never had a callback set or whose data was removed.
        return getMiniAppLaunchCallbackMap().get(miniAppKey);
    }

    /**
     * 获取迷你应用页面所属的迷你应用key
     *
     * @param activity <br/>
     * @return 迷你应用key
     */
    private String getMiniAppKey(Activity activity) {
        // Prefers the key held by the page; if that is empty, it is parsed from the url extra with
        // an empty default. Non-mini-app activities, and pages with no intent or extras, give an
        // empty string.
        if (activity instanceof MiniAppActivity00) {
            MiniAppActivity00 miniAppActivity00 = (MiniAppActivity00) activity;
            String appKey = miniAppActivity00.getMiniAppKey();
            if (TextUtils.isEmpty(appKey)) {
                Intent intent = miniAppActivity00.getIntent();
                if (intent == null) {
                    return "";
                }
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    String url = bundle.getString("url");
                    appKey = BridgeUtil.getAppKeyFromUrl(url, "");
                } else {
                    return "";
                }
            }
            return appKey;
        }
        return "";
    }

    /**
     * 隐藏页面时，通知这个页面中所有的 fragment 隐藏
     *
     * @param activity 当前页面
     */
    private void onPageHide(Activity activity) {
        // The activity is cast to BaseMiniAppActivity for its fragment manager. Only
        // JsBridgeFragment instances are notified.
        List<Fragment> fragmentList = ((BaseMiniAppActivity) activity).getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof JsBridgeFragment) {
                ((JsBridgeFragment) fragment).onPageHide();
            }
        }
    }
}
