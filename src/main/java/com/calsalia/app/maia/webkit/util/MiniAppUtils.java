/*
 * Hosts mini-app pages inside a FragmentActivity and applies each page's settings. The activity's
 * Intent extra "url" is used to find the mini app's config through MiniAppConfigCenter. Per-page
 * window settings (navigation bar, background, scrolling, orientation) are worked out by letting a
 * matching page entry override the global window entry, then applied to a JsBridgeFragment. The
 * show* methods build one JsBridgeFragment per page, each seeded with a copy of the activity
 * extras plus a page URL from buildMiniPageUrl, and add them to R.id.fragment_container in one
 * committed transaction. They then call showTargetFragment, which shows or hides pages, syncs the
 * NavigationView selection and fires onHide/onShow. These calls share and mutate the config
 * model's entry path, selected path, tab page list and navigation flag, so their order matters.
 */
package com.calsalia.app.maia.webkit.util;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.calsalia.app.maia.base.common.miniapp.MoreOptionsItemModel;
import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.base.util.ActivityUtils;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.base.util.PhoneUtils;
import com.calsalia.app.maia.webkit.R;
import com.calsalia.app.maia.webkit.directory.DirectoryTypeOfUpdate;
import com.calsalia.app.maia.webkit.mini.cache.MiniAppCache;
import com.calsalia.app.maia.webkit.mini.dialog.MiniAppMoreOptionsDialogFragment;
import com.calsalia.app.maia.webkit.mini.dialog.MiniAppMoreOptionsModel;
import com.calsalia.app.maia.webkit.mini.model.MiniAppConfigCenter;
import com.calsalia.app.maia.webkit.mini.model.MiniAppConfigModel;
import com.calsalia.app.maia.webkit.mini.model.MiniAppJsonModel;
import com.calsalia.app.maia.webkit.mini.model.MiniAppPageModel;
import com.calsalia.app.maia.webkit.mini.page.MiniAppPageManager;
import com.calsalia.app.maia.webkit.mini.page.MiniAppPageManagerUtil;
import com.calsalia.app.maia.webkit.mini.quickjs.MiniAppQuickJSFactor;
import com.calsalia.app.maia.webkit.mini.statistics.MiniAppStatistics;
import com.calsalia.app.maia.webkit.mini.type.MiniAppArgument;
import com.calsalia.app.maia.webkit.type.MiniAppType;
import com.calsalia.app.maia.webkit.type.PageCellType;
import com.calsalia.app.maia.webkit.type.UrlType;
import com.calsalia.app.maia.webkit.type.WebkitType;
import com.calsalia.app.maia.webkit.ui.activity.BaseMiniAppActivity;
import com.calsalia.app.maia.webkit.ui.fragment.JsBridgeFragment;
import com.calsalia.app.maia.webkit.view.NavigationView;
import com.calsalia.app.maia.webkit.view.actionbar.WebActionBarContainer;
import com.calsalia.app.maia.webkit.view.dialog.Utils;
import com.calsalia.app.maia.webkit.view.loading.MiniAppSplashView;

import androidx.fragment.app.FragmentTransaction;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The lint suppression covers applyPageConfig calling setRequestedOrientation, which can lock the
 * activity to portrait or landscape from code.
 */
@SuppressLint({"SourceLockedOrientationActivity"})
public class MiniAppUtils {
    // Returns early unless the fragment is added and its activity, window and decor view all
    // exist. The real work is posted to the decor view so it runs later on the UI thread, where
    // the action bar's screen position can be read.
    public static void applyPageConfig(final JsBridgeFragment jsBridgeFragment, final MiniAppType miniAppType) {
        if (jsBridgeFragment == null || !jsBridgeFragment.isAdded()) {
            return;
        }
        final FragmentActivity activity = jsBridgeFragment.getActivity();
        if (activity == null || ActivityUtils.isActivityDestroyed(activity)) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        if (decorView == null) {
            return;
        }
        decorView.post(new Runnable() {
            @Override
            public void run() {
                // Arguments are read inside the runnable because it runs after this method
                // returns. The fragment's own "url" decides which config and page entry apply.
                Bundle arguments = jsBridgeFragment.getArguments();
                if (arguments == null) {
                    return;
                }
                String url = arguments.getString("url");
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // The map is empty only when the url is empty or no config is found. Otherwise it
                // holds all six keys, and any of their values may be null.
                Map<String, String> pageConfig = MiniAppUtils.getPageConfig(miniAppType, url);
                if (pageConfig.isEmpty()) {
                    return;
                }
                String navigationStyle = pageConfig.get("navigationStyle");
                String navigationBarTextStyle = pageConfig.get("navigationBarTextStyle");
                String navigationBarBackgroundColor = pageConfig.get("navigationBarBackgroundColor");
                String backgroundColor = pageConfig.get("backgroundColor");
                String disableScroll = pageConfig.get("disableScroll");
                WebActionBarContainer webActionBarContainer = null;
                if (jsBridgeFragment.getView() != null) {
                    webActionBarContainer = (WebActionBarContainer) jsBridgeFragment.getView().findViewById(R.id.id_browser_action_bar);
                }
                if (webActionBarContainer != null) {
                    // Only the exact values "black" and "white" change the title colour. Any other
                    // value, or null, leaves it as it is.
                    if (TextUtils.equals(navigationBarTextStyle, "black")) {
                        webActionBarContainer.setTitleColor(Color.BLACK);
                    } else if (TextUtils.equals(navigationBarTextStyle, "white")) {
                        webActionBarContainer.setTitleColor(Color.WHITE);
                    }
                    // location[1] is the action bar's Y position on screen. It is 0 when the bar
                    // starts at the very top of the screen.
                    int[] location = new int[2];
                    webActionBarContainer.getLocationOnScreen(location);
                    StringBuilder sb = new StringBuilder();
                    sb.append("屏幕的Y轴 = ");
                    sb.append(location[1]);
                    LogUtils.e(sb.toString());
                    // Push the action bar below the status bar when it sits at the very top of the screen
                    if (!TextUtils.equals(navigationStyle, "custom") && location[1] == 0) {
                        // The cast requires the action bar's layout params to be
                        // RelativeLayout.LayoutParams. Any other parent layout would throw
                        // ClassCastException here.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webActionBarContainer.getLayoutParams();
                        layoutParams.topMargin = PhoneUtils.getStatusBarHeight();
                        webActionBarContainer.setLayoutParams(layoutParams);
                    }
                    // Values starting with "#" go through Utils.getColor. Of named colours, only
                    // "black" and "white" are accepted, and any other name is ignored.
                    if (!TextUtils.isEmpty(navigationBarBackgroundColor)) {
                        if (navigationBarBackgroundColor.startsWith("#")) {
                            webActionBarContainer.setTitleBarBackgroundColor(Utils.getColor(navigationBarBackgroundColor));
                        } else if (TextUtils.equals(navigationBarBackgroundColor, "black")) {
                            webActionBarContainer.setTitleBarBackgroundColor(Color.BLACK);
                        } else if (TextUtils.equals(navigationBarBackgroundColor, "white")) {
                            webActionBarContainer.setTitleBarBackgroundColor(Color.WHITE);
                        }
                    }
                }
                Window window2 = activity.getWindow();
                if (window2 != null && !TextUtils.isEmpty(backgroundColor)) {
                    // A result of Integer.MAX_VALUE from Utils.getColor is treated as no usable
                    // colour, and the maia_webkit_colorLight resource is used instead. On success
                    // getColor is evaluated twice with the same input.
                    window2.setBackgroundDrawable(new ColorDrawable(Utils.getColor(backgroundColor) == Integer.MAX_VALUE ? activity.getResources().getColor(R.color.maia_webkit_colorLight) : Utils.getColor(backgroundColor)));
                }
                // Scrolling is disabled only when the value is exactly the string "true". An empty
                // or missing value leaves scrolling enabled.
                if (TextUtils.equals(disableScroll, String.valueOf(true))) {
                    jsBridgeFragment.setDisableScroll(true);
                }
                FragmentActivity fragmentActivity = activity;
                // Orientation is applied on every run, even when the page sets nothing else.
                // getScreenOrientation takes it from the extras or the config.
                fragmentActivity.setRequestedOrientation(MiniAppUtils.getScreenOrientation(fragmentActivity));
            }
        });
    }

    // An empty name or icon falls back to the values cached in MiniAppCache for miniAppKey.
    // Tapping the splash view's more button opens the same options dialog as clickOptionView and
    // records a statistic.
    public static MiniAppSplashView buildLoadingView(ViewGroup viewGroup, final String miniAppKey, String name, String icon, String errorTips, final FragmentActivity fragmentActivity) {
        MiniAppSplashView newInstance = MiniAppSplashView.newInstance(viewGroup);
        if (TextUtils.isEmpty(icon)) {
            icon = getCacheMiniAppIcon(miniAppKey);
        }
        newInstance.setIcon(icon);
        if (TextUtils.isEmpty(name)) {
            name = getCacheMiniAppName(miniAppKey);
        }
        newInstance.setName(name);
        newInstance.setErrorTips(errorTips);
        newInstance.setMiniMoreListener(new MiniAppSplashView.setMiniMoreListener() {
            @Override
            public void miniMoreListener() {
                MiniAppUtils.clickOptionView(miniAppKey, fragmentActivity);
                MiniAppStatistics.miniAppMoreBtn(miniAppKey, "");
            }
        });
        return newInstance;
    }

    // Starts from the plain page URL and appends each map entry as a query parameter. The "url"
    // key is skipped because getParameters uses it for the page path itself, and empty keys are
    // skipped too. Example: key "abc", path "pages/home", map {url: "pages/home", id: "7"} gives
    // ".../abc.miniapp/dist/pages/home.html?id=7". A null or empty map returns the plain URL.
    public static String buildMiniPageUrl(String miniAppKey, String path, Map<String, String> map) {
        Uri.Builder buildUpon;
        String buildMiniPageUrl = buildMiniPageUrl(miniAppKey, path);
        if (map == null || map.isEmpty() || (buildUpon = Uri.parse(buildMiniPageUrl).buildUpon()) == null) {
            return buildMiniPageUrl;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            if (!TextUtils.equals(key, "url") && !TextUtils.isEmpty(key)) {
                buildUpon.appendQueryParameter(key, entry.getValue());
            }
        }
        return buildUpon.toString();
    }

    // Shows the options dialog with the cached icon and name and an empty option list. Only result
    // index 2 is acted on: it resets the mini app through MiniAppPageManager and records a restart
    // statistic. Cancel and every other index only log.
    public static void clickOptionView(final String miniAppKey, final FragmentActivity fragmentActivity) {
        MiniAppMoreOptionsModel miniAppMoreOptionsModel = new MiniAppMoreOptionsModel();
        miniAppMoreOptionsModel.setMiniAppIcon(getCacheMiniAppIcon(miniAppKey));
        miniAppMoreOptionsModel.setMiniAppName(getCacheMiniAppName(miniAppKey));
        miniAppMoreOptionsModel.setWebkitType(WebkitType.MINI_APP);
        miniAppMoreOptionsModel.setOptions(Collections.emptyList());
        MiniAppMoreOptionsDialogFragment.show(fragmentActivity.getSupportFragmentManager(), miniAppMoreOptionsModel, new MiniAppMoreOptionsDialogFragment.OnSelectCallback() {
            @Override
            public void onCancel() {
                LogUtils.e("取消了");
            }

            @Override
            public void onSelectResult(int i, MoreOptionsItemModel moreOptionsItemModel) {
                if (i == 2) {
                    MiniAppPageManager.getInstance().resetMiniApp(fragmentActivity);
                    MiniAppStatistics.miniAppRestart(miniAppKey, "");
                }
            }
        });
    }

    // Runs the script in the QuickJS context picked by the activity's mini-app type and the
    // config's mini-app key. Nothing runs if the script is empty or no config is found.
    public static void evaluateJsCallbackInQuickJs(FragmentActivity fragmentActivity, String script) {
        if (TextUtils.isEmpty(script)) {
            return;
        }
        MiniAppType miniAppType = MiniAppPageManagerUtil.getMiniAppType(fragmentActivity);
        MiniAppConfigModel miniAppConfigModel = getMiniAppConfigModel(fragmentActivity, miniAppType);
        if (miniAppConfigModel == null) {
            return;
        }
        // replaceFirst takes a regex, but "javascript:" contains no metacharacters, so only the
        // first literal prefix is removed.
        QuickJSUtils.evaluateJsScript(MiniAppQuickJSFactor.get(miniAppType, miniAppConfigModel.getMiniAppKey()).getJSContext(), miniAppConfigModel.getMiniAppKey(), script.replaceFirst("javascript:", ""));
    }

    // Casts both entries to JsBridgeFragment. With fewer than two fragments, or when the indexes
    // are equal, it does nothing. The newly shown page receives the hidden page's path in onShow.
    private static void executeSwitchTabLifeCycle(List<Fragment> list, int fromIndex, int toIndex) {
        if (list.size() < 2 || fromIndex == toIndex) {
            return;
        }
        JsBridgeFragment fromFragment = (JsBridgeFragment) list.get(fromIndex);
        JsBridgeFragment toFragment = (JsBridgeFragment) list.get(toIndex);
        fromFragment.onHide();
        toFragment.onShow(fromFragment.getPath());
    }

    // Returns the launching Intent's extras. Every Bundle the show* methods build is seeded from
    // these. It returns null when the activity is null or destroyed, or when it has no Intent.
    public static Bundle getArguments(FragmentActivity fragmentActivity) {
        if (fragmentActivity != null && !ActivityUtils.isActivityDestroyed(fragmentActivity)) {
            Intent intent = fragmentActivity.getIntent();
            if (intent == null) {
                return null;
            }
            return intent.getExtras();
        }
        return null;
    }

    // Returns "" when nothing is cached for the key.
    public static String getCacheMiniAppIcon(String miniAppKey) {
        return MiniAppCache.getIcon(miniAppKey, "");
    }

    // Returns "" when nothing is cached for the key.
    public static String getCacheMiniAppName(String miniAppKey) {
        return MiniAppCache.getName(miniAppKey, "");
    }

    // The app key is taken from the activity's "url" extra by BridgeUtil.getAppKeyFromUrl. It
    // returns null when there are no extras or no url.
    public static MiniAppConfigModel getMiniAppConfigModel(FragmentActivity fragmentActivity, MiniAppType miniAppType) {
        Bundle arguments = getArguments(fragmentActivity);
        if (arguments == null) {
            return null;
        }
        String url = arguments.getString("url");
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return MiniAppConfigCenter.getConfig(miniAppType, BridgeUtil.getAppKeyFromUrl(url));
    }

    // Builds the path from the offline resources directory, the cached temp version code (default
    // "0") and "dist". For key "abc" with no cached version that is "<offline dir>/0/dist". It
    // returns null when the directory does not exist on disk.
    public static File getMiniAppRootFile(String miniAppKey) {
        File file = new File(BridgeUtil.getOpenResourcesAbsolutePath(miniAppKey, DirectoryTypeOfUpdate.OFFLINE) + File.separator + MiniAppCache.getTempVersionCode(miniAppKey, String.valueOf(0)) + File.separator + "dist");
        if (!file.exists()) {
            return null;
        }
        return file;
    }

    // The title is the page's title if it has one, else the window title. It is null when neither
    // is set or no config is found.
    public static String getNavigationBarTitleText(MiniAppType miniAppType, String url) {
        return getPageConfig(miniAppType, url).get("navigationBarTitleText");
    }

    // Merges the config's window defaults with the first page entry whose key matches the URL
    // path. disableScroll has no window-level default, so it comes only from the page entry. Each
    // call returns a new map.
    public static Map<String, String> getPageConfig(MiniAppType miniAppType, String url) {
        if (TextUtils.isEmpty(url)) {
            return new HashMap<>();
        }
        MiniAppConfigModel config = MiniAppConfigCenter.getConfig(miniAppType, BridgeUtil.getAppKeyFromUrl(url));
        if (config == null) {
            return new HashMap<>();
        }
        MiniAppJsonModel.MiniAppWindowBean windowBean = config.getWindow();
        String disableScroll = null;
        String navigationStyle = windowBean != null ? windowBean.getNavigationStyle() : null;
        String navigationBarTextStyle = windowBean != null ? windowBean.getNavigationBarTextStyle() : null;
        String navigationBarBackgroundColor = windowBean != null ? windowBean.getNavigationBarBackgroundColor() : null;
        String navigationBarTitleText = windowBean != null ? windowBean.getNavigationBarTitleText() : null;
        String backgroundColor = windowBean != null ? windowBean.getBackgroundColor() : null;
        MiniAppPageModel pageModel = null;
        // getPages() must not be null here. Entries with an empty key are skipped.
        Iterator<Map.Entry<String, MiniAppPageModel>> iterator = config.getPages().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, MiniAppPageModel> entry = iterator.next();
            String key = entry.getKey();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            // Undoes buildMiniPageUrl's "/dist" and ".html" so the path can be compared with a
            // page key. Example: ".../abc.miniapp/dist/pages/home.html?id=7" becomes
            // ".../abc.miniapp/pages/home?id=7", with path "/pages/home". The rewrite only fires
            // on the first loop pass, because "dist/" is gone afterwards.
            if (url.contains("dist/") && url.contains(".html")) {
                url = url.replace("/dist", "").replace(".html", "");
            }
            Uri uri = Uri.parse(url);
            // Page keys are stored without a leading slash, so one is added when the URI path has
            // one. In the example above, key "pages/home" becomes "/pages/home" and matches
            // exactly.
            if (uri.getPath().startsWith("/")) {
                key = "/" + key;
            }
            if (uri.getPath().equals(key)) {
                pageModel = entry.getValue();
                break;
            }
        }
        // Page-level settings override the global window settings
        if (pageModel != null) {
            if (!TextUtils.isEmpty(pageModel.getNavigationStyle())) {
                navigationStyle = pageModel.getNavigationStyle();
            }
            if (!TextUtils.isEmpty(pageModel.getNavigationBarTextStyle())) {
                navigationBarTextStyle = pageModel.getNavigationBarTextStyle();
            }
            if (!TextUtils.isEmpty(pageModel.getNavigationBarBackgroundColor())) {
                navigationBarBackgroundColor = pageModel.getNavigationBarBackgroundColor();
            }
            if (!TextUtils.isEmpty(pageModel.getNavigationBarTitleText())) {
                navigationBarTitleText = pageModel.getNavigationBarTitleText();
            }
            if (!TextUtils.isEmpty(pageModel.getBackgroundColor())) {
                backgroundColor = pageModel.getBackgroundColor();
            }
            if (!TextUtils.isEmpty(pageModel.getDisableScroll())) {
                disableScroll = pageModel.getDisableScroll();
            }
        }
        // Every key is always put, even with a null value. Callers can therefore tell "no config"
        // (empty map) apart from "config but no value" (null).
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("navigationStyle", navigationStyle);
        hashMap.put("navigationBarTextStyle", navigationBarTextStyle);
        hashMap.put("navigationBarBackgroundColor", navigationBarBackgroundColor);
        hashMap.put("navigationBarTitleText", navigationBarTitleText);
        hashMap.put("backgroundColor", backgroundColor);
        hashMap.put("disableScroll", disableScroll);
        return hashMap;
    }

    public static Map<String, String> getParameters(String path) {
        if (TextUtils.isEmpty(path)) {
            return new HashMap<>();
        }
        Uri uri = null;
        try {
            // A parse exception is swallowed, and the null check below then returns an empty map.
            uri = Uri.parse("https://" + getTargetPagePath(path));
        } catch (Exception unused) {
        }
        if (uri == null) {
            return new HashMap<>();
        }
        HashMap<String, String> hashMap = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            if (!TextUtils.isEmpty(name)) {
                hashMap.put(name, uri.getQueryParameter(name));
            }
        }
        hashMap.put("url", uri.getHost() + uri.getPath());
        return hashMap;
    }

    // Reads the "path" query parameter of url and parses it as a page path with getParameters. It
    // returns an empty map when url or that parameter is empty.
    public static Map<String, String> getRedirectParameters(String url) {
        if (TextUtils.isEmpty(url)) {
            return new HashMap<>();
        }
        String queryParameter = Uri.parse(url).getQueryParameter("path");
        if (TextUtils.isEmpty(queryParameter)) {
            return new HashMap<>();
        }
        return getParameters(queryParameter);
    }

    // An int "orientation" extra wins, and Integer.MAX_VALUE is the "absent" sentinel; that int is
    // mapped by BridgeUtil.screenOrient. Otherwise the first page entry whose stripped key occurs
    // in the url gives the value, falling back to the window value. "auto" maps to UNSPECIFIED and
    // "landscape" to LANDSCAPE. Anything else, including null or missing extras or config, gives
    // PORTRAIT.
    public static int getScreenOrientation(FragmentActivity fragmentActivity) {
        Bundle arguments = getArguments(fragmentActivity);
        if (arguments == null) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        int orientation = arguments.getInt("orientation", Integer.MAX_VALUE);
        if (orientation != Integer.MAX_VALUE) {
            return BridgeUtil.screenOrient(String.valueOf(orientation));
        }
        String url = arguments.getString("url");
        if (TextUtils.isEmpty(url)) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        MiniAppConfigModel miniAppConfigModel = getMiniAppConfigModel(fragmentActivity, MiniAppPageManagerUtil.getMiniAppType(fragmentActivity));
        if (miniAppConfigModel == null) {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        MiniAppJsonModel.MiniAppWindowBean windowBean = miniAppConfigModel.getWindow();
        String pageOrientation = windowBean != null ? windowBean.getPageOrientation() : null;
        MiniAppPageModel miniAppPageModel = null;
        // Matching is by substring and the first hit in map iteration order wins. For example, key
        // "pages/home" also matches a url containing "pages/homepage".
        for (Map.Entry<String, MiniAppPageModel> entry : miniAppConfigModel.getPages().entrySet()) {
            String targetPagePath = getTargetPagePath(entry.getKey());
            if (!TextUtils.isEmpty(targetPagePath) && url.contains(targetPagePath)) {
                miniAppPageModel = entry.getValue();
                break;
            }
        }
        if (miniAppPageModel != null) {
            // Unlike getPageConfig, a matched page replaces the window value even when its own
            // value is null, and that case ends in PORTRAIT.
            pageOrientation = miniAppPageModel.getPageOrientation();
        }
        if (TextUtils.equals(pageOrientation, "auto")) {
            return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
        if (TextUtils.equals(pageOrientation, "landscape")) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    // Strips at most four leading slashes, so "/////x" becomes "/x". A null or empty path gives
    // "".
    public static String getTargetPagePath(String path) {
        return TextUtils.isEmpty(path) ? "" : path.startsWith("////") ? path.substring(4) : path.startsWith("///") ? path.substring(3) : path.startsWith("//") ? path.substring(2) : path.startsWith("/") ? path.substring(1) : path;
    }

    // Collects every named query parameter. For a repeated name, getQueryParameter returns the
    // first value. Parse errors are logged, and whatever was collected so far is returned.
    public static Map<String, String> getUrlQueryMap(String url) {
        HashMap<String, String> hashMap = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return hashMap;
        }
        try {
            Uri uri = Uri.parse(url);
            for (String name : uri.getQueryParameterNames()) {
                if (!TextUtils.isEmpty(name)) {
                    hashMap.put(name, uri.getQueryParameter(name));
                }
            }
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return hashMap;
    }

    // Uses the fragment's own arguments, not the activity's extras. The selection check is
    // delegated to the config model for that url and cell type.
    public static boolean isCurrentPageSelected(JsBridgeFragment jsBridgeFragment, PageCellType pageCellType, MiniAppType miniAppType) {
        Bundle arguments = getArguments(jsBridgeFragment);
        if (arguments == null) {
            return false;
        }
        String url = arguments.getString("url");
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        MiniAppConfigModel miniAppConfigModel = getMiniAppConfigModel(jsBridgeFragment, miniAppType);
        if (miniAppConfigModel == null) {
            return false;
        }
        return miniAppConfigModel.isCurrentPageSelected(url, pageCellType);
    }

    // True only when the activity's "url" extra is non-empty and UrlType classifies it as
    // MINI_APP.
    public static boolean isMiniApp(FragmentActivity fragmentActivity) {
        Bundle arguments = getArguments(fragmentActivity);
        if (arguments == null) {
            return false;
        }
        String url = arguments.getString("url");
        return !TextUtils.isEmpty(url) && UrlType.typeOfUrl(url) == UrlType.MINI_APP;
    }

    // True only when the merged navigationStyle is exactly "custom".
    public static boolean isNavigationCustomStyle(MiniAppType miniAppType, String url) {
        return TextUtils.equals(getPageConfig(miniAppType, url).get("navigationStyle"), "custom");
    }

    // Shows the entry page with no redirect map and no argument.
    public static void showEntryPage(FragmentActivity fragmentActivity, MiniAppType miniAppType) {
        showEntryPage(fragmentActivity, miniAppType, null);
    }

    // Relaunches at the config's secondary entry page. If that path is a tab page, it becomes the
    // entry path and the whole tab set is rebuilt by showEntryPage. Otherwise a single redirect
    // fragment tagged with the path is added and shown with index -1, so no tab is selected.
    public static void showReLaunchPage(FragmentActivity fragmentActivity) {
        if (fragmentActivity == null || ActivityUtils.isActivityDestroyed(fragmentActivity)) {
            return;
        }
        MiniAppType miniAppType = MiniAppPageManagerUtil.getMiniAppType(fragmentActivity);
        MiniAppConfigModel miniAppConfigModel = getMiniAppConfigModel(fragmentActivity, MiniAppPageManagerUtil.getMiniAppType(fragmentActivity));
        if (miniAppConfigModel == null) {
            return;
        }
        Map<String, String> parameters = getParameters(miniAppConfigModel.getSecondaryEntryPagePath());
        String path = parameters.get("url");
        if (TextUtils.isEmpty(path)) {
            return;
        }
        Iterator<String> iterator = miniAppConfigModel.getTabBarPages().iterator();
        while (iterator.hasNext()) {
            // Comparison is exact string equality between the parsed path (no leading slash) and
            // each tab page entry.
            if (TextUtils.equals(iterator.next(), path)) {
                miniAppConfigModel.setEntryPagePath(path);
                miniAppConfigModel.setSelectedPagePath(path, PageCellType.ENTRY_PAG);
                showEntryPage(fragmentActivity, MiniAppPageManagerUtil.getMiniAppType(fragmentActivity));
                return;
            }
        }
        FragmentTransaction beginTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        // getArguments cannot be null here, because getMiniAppConfigModel only returns a config
        // when the extras exist.
        bundle.putAll(getArguments(fragmentActivity));
        bundle.putString("url", buildMiniPageUrl(miniAppConfigModel.getMiniAppKey(), path, parameters));
        bundle.putInt("htmlTitle", 0);
        bundle.putString("titleText", getNavigationBarTitleText(miniAppType, bundle.getString("url")));
        bundle.putBoolean("is_mini_app_custom_style", isNavigationCustomStyle(miniAppType, bundle.getString("url")));
        bundle.putBoolean("is_mini_app_redirect_page", true);
        JsBridgeFragment jsBridgeFragment = new JsBridgeFragment();
        jsBridgeFragment.setArguments(bundle);
        // The tag is the page path, while showEntryPage tags tab pages with their index.
        // showTargetFragment with index -1 shows every tagged page, whichever kind of tag it has.
        beginTransaction.add(R.id.fragment_container, jsBridgeFragment, path);
        // Committing now puts the fragment in the manager's list before showTargetFragment reads
        // it.
        beginTransaction.commitNowAllowingStateLoss();
        showTargetFragment(fragmentActivity, -1, path);
    }

    // Opens the secondary entry page as one more fragment and marks its path selected as
    // SECONDARY_PAG. showTargetFragment(path) then selects the matching tab index, or -1 when the
    // path is not a tab page.
    public static void showRedirectPage(FragmentActivity fragmentActivity) {
        if (fragmentActivity == null || ActivityUtils.isActivityDestroyed(fragmentActivity)) {
            return;
        }
        MiniAppType miniAppType = MiniAppPageManagerUtil.getMiniAppType(fragmentActivity);
        MiniAppConfigModel miniAppConfigModel = getMiniAppConfigModel(fragmentActivity, miniAppType);
        if (miniAppConfigModel == null) {
            return;
        }
        Map<String, String> parameters = getParameters(miniAppConfigModel.getSecondaryEntryPagePath());
        String path = parameters.get("url");
        if (TextUtils.isEmpty(path)) {
            return;
        }
        miniAppConfigModel.setSelectedPagePath(path, PageCellType.SECONDARY_PAG);
        FragmentTransaction beginTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putAll(getArguments(fragmentActivity));
        bundle.putString("path", path);
        bundle.putString("url", buildMiniPageUrl(miniAppConfigModel.getMiniAppKey(), path, parameters));
        bundle.putInt("htmlTitle", 0);
        bundle.putString("titleText", getNavigationBarTitleText(miniAppType, bundle.getString("url")));
        bundle.putBoolean("is_mini_app_custom_style", isNavigationCustomStyle(miniAppType, bundle.getString("url")));
        JsBridgeFragment jsBridgeFragment = new JsBridgeFragment();
        jsBridgeFragment.setArguments(bundle);
        beginTransaction.add(R.id.fragment_container, jsBridgeFragment, path);
        beginTransaction.commitNowAllowingStateLoss();
        showTargetFragment(fragmentActivity, path);
    }

    // Performs the same steps as showRedirectPage: it parses the secondary entry path, marks it
    // SECONDARY_PAG, adds one fragment tagged with the path and shows it by path.
    public static void showSecondaryPage(FragmentActivity fragmentActivity) {
        if (fragmentActivity == null || ActivityUtils.isActivityDestroyed(fragmentActivity)) {
            return;
        }
        MiniAppType miniAppType = MiniAppPageManagerUtil.getMiniAppType(fragmentActivity);
        MiniAppConfigModel miniAppConfigModel = getMiniAppConfigModel(fragmentActivity, miniAppType);
        if (miniAppConfigModel == null) {
            return;
        }
        Map<String, String> parameters = getParameters(miniAppConfigModel.getSecondaryEntryPagePath());
        String path = parameters.get("url");
        if (TextUtils.isEmpty(path)) {
            return;
        }
        miniAppConfigModel.setSelectedPagePath(path, PageCellType.SECONDARY_PAG);
        FragmentTransaction beginTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        bundle.putAll(getArguments(fragmentActivity));
        bundle.putString("path", path);
        bundle.putString("url", buildMiniPageUrl(miniAppConfigModel.getMiniAppKey(), path, parameters));
        bundle.putInt("htmlTitle", 0);
        bundle.putString("titleText", getNavigationBarTitleText(miniAppType, bundle.getString("url")));
        bundle.putBoolean("is_mini_app_custom_style", isNavigationCustomStyle(miniAppType, bundle.getString("url")));
        JsBridgeFragment jsBridgeFragment = new JsBridgeFragment();
        jsBridgeFragment.setArguments(bundle);
        beginTransaction.add(R.id.fragment_container, jsBridgeFragment, path);
        beginTransaction.commitNowAllowingStateLoss();
        showTargetFragment(fragmentActivity, path);
    }

    // Only sets the entry path and rebuilds the pages through showEntryPage. The path is not
    // checked against the tab list here.
    public static void showSwitchTab(FragmentActivity fragmentActivity, MiniAppType miniAppType, String path) {
        if (fragmentActivity == null || ActivityUtils.isActivityDestroyed(fragmentActivity)) {
            return;
        }
        MiniAppConfigModel miniAppConfigModel = getMiniAppConfigModel(fragmentActivity, miniAppType);
        if (miniAppConfigModel == null) {
            return;
        }
        miniAppConfigModel.setEntryPagePath(path);
        showEntryPage(fragmentActivity, miniAppType);
    }

    // Finds the tab index by exact match of the stripped path in getTabBarPages, using -1 when no
    // tab matches. It does nothing for activities that are not BaseMiniAppActivity or have no
    // config.
    public static void showTargetFragment(FragmentActivity fragmentActivity, String path) {
        if (!(fragmentActivity instanceof BaseMiniAppActivity) || ActivityUtils.isActivityDestroyed(fragmentActivity)) {
            return;
        }
        MiniAppConfigModel miniAppConfigModel = getMiniAppConfigModel(fragmentActivity, MiniAppPageManagerUtil.getMiniAppType(fragmentActivity));
        if (miniAppConfigModel == null) {
            return;
        }
        String targetPagePath = getTargetPagePath(path);
        if (TextUtils.isEmpty(targetPagePath)) {
            return;
        }
        for (int i = 0; i < miniAppConfigModel.getTabBarPages().size(); i++) {
            if (TextUtils.equals(miniAppConfigModel.getTabBarPages().get(i), targetPagePath)) {
                showTargetFragment(fragmentActivity, i, targetPagePath);
                return;
            }
        }
        showTargetFragment(fragmentActivity, -1, targetPagePath);
    }

    // Shows the entry page with the given redirect map and no MiniAppArgument.
    public static void showEntryPage(FragmentActivity fragmentActivity, MiniAppType miniAppType, Map<String, String> map) {
        showEntryPage(fragmentActivity, miniAppType, map, null);
    }

    // The map's "url" entry, if any, is a redirect path that replaces the tab entry path. With no
    // redirect and a tab entry, the navigation bar is laid out for all tabs. A redirect that is a
    // switch-tab path also keeps the bar. Any other redirect hides the bar and clears the tab
    // list, so only that page is built. One fragment per remaining tab is then added, tagged with
    // its index. Example: tabs [a, b, c] with entry a and no map gives fragments "0", "1", "2",
    // and index 0 is selected.
    public static void showEntryPage(FragmentActivity fragmentActivity, MiniAppType miniAppType, Map<String, String> map, MiniAppArgument miniAppArgument) {
        if (fragmentActivity == null || ActivityUtils.isActivityDestroyed(fragmentActivity)) {
            return;
        }
        MiniAppConfigModel miniAppConfigModel = getMiniAppConfigModel(fragmentActivity, miniAppType);
        if (miniAppConfigModel == null) {
            return;
        }
        String entryPagePath = miniAppConfigModel.getTabEntryPagePath();
        if (TextUtils.isEmpty(entryPagePath)) {
            return;
        }
        HashMap<String, String> query = new HashMap<>();
        // The argument's query replaces the empty default and is stored in every page's Bundle as
        // "miniapp_query".
        if (miniAppArgument != null) {
            query = miniAppArgument.query;
        }
        NavigationView navigationView = (NavigationView) fragmentActivity.findViewById(R.id.maia_webkit_miniapp_navigation);
        List<String> tabBarPages = miniAppConfigModel.getTabBarPages();
        String redirectPath = null;
        if (map != null && !map.isEmpty()) {
            redirectPath = map.get("url");
        }
        if (TextUtils.isEmpty(redirectPath) && tabBarPages.contains(entryPagePath)) {
            if (navigationView != null) {
                navigationView.requestLayout(miniAppType, miniAppConfigModel.getMiniAppKey(), miniAppConfigModel.getTabEntryPagePath(), getScreenOrientation(fragmentActivity));
                miniAppConfigModel.setShowNavigationView(true);
            }
        } else {
            if (!TextUtils.isEmpty(redirectPath)) {
                entryPagePath = redirectPath;
            }
            if (navigationView != null) {
                if (MiniAppConfigCenter.isSwitchTabPath(miniAppType, miniAppConfigModel.getMiniAppKey(), entryPagePath)) {
                    navigationView.requestLayout(miniAppType, miniAppConfigModel.getMiniAppKey(), miniAppConfigModel.getTabEntryPagePath(), getScreenOrientation(fragmentActivity));
                    miniAppConfigModel.setShowNavigationView(true);
                } else {
                    // Not a tab page: hide the tab bar and show only the target page
                    navigationView.setVisibility(View.GONE);
                    miniAppConfigModel.setShowNavigationView(false);
                    // Clearing makes the empty-list branch below add only the redirect path, so
                    // the loop builds a single page. When navigationView is null this branch is
                    // not reached and the tab list is kept.
                    tabBarPages.clear();
                }
            }
        }
        // This covers both the cleared list and a config with no tab pages, so at least one page
        // is always built.
        if (tabBarPages.isEmpty()) {
            tabBarPages.add(entryPagePath);
        }
        miniAppConfigModel.setSelectedPagePath(entryPagePath, PageCellType.ENTRY_PAG);
        Bundle arguments = getArguments(fragmentActivity);
        if (arguments == null) {
            arguments = new Bundle();
        }
        FragmentTransaction beginTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabBarPages.size(); i++) {
            String tabPath = tabBarPages.get(i);
            Bundle bundle = new Bundle();
            bundle.putAll(arguments);
            bundle.putString("path", tabPath);
            // The same map goes to every tab, so all tab URLs carry the same query parameters,
            // minus "url".
            bundle.putString("url", buildMiniPageUrl(miniAppConfigModel.getMiniAppKey(), tabPath, map));
            bundle.putInt("htmlTitle", 0);
            bundle.putInt("page_cell_type", PageCellType.ENTRY_PAG.ordinal());
            bundle.putString("titleText", getNavigationBarTitleText(miniAppType, bundle.getString("url")));
            bundle.putBoolean("is_mini_app_custom_style", isNavigationCustomStyle(miniAppType, bundle.getString("url")));
            // Marked as a redirect page only when a redirect path was given and this tab is not
            // the app's index path.
            bundle.putBoolean("is_mini_app_redirect_page", !TextUtils.isEmpty(redirectPath) && !MiniAppConfigCenter.isIndexPath(miniAppType, miniAppConfigModel.getMiniAppKey(), tabPath));
            bundle.putSerializable("miniapp_query", query);
            JsBridgeFragment jsBridgeFragment = new JsBridgeFragment();
            jsBridgeFragment.setArguments(bundle);
            // The tag is the tab's index as a string. showTargetFragment matches it against
            // String.valueOf(index).
            beginTransaction.add(R.id.fragment_container, jsBridgeFragment, String.valueOf(i));
        }
        // Committing now puts the fragments in getFragments() before showTargetFragment reads
        // them.
        beginTransaction.commitNowAllowingStateLoss();
        showTargetFragment(fragmentActivity, entryPagePath);
    }

    // Returns the fragment's own arguments. It returns null when the fragment is null or not
    // added, or its activity is missing or destroyed.
    public static Bundle getArguments(JsBridgeFragment jsBridgeFragment) {
        if (jsBridgeFragment == null || !jsBridgeFragment.isAdded()) {
            return null;
        }
        FragmentActivity activity = jsBridgeFragment.getActivity();
        if (activity == null || ActivityUtils.isActivityDestroyed(activity)) {
            return null;
        }
        return jsBridgeFragment.getArguments();
    }

    // Same lookup as the activity overload, but keyed by the fragment's own "url" argument.
    public static MiniAppConfigModel getMiniAppConfigModel(JsBridgeFragment jsBridgeFragment, MiniAppType miniAppType) {
        Bundle arguments = getArguments(jsBridgeFragment);
        if (arguments == null) {
            return null;
        }
        String url = arguments.getString("url");
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return MiniAppConfigCenter.getConfig(miniAppType, BridgeUtil.getAppKeyFromUrl(url));
    }

    // Finds the FragmentActivity hosting the web view and applies the activity check to it. It
    // returns false when no such activity is found.
    public static boolean isMiniApp(IMaiaWebView iMaiaWebView) {
        FragmentActivity fragmentActivity;
        if (iMaiaWebView == null || (fragmentActivity = ActivityUtils.findActivity(iMaiaWebView.getWebView(), FragmentActivity.class)) == null) {
            return false;
        }
        return isMiniApp(fragmentActivity);
    }

    // Builds "<scheme>://<key>.miniapp/dist/<path>.html" and adds a leading slash to path when it
    // is missing. Example: "abc" and "pages/home" give ".../abc.miniapp/dist/pages/home.html".
    // path must not be null.
    public static String buildMiniPageUrl(String miniAppKey, String path) {
        StringBuilder append = new StringBuilder().append("longfor://").append(miniAppKey).append(".miniapp").append("/").append("dist");
        if (!path.startsWith("/")) {
            path = "/" + path;
        }
        return append.append(path).append(".html").toString();
    }

    // Selects the tab in the NavigationView first, then shows or hides tagged JsBridgeFragments in
    // one transaction and fires the page lifecycle. Untagged fragments and fragments of other
    // types are never touched.
    public static void showTargetFragment(FragmentActivity fragmentActivity, int index, String path) {
        if (!(fragmentActivity instanceof BaseMiniAppActivity) || ActivityUtils.isActivityDestroyed(fragmentActivity)) {
            return;
        }
        MiniAppConfigModel miniAppConfigModel = getMiniAppConfigModel(fragmentActivity, MiniAppPageManagerUtil.getMiniAppType(fragmentActivity));
        if (miniAppConfigModel == null) {
            return;
        }
        NavigationView navigationView = ((BaseMiniAppActivity) fragmentActivity).getNavigationView();
        if (navigationView != null) {
            navigationView.setCurrentViewSelected(index);
        }
        FragmentManager supportFragmentManager = fragmentActivity.getSupportFragmentManager();
        List<Fragment> fragments = supportFragmentManager.getFragments();
        // With no fragments there is no transaction and no lifecycle call.
        if (fragments.isEmpty()) {
            return;
        }
        String targetPagePath = getTargetPagePath(path);
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // Both indexes default to 0. When no JsBridgeFragment is currently visible, the fragment
        // at index 0 is treated as the previous page.
        int shownIndex = 0;
        int visibleIndex = 0;
        for (int i = 0; i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof JsBridgeFragment) {
                // isVisible is read before the commit, so it reflects the page that was showing
                // before this switch. If several pages are visible, the last one wins.
                if (fragment.isVisible()) {
                    visibleIndex = i;
                }
                String tag = fragment.getTag();
                if (!TextUtils.isEmpty(tag)) {
                    // With a tab bar only the selected tab stays visible; otherwise every page is shown
                    if (index != -1 && miniAppConfigModel.isShowNavigationView()) {
                        if (TextUtils.equals(tag, String.valueOf(index))) {
                            transaction.show(fragment);
                            shownIndex = i;
                        } else {
                            transaction.hide(fragment);
                        }
                    } else {
                        transaction.show(fragment);
                        shownIndex = i;
                    }
                    ((JsBridgeFragment) fragment).setSelectedPagePath(targetPagePath);
                }
            }
        }
        // Committing now applies the new visibility before the lifecycle callbacks run.
        transaction.commitNowAllowingStateLoss();
        // Example: tags "0", "1", "2" with "0" visible and index 2 give visibleIndex 0 and
        // shownIndex 2. Tab 0 gets onHide, and tab 2 gets onShow with tab 0's path.
        executeSwitchTabLifeCycle(fragments, visibleIndex, shownIndex);
    }
}
