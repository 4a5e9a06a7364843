/*
 * Hosts one mini app page in an Android activity: it reads the page kind, task mode, version type,
 * URL, name and icon from the launch extras, then loads the content that matches the page kind.
 * For entry pages it builds a loading layout and asks MiniAppManager to load the app config. It
 * checks the result, registers it with MiniAppConfigCenter and starts the QuickJS engine. It then
 * shows the entry page between LAUNCH and SHOW lifecycle events, and reports the outcome to a
 * launch callback and to statistics. Secondary, redirect and relaunch pages hide the bottom
 * navigation and hand off to MiniAppUtils. A failed load or a denied storage permission clears
 * isLoadSuccess, so onStop then removes the mini app from MiniAppPageManager.
 */
package com.calsalia.app.maia.webkit.ui.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.calsalia.app.maia.base.common.RootFileType;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.ui.widget.statusbar.StatusBarColor;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.base.util.PermissionUtils;
import com.calsalia.app.maia.webkit.ICreateViewCallback;
import com.calsalia.app.maia.webkit.IMiniAppLaunchCallback;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.R;
import com.calsalia.app.maia.webkit.common.BridgeManager;
import com.calsalia.app.maia.webkit.common.BundleHandlerContainer;
import com.calsalia.app.maia.webkit.directory.DirectoryTypeOfUpdate;
import com.calsalia.app.maia.webkit.mini.MiniAppBaseConfig;
import com.calsalia.app.maia.webkit.mini.MiniAppManager;
import com.calsalia.app.maia.webkit.mini.cache.MiniAppCache;
import com.calsalia.app.maia.webkit.mini.model.MiniAppConfigCenter;
import com.calsalia.app.maia.webkit.mini.model.MiniAppConfigModel;
import com.calsalia.app.maia.webkit.mini.page.MiniAppPageManager;
import com.calsalia.app.maia.webkit.mini.page.MiniAppPageManagerStand;
import com.calsalia.app.maia.webkit.mini.page.MiniAppPageManagerUtil;
import com.calsalia.app.maia.webkit.mini.quickjs.MiniAppQuickJS;
import com.calsalia.app.maia.webkit.mini.quickjs.MiniAppQuickJSFactor;
import com.calsalia.app.maia.webkit.mini.statistics.MiniAppStatistics;
import com.calsalia.app.maia.webkit.mini.type.MiniAppArgument;
import com.calsalia.app.maia.webkit.mini.type.MiniAppLifeCycle;
import com.calsalia.app.maia.webkit.mini.update.MiniAppUpdateProvider;
import com.calsalia.app.maia.webkit.mini.whitelist.MiniAppWhiteListProvider;
import com.calsalia.app.maia.webkit.type.MiniAppType;
import com.calsalia.app.maia.webkit.type.PageCellType;
import com.calsalia.app.maia.webkit.ui.fragment.JsBridgeFragment;
import com.calsalia.app.maia.webkit.util.BridgeUtil;
import com.calsalia.app.maia.webkit.util.MiniAppUtils;
import com.calsalia.app.maia.webkit.util.WebViewUtils;
import com.calsalia.app.maia.webkit.view.NavigationItemView;
import com.calsalia.app.maia.webkit.view.NavigationView;
import com.calsalia.app.maia.webkit.view.actionbar.MiniAppLoadingPageActionBar;
import com.calsalia.app.maia.webkit.view.loading.MiniAppSplashView;
import com.calsalia.app.maia.webkit.view.tipsview.TipsViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.functions.Consumer;

public class BaseMiniAppActivity extends BaseJsBridgeActivity {
    /**
     * Requested in onCreate only when the root file type is DEFAULT, the device runs API 23 or
     * later and at least one of these is not yet granted.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Bottom tab bar; a tap goes to showNavigationPage, and it is hidden for secondary, redirect
     * and relaunch pages.
     */
    private NavigationView mNavigationView;

    //小程序类型 入口页/二级页
    private PageCellType mPageCellType = PageCellType.ENTRY_PAG;

    /**
     * Selects which page manager supplies the launch callback and which loading layout and back
     * behaviour apply; stays NEW_TASK when the intent has no extras.
     */
    private MiniAppType mMiniAppType = MiniAppType.NEW_TASK;

    /**
     * Launch URL; the app key, the redirect parameters and the "path" query read by
     * getMiniAppArgumentByUrl all come from it.
     */
    private String mMiniAppUrl;

    private String mMiniAppName;
    private String mMiniAppIcon;

    private String mMiniAppKey;

    private ViewGroup mMiniAppRootView;

    private MiniAppSplashView mMiniAppSplashView;

    private MiniAppLoadingPageActionBar mActionBar;

    /**
     * Starts as an empty map so it is not null when the intent carries no extras; otherwise it is
     * replaced with the map parsed from the launch URL.
     */
    private Map<String, String> mMiniAppRedirectParameters;

    /**
     * Starts true, so onStop only removes the mini app after an explicit failure, including a
     * denied permission.
     */
    private boolean isLoadSuccess = true;

    public boolean mMiniAppLaunched = false;

    /**
     * Path and query of the page now shown; set from the launch URL when the entry load succeeds,
     * and replaced on each tab tap.
     */
    private MiniAppArgument mArgument;

    //小程序版本类型
    private int mMiniAppVersionType;

    /**
     * Looked up by app key and may be null, so each call through it is null-checked.
     */
    private IMiniAppLaunchCallback mMiniAppLaunchCallback;

    /**
     * Loading view supplied by the host through BundleHandlerContainer, or null; when it also
     * implements IMiniAppLaunchCallback it gets the same start, success and fail events as
     * mMiniAppLaunchCallback.
     */
    private View mStandTaskLoadingView;

    public BaseMiniAppActivity() {
        mMiniAppRedirectParameters = new HashMap<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.maia_webkit_layout_miniapp_activity;
    }

    @Override
    public void onCustomizeMyTheme() {
        // Entry pages and every other page kind use different themes; the status bar is white with
        // dark text in both cases.
        if (mPageCellType == PageCellType.ENTRY_PAG) {
            setTheme(R.style.maia_miniapp_entry_activity_style);
        } else {
            setTheme(R.style.maia_miniapp_secondary_activity_style);
        }
        StatusBarColor.setStatusBarColor(this, android.R.color.white);
        //设置状态栏字体为黑色
        StatusBarColor.setLightMode(this);
    }

    @Override
    public void onCustomizeArguments() {
        Intent intent = getIntent();
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }
        if (bundle != null) {
            // The extras hold enum ordinals, so the stored int must be a valid index into
            // values(); a missing key falls back to the ENTRY_PAG or NEW_TASK ordinal.
            mPageCellType = PageCellType.values()[bundle.getInt("page_cell_type",
                    PageCellType.ENTRY_PAG.ordinal())];
            mMiniAppType = MiniAppType.values()[bundle.getInt("miniapp_type",
                    MiniAppType.NEW_TASK.ordinal())];

            // Version type 0 is the default, and only that value makes a successful entry load
            // call MiniAppUpdateProvider.syncData.
            mMiniAppVersionType = bundle.getInt("mini_app_version_type", 0);

            mMiniAppUrl = bundle.getString("url");
            mMiniAppName = bundle.getString("mini_app_name", "");
            mMiniAppIcon = bundle.getString("mini_app_icon", "");

            mMiniAppKey = BridgeUtil.getAppKeyFromUrl(mMiniAppUrl, "");
            mMiniAppRedirectParameters = MiniAppUtils.getRedirectParameters(mMiniAppUrl);

            // Must run after mMiniAppType and mMiniAppKey are set, because both pick which manager
            // and which key the launch callback comes from.
            setMiniAppLaunchCallback();
        }

        // Name and icon are cached only when they are not blank; for example "  " trims to length
        // 0 and is skipped, and null (no extras) fails the isEmpty check.
        if (!TextUtils.isEmpty(mMiniAppName) && mMiniAppName.trim().length() != 0) {
            MiniAppCache.saveName(mMiniAppKey, mMiniAppName);
        }

        if (!TextUtils.isEmpty(mMiniAppIcon) && mMiniAppIcon.trim().length() != 0) {
            MiniAppCache.saveIcon(mMiniAppKey, mMiniAppIcon);
        }
    }

    @Override
    public void onViewCreated() {

        this.mMiniAppRootView = findViewById(R.id.maia_webkit_miniapp_root);
        // Only entry pages get a loading layout, and there are three variants: a new-task splash,
        // a host loading view with an action bar, or a standard-task splash.
        if (mPageCellType == PageCellType.ENTRY_PAG) {
            mStandTaskLoadingView = createMiniAppLoadingView();
            if (MiniAppPageManagerUtil.isNewTaskMiniApp(mMiniAppType)) {
                // When no icon was passed, the resource name of the default mipmap icon is handed
                // to the splash instead.
                mMiniAppSplashView = MiniAppUtils.buildLoadingView(mMiniAppRootView, mMiniAppKey, mMiniAppName, TextUtils.isEmpty(mMiniAppIcon) ? getResources().getResourceName(R.mipmap.mini_app_default_icon) : mMiniAppIcon, null, this);
                mMiniAppSplashView.setAppKey(mMiniAppKey);
                mMiniAppSplashView.getBtnContainer().setVisibility(View.VISIBLE);
                mMiniAppSplashView.hideBack();
            } else if (mStandTaskLoadingView != null) {
                // Standard-task layout with a host loading view: the action bar shows back and
                // hides the right button, and the loading view is appended after it using the
                // root's layout params.
                mActionBar = new MiniAppLoadingPageActionBar(this);
                mActionBar.setOnClickListener(new MiniAppLoadingPageActionBar.OnClickListener() {
                    @Override
                    public void onClickBack() {
                        finish();
                    }

                    @Override
                    public void onClickMore() {
                        MiniAppUtils.clickOptionView(mMiniAppKey, BaseMiniAppActivity.this);
                        MiniAppStatistics.miniAppMoreBtn(mMiniAppKey, "");
                    }

                    @Override
                    public void onClickClose() {
                        // Close moves the mini app task to the back rather than finishing this
                        // activity, then logs the close with the start type stored for this key.
                        MiniAppPageManager.getInstance().moveTaskToBack();
                        MiniAppStatistics.miniAppClose(mMiniAppKey, "", MiniAppPageManager.getInstance().getAppMiniStartType().get(mMiniAppKey));
                    }
                });
                mMiniAppRootView.addView(mActionBar);
                mActionBar.showBack();
                mActionBar.hideRightButton();
                mMiniAppRootView.addView(mStandTaskLoadingView, mMiniAppRootView.getLayoutParams());
            } else {
                // Standard-task fallback when the host gives no loading view: a splash with its
                // button container hidden and its own back button shown.
                mMiniAppSplashView = MiniAppUtils.buildLoadingView(mMiniAppRootView, mMiniAppKey, mMiniAppName,TextUtils.isEmpty(mMiniAppIcon) ? getResources().getResourceName(R.mipmap.mini_app_default_icon) : mMiniAppIcon, null, this);
                mMiniAppSplashView.setAppKey(mMiniAppKey);
                mMiniAppSplashView.getBtnContainer().setVisibility(View.GONE);
                mMiniAppSplashView.showBack();
            }
        }
        mNavigationView = findViewById(R.id.maia_webkit_miniapp_navigation);
        mNavigationView.setOnItemClickListener((itemView, position) -> BaseMiniAppActivity.this.showNavigationPage(itemView, position));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the mini app only after a failure has set isLoadSuccess to false; after a
        // successful load, leaving the screen keeps it registered.
        if (!isLoadSuccess) {
            MiniAppPageManager.getInstance().removeMiniApp(mMiniAppKey, false);
        }
    }

    @Override
    public void buildFragment() {

    }

    @Override
    public void pushToPageManager() {

    }

    private void startAsyncGetWhiteList() {
        // Fetches and saves the whitelists for this key; it is called only for entry pages.
        MiniAppWhiteListProvider.getInstance().saveWhiteLists(mMiniAppKey);
    }

    public void startLoadPage() {
        // Entry pages also set the task label and icon and start the whitelist fetch right after
        // startLoad returns; the other kinds only show their page.
        switch (mPageCellType) {
            case ENTRY_PAG:
                startLoadEntryPage();
                setTaskNameAndIcon();
                startAsyncGetWhiteList();
                break;
            case SECONDARY_PAG:
                startLoadSecondaryPage();
                break;
            case REDIRECT_PAG:
                startRedirectPage();
                break;
            case RELAUNCH_PAG:
                startReLaunchPage();
                break;
        }
    }

    private void startLoadEntryPage() {
        // The callback reports onStart, then either onSuccess with the loaded config or onFailed
        // with codes; loadCache is passed to both.
        MiniAppManager.getInstance().startLoad(this, mMiniAppKey, mMiniAppName, mMiniAppIcon, mMiniAppSplashView, mMiniAppVersionType, new MiniAppManager.LoadCallback() {
            @Override
            public void onFailed(int code, int subCode, String msg, boolean loadCache) {
                // Failure path: marks the load failed so onStop removes the app, stops the splash,
                // shows msg and reports the numeric code as a string.
                isLoadSuccess = false;
                stopSplashViewAnimation();
                showTipsView(msg);
                miniAppLaunchCallbackFail(code + "", msg);
                // The run failure goes to statistics only when the load was not from cache, and is
                // tagged "subCode:msg".
                if (!loadCache) {
                    MiniAppStatistics.miniAppRunFail(mMiniAppKey, MiniAppPageManager.getInstance().getMiniAppStartFromSource().get(mMiniAppKey), subCode + ":" + msg, MiniAppStatistics.getMiniAppOldVersion(mMiniAppKey), MiniAppStatistics.getMiniAppNowVersion(mMiniAppKey));
                }
            }

            @Override
            public void onStart() {
                if(mMiniAppLaunchCallback != null) {
                    mMiniAppLaunchCallback.onStart();
                }
                // The host loading view hears onStart as well; then the splash animates, and
                // passing null clears any previous error tip text.
                if(mStandTaskLoadingView instanceof IMiniAppLaunchCallback) {
                    ((IMiniAppLaunchCallback) mStandTaskLoadingView).onStart();
                }
                startAnimation();
                showTipsView(null);
            }

            @Override
            public void onSuccess(MiniAppConfigModel config, String miniAppName, boolean loadCache) {

                // Three checks run in order (valid app json, supported lib version, non-empty tab
                // entry path); each reports code "1000" and calls loadError, and the return keeps
                // a bad config out of MiniAppConfigCenter.
                if (!config.isValidAppJson()) {
                    miniAppLaunchCallbackFail("1000", "appjson 为空");
                    loadError("加载失败, 请关闭重试","appjson 为空");
                    return;
                }

                if (!MiniAppBaseConfig.checkVersionSupport(config.getAppJson().getLibVersion())) {
                    miniAppLaunchCallbackFail("1000", BridgeManager.getInstance().getWebKitConfig().versionNoSupportMsg);
                    loadError(BridgeManager.getInstance().getWebKitConfig().versionNoSupportMsg,"SDK版本不匹配");
                    return;
                }

                if (TextUtils.isEmpty(config.getTabEntryPagePath())) {
                    miniAppLaunchCallbackFail("1000", "配置出错");
                    loadError("配置出错","配置出错");
                    return;
                }

                // Reset to true so onStop keeps the app even if an earlier attempt had failed.
                isLoadSuccess = true;

                if (mMiniAppVersionType == 0) {
                    MiniAppUpdateProvider.syncData(mMiniAppKey);
                }

                // The index path is set to the entry page path before the config is registered
                // under this type and key.
                config.setIndexPath(config.getEntryPagePath());
                MiniAppConfigCenter.addConfig(mMiniAppType, mMiniAppKey, config);

                // For a load that is not from cache, a missing name or icon on the splash is
                // filled from the values MiniAppUtils holds in its cache.
                if (mMiniAppSplashView != null && !loadCache) {
                    if (TextUtils.isEmpty(mMiniAppName)) {
                        mMiniAppSplashView.setName(MiniAppUtils.getCacheMiniAppName(mMiniAppKey));
                    }
                    if (TextUtils.isEmpty(mMiniAppIcon)) {
                        mMiniAppSplashView.setIcon(MiniAppUtils.getCacheMiniAppIcon(mMiniAppKey));
                    }
                }


                // In standard-task mode the host loading view and its action bar are taken out of
                // the layout once the config is ready.
                if (!MiniAppPageManagerUtil.isNewTaskMiniApp(mMiniAppType)) {
                    if (mStandTaskLoadingView != null) {
                        WebViewUtils.removeSelfFromParent(mStandTaskLoadingView);
                        WebViewUtils.removeSelfFromParent(mActionBar);
                    }
                }

                // Success is reported before the JS engine starts and the page is shown.
                miniAppLaunchCallbackSuccess();

                // The engine instance is looked up by type and key; it gets the page manager's
                // callback for this key before init runs with the name from the config.
                final MiniAppQuickJS quickJS = MiniAppQuickJSFactor.get(getMiniAppType(), mMiniAppKey);

                quickJS.setIMiniAppCallback(MiniAppPageManager.getInstance().getMiniAppKeyCallback(mMiniAppKey));

                quickJS.init(miniAppName);


                // The argument comes from the launch URL's "path" query and falls back to the
                // entry page path; it is stored so getMiniAppArgument returns it.
                MiniAppArgument miniAppArgument = getMiniAppArgumentByUrl(config.getEntryPagePath());
                setMiniAppArgument(miniAppArgument);

                // LAUNCH fires before showEntryPage and SHOW after it, so the script sees launch
                // first and show once the page is up.
                MiniAppQuickJSFactor.get(getMiniAppType(), mMiniAppKey)
                        .bindMiniAppLifeCycle(MiniAppLifeCycle.LAUNCH, miniAppArgument);

                MiniAppUtils.showEntryPage(BaseMiniAppActivity.this, mMiniAppType, mMiniAppRedirectParameters, miniAppArgument);

                MiniAppQuickJSFactor.get(getMiniAppType(), mMiniAppKey)
                        .bindMiniAppLifeCycle(MiniAppLifeCycle.SHOW, miniAppArgument);

            }
        });
    }

    private void miniAppLaunchCallbackFail(String code, String msg) {
        if(mMiniAppLaunchCallback != null) {
            // The external callback is skipped once the activity is finishing or destroyed, while
            // the host loading view is still notified.
            if(!isFinishing() && !isDestroyed()) {
                mMiniAppLaunchCallback.onFail(code, msg);
            }
        }
        if(mStandTaskLoadingView instanceof IMiniAppLaunchCallback) {
            ((IMiniAppLaunchCallback) mStandTaskLoadingView).onFail(code, msg);
        }
    }

    private void miniAppLaunchCallbackSuccess() {
        if(mMiniAppLaunchCallback != null) {
            mMiniAppLaunchCallback.onSuccess();
        }
        if(mStandTaskLoadingView instanceof IMiniAppLaunchCallback) {
            ((IMiniAppLaunchCallback) mStandTaskLoadingView).onSuccess();
        }
    }

    private void startLoadSecondaryPage() {
        // Secondary, relaunch and redirect pages share one pattern: hide the tab bar, then let
        // MiniAppUtils show the page in this activity.
        if (mNavigationView != null) {
            mNavigationView.setVisibility(View.GONE);
        }
        MiniAppUtils.showSecondaryPage(this);
    }

    private void startReLaunchPage() {
        if (mNavigationView != null) {
            mNavigationView.setVisibility(View.GONE);
        }
        MiniAppUtils.showReLaunchPage(this);
    }

    private void startRedirectPage() {
        if (mNavigationView != null) {
            mNavigationView.setVisibility(View.GONE);
        }
        MiniAppUtils.showRedirectPage(this);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.d("onSaveInstance 小程序被系统回收或意外杀死");
        // Saves the config center state so it can be restored in onCreate after the system
        // recreates the activity.
        MiniAppConfigCenter.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restored before super.onCreate, so the configs are back in place before anything the
        // base class does while creating.
        if (savedInstanceState != null) {
            LogUtils.d("小程序恢复数据");
            MiniAppConfigCenter.getInstance().restoreInstanceState(savedInstanceState);
        }
        super.onCreate(savedInstanceState);
        // Permission check: it applies only to the DEFAULT root file type on API 23 or later, and
        // any permission not granted leads to a request.
        if(DirectoryTypeOfUpdate.getRootFileType() == RootFileType.DEFAULT
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !PermissionUtils.checkPermissionAllGranted(GlobalConfig.getApplication(), PERMISSIONS)) {
            new RxPermissions(this).request(PERMISSIONS).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) {
                    // Granted starts the normal load; denied takes the same failure steps as a
                    // load failure, with code "1000", and also logs a run failure.
                    if(granted) {
                        startLoadPage();
                    } else {
                        isLoadSuccess = false;
                        stopSplashViewAnimation();
                        showTipsView("加载失败, 请关闭重试");
                        miniAppLaunchCallbackFail("1000", "未开启权限");
                        MiniAppStatistics.miniAppRunFail(mMiniAppKey, MiniAppPageManager.getInstance().getMiniAppStartFromSource().get(mMiniAppKey), "未开启权限", MiniAppStatistics.getMiniAppOldVersion(mMiniAppKey), MiniAppStatistics.getMiniAppNowVersion(mMiniAppKey));
                    }

                }
            });
        } else {
            startLoadPage();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In a new task, back with one page left moves the task to the back; any other case
            // finishes this page. Back is always consumed by returning true.
            if (MiniAppPageManagerUtil.isNewTaskMiniApp(mMiniAppType)) {
                // 独立task中只剩最后一个页面时退到后台
                if (MiniAppPageManager.getInstance().getCurrentMiniAppPageCount(getClass()) == 1) {
                    MiniAppPageManager.getInstance().moveTaskToBack();
                } else {
                    finish();
                }
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go on only to JsBridgeFragment instances that are visible now; hidden tab
        // fragments do not receive them.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof JsBridgeFragment && fragment.isVisible()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void startAnimation() {
        if (mMiniAppSplashView != null) {
            mMiniAppSplashView.startAnimation();
        }
    }

    private void stopSplashViewAnimation() {
        if (mMiniAppSplashView != null) {
            mMiniAppSplashView.stopAnimation();
        }
    }

    public void showTipsView(String error){
        // Does nothing without a splash view, which is the case for the standard-task layout that
        // uses a host loading view.
        if (mMiniAppSplashView != null) {
            mMiniAppSplashView.setErrorTips(error);
            TipsViewUtils.showCustomTipsView(mMiniAppRootView, mMiniAppSplashView);
        }
    }

    public void hidTipsView(){
        TipsViewUtils.hideCustomTipsView(mMiniAppRootView);
    }

    private void loadError(String msg,String error){
        // Shared failure steps for a rejected config: mark the load failed, stop the splash, show
        // msg to the user and log error to statistics.
        isLoadSuccess = false;
        stopSplashViewAnimation();
        showTipsView(msg);
        MiniAppStatistics.miniAppRunFail(mMiniAppKey, MiniAppPageManager.getInstance().getMiniAppStartFromSource().get(mMiniAppKey), error, MiniAppStatistics.getMiniAppOldVersion(mMiniAppKey), MiniAppStatistics.getMiniAppNowVersion(mMiniAppKey));
    }

    public String getMiniAppKey() {
        return mMiniAppKey;
    }

    private void showNavigationPage(NavigationItemView target, int position) {
        // After switching fragments, the argument is created if missing and takes the tab's path
        // with an empty query, since tab pages carry no parameters.
        MiniAppUtils.showTargetFragment(this, position, target.getPagePath());
        if (mArgument == null) {
            mArgument = new MiniAppArgument();
        }
        mArgument.path = target.getPagePath();
        mArgument.query = new HashMap<>();
    }

    public NavigationView getNavigationView() {
        return mNavigationView;
    }

    public PageCellType getPageCellType() {
        return mPageCellType;
    }

    public MiniAppType getMiniAppType() {
        return mMiniAppType;
    }

    public MiniAppArgument getMiniAppArgument() {
        return mArgument;
    }

    public void setMiniAppArgument(MiniAppArgument mArgument) {
        this.mArgument = mArgument;
    }

    public MiniAppArgument getMiniAppArgumentByUrl(String path) {
        // When the launch URL has no "path" query, the given path is used with an empty query;
        // otherwise that query value is parsed again, and its path and query map win.
        MiniAppArgument miniAppArgument = new MiniAppArgument();

        Message message = WebViewUtils.creatMessage(mMiniAppUrl);
        String targetPath = message.getQueryMap().get("path");
        if (TextUtils.isEmpty(targetPath)) {
            miniAppArgument.path = path;
            miniAppArgument.query = new HashMap<>();
        } else {
            Message modifyMessage = WebViewUtils.creatMessage(targetPath);
            miniAppArgument.path = modifyMessage.getPath();
            miniAppArgument.query = modifyMessage.getQueryMap();
        }
        return miniAppArgument;
    }

    private View createMiniAppLoadingView() {
        // Returns null when the host has registered no creation callback, and onViewCreated then
        // falls back to a splash view.
        ICreateViewCallback createMiniAppLoadingViewCallback = BundleHandlerContainer.getInstance().getCreateMiniAppLoadingViewCallback();
        if(createMiniAppLoadingViewCallback != null) {
            return createMiniAppLoadingViewCallback.onCreateView(this);
        }
        return null;
    }

    private void setMiniAppLaunchCallback() {
        // The callback comes from the page manager that matches the task mode, keyed by the
        // current app key.
        if(MiniAppPageManagerUtil.isNewTaskMiniApp(mMiniAppType)) {
            mMiniAppLaunchCallback = MiniAppPageManager.getInstance().getMiniAppLaunchCallback(mMiniAppKey);
        } else {
            mMiniAppLaunchCallback = MiniAppPageManagerStand.getInstance().getMiniAppLaunchCallback(mMiniAppKey);
        }
    }

    private void setTaskNameAndIcon() {
        // 在独立的task中需要设置name和icon
        if (MiniAppPageManagerUtil.isNewTaskMiniApp(mMiniAppType)) {
            // 设置ActivityManager的TaskDescription中的name和icon
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Only a new-task mini app on API 21 or later gets this; Glide loads the icon as a
                // bitmap, and the task label and icon are set once it is ready.
                com.bumptech.glide.Glide.with(this)
                        .asBitmap()
                        .load(mMiniAppIcon)
                        .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        setTaskDescription(new ActivityManager.TaskDescription(mMiniAppName, bitmap));
                    }
                });
            }
        }
    }

}
