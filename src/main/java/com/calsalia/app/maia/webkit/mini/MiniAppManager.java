/*
 * Loads a mini app's package and configuration and reports the result through LoadCallback.
 * startLoad picks one of three paths: a cache-only load; an immediate load of a cached official
 * package plus a background update; or an update first, whose completion triggers the config load.
 * startLoadConfig reads app.js, app.json and each page's json on an executor thread, then either
 * reports success itself or first fetches the JS SDK through startLoadJsSdk. Success is always
 * posted to the main thread. Failures arrive on the caller's thread or on whatever thread the
 * update and SDK providers call back on. sMiniAppUnpackMap is the shared static state and flags,
 * per key, whether an update task is running.
 */
package com.calsalia.app.maia.webkit.mini;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.calsalia.app.maia.base.util.ActivityUtils;
import com.calsalia.app.maia.base.util.ExecutorUtils;
import com.calsalia.app.maia.base.util.GsonUtils;
import com.calsalia.app.maia.core.util.FileUtils;
import com.calsalia.app.maia.core.util.MainThreadPostUtils;
import com.calsalia.app.maia.webkit.mini.cache.MiniAppCache;
import com.calsalia.app.maia.webkit.mini.model.MiniAppConfigModel;
import com.calsalia.app.maia.webkit.mini.model.MiniAppInfo;
import com.calsalia.app.maia.webkit.mini.model.MiniAppJsonModel;
import com.calsalia.app.maia.webkit.mini.model.MiniAppPageModel;
import com.calsalia.app.maia.webkit.mini.statistics.MiniAppStatistics;
import com.calsalia.app.maia.webkit.mini.update.MiniAppLoadJsSdkProvider;
import com.calsalia.app.maia.webkit.mini.update.MiniAppUpdateProvider;
import com.calsalia.app.maia.webkit.offline.BridgeOffLineStatus;
import com.calsalia.app.maia.webkit.util.MiniAppUtils;
import com.calsalia.app.maia.webkit.view.loading.MiniAppSplashView;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 *  小程序管理器
 */
public class MiniAppManager {

    /**
     * Set to true when an update task starts for a key and back to false when it completes. This
     * class never removes keys.
     */
    public static Map<String, Boolean> sMiniAppUnpackMap = new ConcurrentHashMap<>();

    /**
     * Initialization-on-demand holder: the JVM creates the single instance on the first
     * getInstance() call, and class initialization makes that thread-safe without locking.
     */
    public static class Holder {
        private static final MiniAppManager mInstance = new MiniAppManager();

        private Holder() {
        }
    }

    public static MiniAppManager getInstance() {
        return Holder.mInstance;
    }

    private MiniAppManager() {

    }

    /**
     * 开始检测升级
     *
     * @param activity          上下文
     * @param miniAppKey        小程序key
     * @param miniAppName       小程序名称
     * @param miniAppIcon       小程序图片
     * @param splashView        loading界面
     * @param isLoadConfig      是否加载配置
     */
    private void startCheckUpdate(final FragmentActivity activity, final String miniAppKey,
                                  final String miniAppName, final String miniAppIcon, final MiniAppSplashView splashView,
                                  final boolean isLoadConfig, final LoadCallback loadCallback) {
        // Runs the update task for this key. When isLoadConfig is false, the task here only
        // touches the unpack flag and the name/icon metadata, and loadCallback is never used.
        MiniAppUpdateProvider.get(activity, miniAppKey).startTask(new MiniAppUpdateProvider.LoadWatcher() {
            @Override
            public void onStart() {
                // 标记当前小程序是否正在解压
                sMiniAppUnpackMap.put(miniAppKey, true);
            }

            @Override
            public void onLoadResources(int appType, String appName, String imageName) {
                // A non-empty name passed by the caller wins over the package's appName, for both
                // the splash and the cache. The cache is written only when it has no name yet or
                // appType is 0. For example, with an empty caller name, appName "Shop", appType 1
                // and cached name "Mall", the splash shows "Shop" but the cache keeps "Mall".
                if (TextUtils.isEmpty(miniAppName)) {
                    if (splashView != null) {
                        splashView.setName(appName);
                    }
                    if (TextUtils.isEmpty(MiniAppCache.getName(miniAppKey, ""))
                            || appType == 0) {
                        MiniAppCache.saveName(miniAppKey, appName);
                    }
                } else {
                    if (splashView != null) {
                        splashView.setName(miniAppName);
                    }
                    if (TextUtils.isEmpty(MiniAppCache.getName(miniAppKey, ""))
                            || appType == 0) {
                        MiniAppCache.saveName(miniAppKey, miniAppName);
                    }
                }
                // Icons follow the same rule as names: the caller's icon first, otherwise the
                // package's imageName, and the cache is written only if it is empty or appType is
                // 0.
                if (TextUtils.isEmpty(miniAppIcon)) {
                    if (splashView != null) {
                        splashView.setIcon(imageName);
                    }
                    if (TextUtils.isEmpty(MiniAppCache.getIcon(miniAppKey, ""))
                            || appType == 0) {
                        MiniAppCache.saveIcon(miniAppKey, imageName);
                    }
                } else {
                    if (splashView != null) {
                        splashView.setIcon(miniAppIcon);
                    }
                    if (TextUtils.isEmpty(MiniAppCache.getIcon(miniAppKey, ""))
                            || appType == 0) {
                        MiniAppCache.saveIcon(miniAppKey, miniAppIcon);
                    }
                }
            }

            @Override
            public void onComplete(File rootFile, String version, BridgeOffLineStatus status) {
                // The flag is cleared before the isLoadConfig check, so it is reset even for
                // background updates.
                sMiniAppUnpackMap.put(miniAppKey, false);
                if (!isLoadConfig) {
                    return;
                }
                if (rootFile != null && rootFile.exists()) {
                    // The config load runs asynchronously, so the version statistic is recorded
                    // before the config has actually been read.
                    startLoadConfig(activity, miniAppKey, rootFile, false, loadCallback);
                    MiniAppStatistics.setMiniAppNowVersion(miniAppKey, version);
                } else {
                    if (loadCallback != null) {
                        // This is called directly on the provider's callback thread, not posted to
                        // the main thread, and downloadPkg is false here.
                        loadCallback.onFailed(status.getCode(), status.getStatus(), status.getMessage(), false);
                    }
                }
            }
        });
    }

    /**
     * 加载小程序配置、js文件
     *
     * @param activity      上下文
     * @param miniAppKey    小程序key
     * @param miniAppFile   文件地址
     * @param isCacheVersion    是否为缓存的版本
     * @param loadCallback  加载回调
     */
    private void startLoadConfig(final FragmentActivity activity, final String miniAppKey,
                                 final File miniAppFile, final boolean isCacheVersion, final LoadCallback loadCallback) {
        // All file reading and JSON parsing run off the main thread. Results reach the caller
        // through MainThreadPostUtils or through startLoadJsSdk.
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                // 读取 app.js
                String appJsStr = FileUtils.readTextFile(new File(miniAppFile, "app.js"));
                // 读取 app.json
                String appJsonStr = FileUtils.readTextFile(new File(miniAppFile, "app.json"));
                // 配置文件
                final MiniAppConfigModel configModel = new MiniAppConfigModel(miniAppKey);
                MiniAppJsonModel appJsonModel = null;
                if (!TextUtils.isEmpty(appJsonStr)) {
                    appJsonModel = GsonUtils.fromJson(appJsonStr, MiniAppJsonModel.class);
                }
                if (appJsonModel != null) {
                    configModel.setAppJson(appJsonModel);
                }
                // app.json 缺失或解析失败时不再继续加载，交由 onSuccess 的 isValidAppJson 检查报告失败
                if (appJsonModel == null) {
                    MainThreadPostUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loadCallback != null) {
                                loadCallback.onSuccess(configModel, appJsStr, isCacheVersion);
                            }
                        }
                    });
                    return;
                }
                List<String> configPageList = appJsonModel.getPages();
                // 遍历所有页面配置文件
                for (String page : configPageList) {
                    // Each page entry is a path relative to the package root with .json appended;
                    // for example, page "pages/home/index" reads <root>/pages/home/index.json.
                    // Pages whose file gives empty text or no model are skipped, so the config can
                    // hold fewer pages than app.json lists.
                    String pageStr = FileUtils.readTextFile(new File(miniAppFile, page + ".json"));
                    if (TextUtils.isEmpty(pageStr)) {
                        continue;
                    }
                    MiniAppPageModel pageModel = GsonUtils.fromJson(pageStr, MiniAppPageModel.class);
                    if (pageModel == null) {
                        continue;
                    }
                    configModel.addPage(page, pageModel);
                }
                // A non-empty library download URL means the JS SDK has to be fetched first, so in
                // that case startLoadJsSdk reports success instead of this method.
                if (!TextUtils.isEmpty(configModel.getAppJson().getLibDownloadUrl())) {
                    startLoadJsSdk(activity, configModel, appJsStr, isCacheVersion, loadCallback);
                } else {
                    MainThreadPostUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            if (loadCallback != null) {
                                loadCallback.onSuccess(configModel, appJsStr, isCacheVersion);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 开始加载小程序
     *
     * @param activity          上下文
     * @param miniAppKey        小程序key
     * @param miniAppName       小程序名称
     * @param miniAppIcon       小程序图片地址
     * @param layoutLoading     loading布局view
     * @param loadType          加载类型
     * @param loadCallback      加载回调
     */
    public void startLoad(final FragmentActivity activity, final String miniAppKey, final String miniAppName,
                          final String miniAppIcon, final MiniAppSplashView layoutLoading, int loadType, final LoadCallback loadCallback) {
        // onStart is called synchronously on the caller's thread before any checks, so it fires
        // even when the load fails at once.
        if (loadCallback != null) {
            loadCallback.onStart();
        }
        File miniCacheFile = MiniAppUtils.getMiniAppRootFile(miniAppKey);
        // A cached version counts only if the package directory exists and the stored version type
        // is official. An unset type defaults to official, so an existing directory with no
        // recorded type counts.
        final boolean isCacheVersion = miniCacheFile != null && miniCacheFile.exists() && MiniAppCache.getVersionType(miniAppKey, MiniAppInfo.MINIAPP_TYPE_OFFICIAL) == MiniAppInfo.MINIAPP_TYPE_OFFICIAL;
        if (activity == null || ActivityUtils.isActivityDestroyed(activity)) {
            if (loadCallback != null) {
                // Here downloadPkg is the inverse of isCacheVersion, so it is true whenever there
                // is no usable official cache.
                loadCallback.onFailed(1000, 1000, "Failed to get FragmentActivity context", !isCacheVersion);
            }
        } else {
            // loadType 1 loads only from the local package and never starts an update. It passes
            // isCacheVersion as true even when the stored version type is not official.
            if (loadType == 1) {
                if (miniCacheFile != null && miniCacheFile.exists()) {
                    startLoadConfig(activity, miniAppKey, miniCacheFile, true, loadCallback);
                } else if (loadCallback != null) {
                    loadCallback.onFailed(1001, 1001, "File does not exist", false);
                }
            } else {
                // The temp version code (default "0") is recorded as the old version before either
                // branch runs.
                String tempVersionCode = String.valueOf(MiniAppCache.getTempVersionCode(miniAppKey, String.valueOf(0)));
                MiniAppStatistics.setMiniAppOldVersion(miniAppKey, tempVersionCode);
                // This is the same test as isCacheVersion. With a usable cache, the app opens from
                // it at once and the update runs with no callback, so the update's outcome never
                // reaches loadCallback.
                if (miniCacheFile != null && miniCacheFile.exists() && MiniAppCache.getVersionType(miniAppKey, MiniAppInfo.MINIAPP_TYPE_OFFICIAL) == MiniAppInfo.MINIAPP_TYPE_OFFICIAL) {
                    MiniAppStatistics.setMiniAppNowVersion(miniAppKey, tempVersionCode);
                    startLoadConfig(activity, miniAppKey, miniCacheFile, true, loadCallback);
                    startCheckUpdate(activity, miniAppKey, miniAppName, miniAppIcon, layoutLoading, false, null);
                } else {
                    // Without a usable cache, the update has to finish before the config can load,
                    // and its completion drives loadCallback.
                    startCheckUpdate(activity, miniAppKey, miniAppName, miniAppIcon, layoutLoading, true, loadCallback);
                }
            }
        }
    }

    /**
     * 加载js sdk
     *
     * @param activity      上下文
     * @param configModel   小程序配置文件model
     * @param appJsStr      app.js文件内容
     * @param isCacheVersion    是否为缓存版本
     * @param loadCallback      加载回调
     */
    public void startLoadJsSdk(final FragmentActivity activity, final MiniAppConfigModel configModel,
                               final String appJsStr, final boolean isCacheVersion, final LoadCallback loadCallback) {
        // Success is posted to the main thread. Failure is forwarded directly on the provider's
        // thread, with downloadPkg set to isCacheVersion.
        MiniAppLoadJsSdkProvider.get(activity, configModel.getAppJson()).startTask(new MiniAppLoadJsSdkProvider.LoadWatcher() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File rootFile, String version) {
                MainThreadPostUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loadCallback != null) {
                            loadCallback.onSuccess(configModel, appJsStr, isCacheVersion);
                        }
                    }
                });
            }

            @Override
            public void onFailed(BridgeOffLineStatus status) {
                if (loadCallback != null) {
                    loadCallback.onFailed(status.getCode(), status.getStatus(), status.getMessage(), isCacheVersion);
                }
            }
        });
    }

    /**
     * onSuccess always arrives on the main thread. The last argument of onFailed is false,
     * isCacheVersion, or the inverse of isCacheVersion, depending on which step failed.
     */
    public interface LoadCallback {
        void onStart();

        void onSuccess(MiniAppConfigModel configModel, String jsStr, boolean isCacheVersion);

        void onFailed(int httpCode, int status, String message, boolean downloadPkg);
    }
}
