/*
 * Checks a server for a newer offline web package for one app key, downloads the zip, verifies its
 * MD5, unzips it on a background thread and reports the outcome to a LoadWatcher. Control starts
 * in startTask, which validates the parsed uri and storage permission. runTask() then records the
 * locally cached version and path, and startCheckUpdate posts the version check. If a newer
 * version is offered, an already downloaded zip with a matching MD5 is reused; otherwise the zip
 * is downloaded, and runTask(File) hands it to this AsyncTask. The version-check callback fills
 * the mNewVersion* fields, which doInBackground later reads, so the unzip step depends on that
 * order. The static updateHtmlVersion promotes the temporary version to the saved one and removes
 * other version directories.
 */
package com.calsalia.app.maia.webkit.offline;

import android.Manifest;
import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calsalia.app.maia.base.biz.service.HttpService;
import com.calsalia.app.maia.base.common.http.HttpOpt;
import com.calsalia.app.maia.base.common.http.HttpResponse;
import com.calsalia.app.maia.base.common.http.ProgressEvent;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.ActivityUtils;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.base.util.NetUtils;
import com.calsalia.app.maia.base.util.PermissionUtils;
import com.calsalia.app.maia.base.util.PhoneUtils;
import com.calsalia.app.maia.core.util.CommonUtils;
import com.calsalia.app.maia.core.util.DigestUtils;
import com.calsalia.app.maia.core.util.FileUtils;
import com.calsalia.app.maia.core.util.MainThreadPostUtils;
import com.calsalia.app.maia.core.util.StringUtils;
import com.calsalia.app.maia.webkit.common.WebkitSharp;
import com.calsalia.app.maia.webkit.directory.DirectoryTypeOfUpdate;
import com.calsalia.app.maia.webkit.util.BridgeUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * AsyncTask whose input is the downloaded zip File. Its result is either a BridgeOffLineStatus on
 * failure or the File of the unzipped entry page on success, and onPostExecute branches on which
 * type it received. An instance can be executed only once, so one update check needs a new
 * instance from get().
 */
public class BridgeOffLineProvider extends AsyncTask<File, Void, Object> {

    /**
     * Both permissions are checked together with checkPermissionAllGranted, so each one must be
     * granted for the no-request path to be taken.
     */
    private static final String[] PERMISSIONS = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, //允许程序写入扩展存储,如SD卡上解压文件
            Manifest.permission.READ_EXTERNAL_STORAGE}; //允许程序从外部存储读取文件

    /**
     * Only one of these two references is set, depending on which factory was used. They are weak
     * so the provider does not hold on to the page, and getRxPermissions tries the activity first.
     */
    private WeakReference<FragmentActivity> mActivityWeakReference;
    private WeakReference<Fragment> mFragmentWeakReference;

    /**
     * May be null after parsing; startTask reports that as PARAM_URI_ERROR before anything else
     * reads it. It supplies the app key and the relative file path used throughout.
     */
    private BridgeLocalOfflineModel mBridgeLocalOfflineModel;
    private UnZipListener mUnZipProgressListener;
    private DownloadProgressListener mDownloadProgressListener;
    private CheckVersionListener mCheckVersionListener;
    private LoadWatcher mWatcher;
    /**
     * Time of the last download progress event that was passed on, used by isShieldInvalidData to
     * throttle updates; it starts at 0, so the first event always passes.
     */
    private long mTimeMillis;

    private PageLoadListener mPageLoadListener;
    /**
     * Set by runTask(). It is empty, with the version reset to "0", when no local page exists.
     * Failure paths give it back to the watcher so the caller can keep showing the existing
     * package.
     */
    private String mCurrentHtmlPath;
    private String mCurrentHtmlVersion;
    /**
     * The new-version fields are assigned only in the version-check success callback once the
     * server data is valid; doInBackground and the download callbacks read them afterwards.
     */
    private String mNewVersionZipDirectory;   //新版本压缩包所在根目录
    private String mNewVersionUnzipDirectory; //新版本压缩包解压所在根目录
    private String mNewVersionZipPath;        //新版本压缩包路径
    private String mNewHtmlVersionCode;       //版本号
    private String mNewHtmlUrl;

    /**
     * Factories that build a provider bound to an activity or to a fragment, and parse the offline
     * uri.
     */
    public static BridgeOffLineProvider get(FragmentActivity activity, String uri) {
        return new BridgeOffLineProvider(activity, uri);
    }

    public static BridgeOffLineProvider get(Fragment fragment, String uri) {
        return new BridgeOffLineProvider(fragment, uri);
    }

    private BridgeOffLineProvider(FragmentActivity activity, String uri) {
        this.mActivityWeakReference = new WeakReference<>(activity);
        this.mBridgeLocalOfflineModel = BridgeLocalOfflineModel.parse(uri);
    }

    private BridgeOffLineProvider(Fragment fragment, String uri) {
        this.mFragmentWeakReference = new WeakReference<>(fragment);
        this.mBridgeLocalOfflineModel = BridgeLocalOfflineModel.parse(uri);
    }

    /**
     * 检查剩余空间后解压新版本压缩包, 成功后删除压缩包所在目录
     */
    @Override
    public Object doInBackground(File... params) {
        // A null or empty argument list falls through to ZIP_NO_EXIST at the end.
        if (params != null && params.length > 0) {
            boolean isZip = false;

            //验证传入的文件是否为新版本压缩包
            for (File param : params) {
                // Proceeds only if a passed file has exactly the absolute path computed for the
                // new version's zip; this is a plain string comparison.
                if (param != null && TextUtils.equals(param.getAbsolutePath(), mNewVersionZipPath)) {
                    isZip = true;
                    break;
                }
            }
            if (!isZip) {
                return BridgeOffLineStatus.ZIP_NO_EXIST;
            }

            LogUtils.e("正在检查手机剩余空间...");
            // The compressed size is taken as the space needed, and a tie counts as not enough.
            // Example: a 5,000,000 byte zip with 4,000,000 bytes free returns MEMORY_NO_ENOUGH.
            long zipSize = FileUtils.getFileSize(mNewVersionZipPath);
            long freeSize = getSDFreeSize();
            if (zipSize >= freeSize) {
                LogUtils.e("手机剩余空间：" + freeSize / 1024 + "kb, zip占用空间: " + zipSize / 1024 + "kb, 内存不足");
                return BridgeOffLineStatus.MEMORY_NO_ENOUGH;
            } else {
                LogUtils.e("手机剩余空间：" + freeSize / 1024 + "kb, zip占用空间: " + zipSize / 1024 + "kb, 内存充足");
            }

            LogUtils.e("开始解压...");
            long startTime = System.currentTimeMillis();
            // Progress from this first UTF-8 attempt is passed on to the optional unzip listener.
            // The GBK retry below uses the overload without a listener, so nothing is passed on
            // for it.
            boolean unZipSucceed = FileUtils.unZipFolder(mNewVersionZipPath, mNewVersionUnzipDirectory, "UTF-8", new FileUtils.UnZipListener() {
                @Override
                public void onStart() {
                    if (mUnZipProgressListener != null) {
                        mUnZipProgressListener.onStart();
                    }
                }

                @Override
                public void onProgress(int progress) {
                    if (mUnZipProgressListener != null) {
                        mUnZipProgressListener.onProgress(progress);
                    }
                }

                @Override
                public void onSuccess() {
                    if (mUnZipProgressListener != null) {
                        mUnZipProgressListener.onSuccess();
                    }
                }

                @Override
                public void onFail(Exception ex) {
                    if (mUnZipProgressListener != null) {
                        mUnZipProgressListener.onFail(ex);
                    }
                }
            });
            long endTime = System.currentTimeMillis();
            LogUtils.e("解压结束|" + unZipSucceed + "|" + (endTime - startTime));
            // Partial output from the failed UTF-8 attempt is removed first so the GBK attempt
            // starts from an empty target directory.
            if (!unZipSucceed) {
                //UTF-8解压失败, 清理后改用GBK编码重新解压
                if (FileUtils.isFolderExist(mNewVersionUnzipDirectory)) {
                    FileUtils.deleteDir(mNewVersionUnzipDirectory);
                }
                unZipSucceed = FileUtils.unZipFolder(mNewVersionZipPath, mNewVersionUnzipDirectory, "GBK");
            }

            // When both encodings fail, the zip and unzip directories are deleted so the next
            // check starts with a fresh download.
            if (!unZipSucceed) {
                LogUtils.e("非常遗憾，解压失败");

                if (FileUtils.isFolderExist(mNewVersionZipDirectory)) {
                    FileUtils.deleteDir(mNewVersionZipDirectory);
                    LogUtils.e("删除 file://" + mNewVersionZipDirectory);
                }
                if (FileUtils.isFolderExist(mNewVersionUnzipDirectory)) {
                    FileUtils.deleteDir(mNewVersionUnzipDirectory);
                    LogUtils.e("删除 file://" + mNewVersionUnzipDirectory);
                }

                return BridgeOffLineStatus.ZIP_DECOMPRESSION_FAIL;
            } else {
                LogUtils.e("非常棒，解压成功，" + mBridgeLocalOfflineModel.getFilePath() + "可以正常使用噢!");
            }

            // On success only the zip's directory is removed; the unzipped version directory is
            // kept and becomes the page source.
            if (FileUtils.isFolderExist(mNewVersionZipDirectory)) {
                FileUtils.deleteDir(mNewVersionZipDirectory);
                LogUtils.e("删除已下载的zip文件所在目录, file://" + mNewVersionZipDirectory);
            }

            // The path is the unzip directory string followed directly by getFilePath(), with no
            // separator added here.
            return new File(mNewVersionUnzipDirectory + mBridgeLocalOfflineModel.getFilePath());
        }
        return BridgeOffLineStatus.ZIP_NO_EXIST;
    }

    /**
     * 根据解压结果上报并回调 LoadWatcher, 成功时保存新版本号
     */
    @Override
    public void onPostExecute(Object obj) {
        super.onPostExecute(obj);

        // Only three statuses map to a failure tag for reporting, and any other status is passed
        // to the watcher without a report. The watcher receives the current path and version, not
        // the new ones, because the update did not land.
        if (obj instanceof BridgeOffLineStatus) {
            BridgeOffLineStatus status = (BridgeOffLineStatus) obj;
            String errorStatus = "";
            switch (status) {
                case ZIP_NO_EXIST:
                    errorStatus = "other";
                    break;
                case MEMORY_NO_ENOUGH:
                    errorStatus = "disk";
                    break;
                case ZIP_DECOMPRESSION_FAIL:
                    errorStatus = "unzip";
                    break;
                default:
                    break;
            }
            if (!TextUtils.isEmpty(errorStatus)) {
                WebkitSharp.maiaFAppUpFail(mBridgeLocalOfflineModel.getAppKey(), errorStatus, status.getStatus(), status.getMessage());
            }

            mWatcher.onComplete(TextUtils.isEmpty(mCurrentHtmlPath) ? null : new File(mCurrentHtmlPath), mCurrentHtmlVersion, status);
        }


        // The new version is saved only as the temporary version here; updateHtmlVersion later
        // promotes it to the saved version.
        if (obj instanceof File) {
            WebkitSharp.maiaFAppUpSuccess(mBridgeLocalOfflineModel.getAppKey());
            BridgeOffLineCache.saveTempHtmlVersion(mBridgeLocalOfflineModel.getAppKey(), mNewHtmlVersionCode);

            mWatcher.onComplete((File) obj, mNewHtmlVersionCode, BridgeOffLineStatus.UPDATED);
        }
        LogUtils.e("检测完成");
    }

    /**
     * 校验参数和权限后, 读取本地离线版本并检查更新
     */
    public void startTask(LoadWatcher watcher) {
        // Stored before any check because the completion paths, including the permission callback
        // and the network callbacks, report through this field.
        mWatcher = watcher;
        watcher.onStart();
        LogUtils.e("开始检测...");

        // A failed parse and an invalid model both end the task at once, with no file and no
        // version.
        if (mBridgeLocalOfflineModel == null || !mBridgeLocalOfflineModel.isValidData()) {
            mWatcher.onComplete(null, null, BridgeOffLineStatus.PARAM_URI_ERROR);
            LogUtils.e("参数LocalOfflineUri不合法");
            return;
        }

        // Runtime permissions exist only from API 23, so older devices always take runTask()
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtils.checkPermissionAllGranted(GlobalConfig.getApplication(), PERMISSIONS)) {
            //请求动态权限
            runTaskAfterRequestPermission();
        } else {
            //不需要请求权限, 直接执行任务
            runTask();
        }
    }

    private void runTask() {
        // The cached temporary version defaults to "0" when none has been stored.
        mCurrentHtmlVersion = BridgeOffLineCache.getTempHtmlVersion(mBridgeLocalOfflineModel.getAppKey(), String.valueOf(0));
        String newHtmlPath = getDirectory(mCurrentHtmlVersion, DirectoryTypeOfUpdate.OFFLINE) + mBridgeLocalOfflineModel.getFilePath();
        mCurrentHtmlPath = newHtmlPath;

        // 本地离线文件不存在时, 回退到默认版本
        if (!FileUtils.isFileExist(newHtmlPath)) {
            mCurrentHtmlVersion = String.valueOf(0);
            mCurrentHtmlPath = "";
        }
        // Written back so the check request, which reads the cache again, sends the same version
        // that was just chosen.
        BridgeOffLineCache.saveTempHtmlVersion(mBridgeLocalOfflineModel.getAppKey(), mCurrentHtmlVersion);
        startCheckUpdate();
    }

    @SuppressLint("CheckResult")
    private void runTaskAfterRequestPermission() {
        // Null means the activity is destroyed and the fragment is gone or not added, so there is
        // no host that can show the permission dialog.
        RxPermissions rxPermissions = getRxPermissions();
        if (rxPermissions == null) {
            mWatcher.onComplete(null, null, BridgeOffLineStatus.ACTIVITY_HAS_DESTROY);
            LogUtils.e("当前页面已销毁");
            LogUtils.e("检测完成");
            return;
        }

        // 判断路径是否在sdcard上
        if (!FileUtils.isPathOnSdcard(DirectoryTypeOfUpdate.getRootAbsolutePath(String.valueOf(0)))) {
            //不在sdcard上 , 不需要申请权限
            runTask();
        } else {
            //在sdcard上, 申请权限
            rxPermissions.request(PERMISSIONS)
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean granted) {
                            // This runs when the user answers the dialog; granting resumes the
                            // normal flow through runTask().
                            if (granted) {
                                runTask();
                            } else {
                                mWatcher.onComplete(null, null, BridgeOffLineStatus.NO_PERMISSIONS);
                                LogUtils.e("未申请权限");
                                LogUtils.e("检测完成");

                                MainThreadPostUtils.toast("请开启权限");
                            }
                        }
                    });
        }
    }

    /**
     * 需要先请求手机写入sd卡/读取sd卡权限
     */
    private RxPermissions getRxPermissions() {
        // Builds RxPermissions from the live activity if there is one, otherwise from an added
        // fragment, and returns null when neither is available.
        RxPermissions rxPermissions = null;
        if (mActivityWeakReference != null) {
            FragmentActivity activity = mActivityWeakReference.get();
            if (!ActivityUtils.isActivityDestroyed(activity)) {
                rxPermissions = new RxPermissions(activity);
            }
        }
        if (rxPermissions == null && mFragmentWeakReference != null) {
            Fragment fragment = mFragmentWeakReference.get();
            if (fragment != null && fragment.isAdded()) {
                rxPermissions = new RxPermissions(fragment);
            }
        }

        return rxPermissions;
    }

    /**
     * Free bytes equal available blocks times block size, for example 1000 blocks of 4096 bytes
     * give 4,096,000. A null root returns 0, which makes every zip fail the space check because
     * zipSize >= 0.
     */
    private long getSDFreeSize() {
        long freeSpace = 0;
        File rootDirectory = FileUtils.getRootPath(GlobalConfig.getApplication());
        if (rootDirectory == null) {
            return freeSpace;
        }
        StatFs statFs = new StatFs(rootDirectory.getPath());
        long bytesAvailable = statFs.getBlockSize();
        freeSpace = statFs.getAvailableBlocks() * bytesAvailable;
        return freeSpace;
    }

    /**
     * 构造指定版本的目录, 版本为空时默认为0
     */
    private String getDirectory(String dir, DirectoryTypeOfUpdate type) {
        // An empty version becomes "0". The result is the app's resource path for the given type,
        // a separator, and the version, so version "12" gives that path plus "/12".
        if (TextUtils.isEmpty(dir)) {
            dir = String.valueOf(0);
        }
        String metaDirectory = BridgeUtil.getOpenResourcesAbsolutePath(mBridgeLocalOfflineModel.getAppKey(), type);
        return metaDirectory + File.separator + dir;
    }

    private void startCheckUpdate() {
        // The check event is reported before the network test, so an offline device still records
        // a check followed by a failure.
        WebkitSharp.maiaFAppCheck(mBridgeLocalOfflineModel.getAppKey());

        if (!NetUtils.isNetworkConnected()) {
            LogUtils.e("网络未连接");
            LogUtils.e("检测完成");

            if (mWatcher != null) {
                mWatcher.onComplete(TextUtils.isEmpty(mCurrentHtmlPath) ? null : new File(mCurrentHtmlPath), mCurrentHtmlVersion, BridgeOffLineStatus.NET_NO_CONNECT);
            }

            WebkitSharp.maiaFAppCheckFail(mBridgeLocalOfflineModel.getAppKey(), "network", BridgeOffLineStatus.NET_NO_CONNECT.getStatus(), BridgeOffLineStatus.NET_NO_CONNECT.getMessage());
            return;
        }

        HttpService httpService = RouteProvider.getInstance().getService(HttpService.class);
        // Common headers for this request, with the API key header added only when one is
        // configured.
        Map<String, Object> headers = CommonUtils.commonModuleParamsMap("3.2.3.1");
        String apiKey = BridgeOffLineRequestType.get().getApiKey();
        if (!TextUtils.isEmpty(apiKey)) {
            headers.put("X-Gaia-Api-Key", apiKey);
        }

        Map<String, Object> params = new HashMap<>();
        String deviceId = PhoneUtils.getDeviceId(GlobalConfig.getApplication());
        if (!TextUtils.isEmpty(deviceId)) {
            params.put("deviceId", deviceId);
        }
        params.put("fastAppKey", mBridgeLocalOfflineModel.getAppKey());
        // The cache holds the version that runTask() just wrote, so the server compares against
        // the package actually present.
        params.put("versionCode", BridgeOffLineCache.getTempHtmlVersion(mBridgeLocalOfflineModel.getAppKey(), String.valueOf(0)));
        String url = BridgeOffLineRequestType.get().getCheckVersionUpdateUri();
        httpService.post(url, headers, params, new HttpResponse<BridgeOffLineCheckVersionModel>() {
            // Shared completion for this request: an empty path becomes a null File, then the
            // status message is logged.
            private void onComplete(String htmlPath, String htmlVersion, BridgeOffLineStatus status) {
                if (mWatcher != null) {
                    mWatcher.onComplete(TextUtils.isEmpty(htmlPath) ? null : new File(htmlPath), htmlVersion, status);
                }

                LogUtils.e(status.getMessage());
                LogUtils.e("检测完成");
            }

            @Override
            public void onStart(io.reactivex.disposables.Disposable disposable) {
                super.onStart(disposable);
                if (mCheckVersionListener != null) {
                    mCheckVersionListener.onStart();
                }
            }

            @Override
            public void onSucceed(BridgeOffLineCheckVersionModel model) {
                // A missing body or a non-zero code is treated as bad data, and the current
                // package is kept.
                if (model == null || model.getCode() != 0) {
                    onComplete(mCurrentHtmlPath, mCurrentHtmlVersion, BridgeOffLineStatus.CHECK_UPDATE_RETURN_DATA_ERROR);
                    WebkitSharp.maiaFAppCheckFail(mBridgeLocalOfflineModel.getAppKey(), "other", BridgeOffLineStatus.CHECK_UPDATE_RETURN_DATA_ERROR.getStatus(), BridgeOffLineStatus.CHECK_UPDATE_RETURN_DATA_ERROR.getMessage() + " model == null || model.getCode() != 0");
                    return;
                }

                BridgeOffLineCheckVersionModel.CheckVersionDataModel dataModel = model.getData();
                if (dataModel == null) {
                    onComplete(mCurrentHtmlPath, mCurrentHtmlVersion, BridgeOffLineStatus.CHECK_UPDATE_RETURN_DATA_ERROR);
                    WebkitSharp.maiaFAppCheckFail(mBridgeLocalOfflineModel.getAppKey(), "other", BridgeOffLineStatus.CHECK_UPDATE_RETURN_DATA_ERROR.getStatus(), BridgeOffLineStatus.CHECK_UPDATE_RETURN_DATA_ERROR.getMessage() + " dataModel == null");
                    return;
                }

                // Zero means the server has no newer version, so the watcher is told KEEP with the
                // current path and version.
                if (dataModel.getHaveNewVersion() == 0) {
                    //后台判定为无更新
                    onComplete(mCurrentHtmlPath, mCurrentHtmlVersion, BridgeOffLineStatus.KEEP);
                    WebkitSharp.maiaFAppCheckNoNewVersion(mBridgeLocalOfflineModel.getAppKey(), mCurrentHtmlVersion);
                    return;
                }

                if (mCheckVersionListener != null) {
                    // The argument is always true here, because the zero case returned above.
                    mCheckVersionListener.onSuccess(dataModel.getHaveNewVersion() != 0);
                }

                int htmlVersionCode = dataModel.getVersionCode();
                String htmlUrl = dataModel.getHtmlUrl();
                String htmlMd5 = dataModel.getHtmlMd5();

                boolean isValidData = true;

                // Version code 0 is accepted and only negative codes are rejected; the URL and MD5
                // must both be non-empty.
                if (htmlVersionCode < 0 || TextUtils.isEmpty(htmlUrl) || TextUtils.isEmpty(htmlMd5)) {
                    isValidData = false;
                }

                if (!isValidData) {
                    onComplete(mCurrentHtmlPath, mCurrentHtmlVersion, BridgeOffLineStatus.CHECK_UPDATE_RETURN_DATA_ERROR);
                    WebkitSharp.maiaFAppCheckFail(mBridgeLocalOfflineModel.getAppKey(), "other", BridgeOffLineStatus.CHECK_UPDATE_RETURN_DATA_ERROR.getStatus(), BridgeOffLineStatus.CHECK_UPDATE_RETURN_DATA_ERROR.getMessage() + " htmlVersionCode < 0 || TextUtils.isEmpty(htmlUrl) || TextUtils.isEmpty(htmlMd5)");
                    return;
                }
                // The URL must be set before getZipPath runs, since the zip file name is taken
                // from it.
                mNewHtmlUrl = htmlUrl;
                mNewHtmlVersionCode = String.valueOf(htmlVersionCode);

                mNewVersionZipPath = getZipPath(mNewHtmlVersionCode);
                mNewVersionZipDirectory = getDirectory(mNewHtmlVersionCode, DirectoryTypeOfUpdate.ZIP);
                mNewVersionUnzipDirectory = getDirectory(mNewHtmlVersionCode, DirectoryTypeOfUpdate.OFFLINE);
                // Clears this version's unzip target so old files cannot mix with the new
                // extraction.
                FileUtils.deleteDir(mNewVersionUnzipDirectory);

                // 已下载且MD5一致的压缩包直接解压
                if (FileUtils.isFileExist(mNewVersionZipPath) && isMD5Match(mNewVersionZipPath, htmlMd5)) {
                    runTask(new File(mNewVersionZipPath));
                    LogUtils.e("file://" + mNewVersionZipPath + "已下载过, 无需重新下载...");
                    return;
                }
                // Removes a stale or mismatched zip so the download writes to a fresh file.
                FileUtils.deleteFile(mNewVersionZipPath);
                startZipPackageDownLoad(htmlMd5);
            }

            @Override
            public void onFailed(Exception ex) {
                // A request failure keeps the current package and also notifies the check listener
                // with the exception.
                onComplete(mCurrentHtmlPath, mCurrentHtmlVersion, BridgeOffLineStatus.CHECK_UPDATE_REQUEST_FAIL);

                WebkitSharp.maiaFAppCheckFail(mBridgeLocalOfflineModel.getAppKey(), "other", BridgeOffLineStatus.CHECK_UPDATE_REQUEST_FAIL.getStatus(), BridgeOffLineStatus.CHECK_UPDATE_REQUEST_FAIL.getMessage());

                if (mCheckVersionListener != null) mCheckVersionListener.onFail(ex);
            }
        }, HttpOpt.createUnbind(false));
    }

    /**
     * 压缩包保存路径, 文件名取自下载地址, 取不到时默认为 app.zip
     */
    private String getZipPath(String version) {
        // The name is the last segment of the URL path; the query is ignored because Uri.getPath
        // excludes it. Example: path "/pkg/v12.zip" gives "v12.zip".
        String zipFileName = "app.zip";
        if (!TextUtils.isEmpty(mNewHtmlUrl)) {
            Uri uri = Uri.parse(mNewHtmlUrl);
            String filePath = uri.getPath();
            if (!TextUtils.isEmpty(filePath)) {
                zipFileName = new File(filePath).getName();
            }
        }
        // A path of "/" yields an empty file name, which this second check replaces with the
        // default.
        if (TextUtils.isEmpty(zipFileName)) {
            zipFileName = "app.zip";
        }
        return getDirectory(version, DirectoryTypeOfUpdate.ZIP) + File.separator + zipFileName;
    }

    /**
     * 根据后台接口下发的md5值与已下载完毕的本地zip压缩文件的md5值对比, 保障zip压缩包的完整性
     */
    private boolean isMD5Match(String path, String htmlMd5) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(htmlMd5)) {
            return false;
        }
        // Both digests are lowercased, so the server may send the hex value in either case.
        String localHtmlMd5 = DigestUtils.md5(new File(path)).toLowerCase();
        htmlMd5 = htmlMd5.toLowerCase();
        return TextUtils.equals(localHtmlMd5, htmlMd5);
    }

    private void startZipPackageDownLoad(final String md5) {
        // The upgrade event is reported before the network test, as in startCheckUpdate.
        WebkitSharp.maiaFAppUpgrade(mBridgeLocalOfflineModel.getAppKey());

        if (!NetUtils.isNetworkConnected()) {
            LogUtils.e("网络未连接");
            LogUtils.e("检测完成");

            if (mWatcher != null) {
                mWatcher.onComplete(TextUtils.isEmpty(mCurrentHtmlPath) ? null : new File(mCurrentHtmlPath), mCurrentHtmlVersion, BridgeOffLineStatus.NET_NO_CONNECT);
            }

            WebkitSharp.maiaFAppUpFail(mBridgeLocalOfflineModel.getAppKey(), "download", BridgeOffLineStatus.NET_NO_CONNECT.getStatus(), BridgeOffLineStatus.NET_NO_CONNECT.getMessage() + "网络未连接");

            return;
        }

        HttpService httpService = RouteProvider.getInstance().getService(HttpService.class);
        httpService.download(mNewHtmlUrl, new File(mNewVersionZipPath), new HttpResponse<File>() {
            @Override
            public void onStart(io.reactivex.disposables.Disposable disposable) {
                if (mDownloadProgressListener != null) {
                    mDownloadProgressListener.onStart();
                }

                LogUtils.e("发现了新版本zip包，开始下载...：");
            }

            @Override
            public void onProgress(ProgressEvent event) {
                // Throttled events are dropped before they reach the listener or the log.
                if (isShieldInvalidData()) return;

                if (mDownloadProgressListener != null) {
                    mDownloadProgressListener.onProgress(event.progress);
                }

                LogUtils.e("已下载：" + event.progress + "%");
            }

            @Override
            public void onComplete() {
                if (mDownloadProgressListener != null) {
                    mDownloadProgressListener.onComplete();
                }
            }

            @Override
            public void onSucceed(File file) {
                LogUtils.e("下载成功");

                // A success callback without a file on disk is reported as ZIP_NO_EXIST, and the
                // current package is kept.
                if (!FileUtils.isFileExist(file.getAbsolutePath())) {
                    if (mDownloadProgressListener != null) {
                        mDownloadProgressListener.onFail(new Exception(BridgeOffLineStatus.ZIP_NO_EXIST.getMessage()));
                    }

                    if (mWatcher != null) {
                        mWatcher.onComplete(TextUtils.isEmpty(mCurrentHtmlPath) ? null : new File(mCurrentHtmlPath), mCurrentHtmlVersion, BridgeOffLineStatus.ZIP_NO_EXIST);
                    }

                    WebkitSharp.maiaFAppUpFail(mBridgeLocalOfflineModel.getAppKey(), "other", BridgeOffLineStatus.ZIP_NO_EXIST.getStatus(), BridgeOffLineStatus.ZIP_NO_EXIST.getMessage());

                    LogUtils.e("非常抱歉，我们发现" + BridgeOffLineStatus.ZIP_NO_EXIST.getMessage());
                    LogUtils.e("检测完成");

                    return;
                }

                LogUtils.e("开始校验MD5值...");
                // A mismatching file is deleted so it cannot be reused by the MD5 check in a later
                // run.
                if (!isMD5Match(file.getAbsolutePath(), String.valueOf(md5))) {
                    FileUtils.deleteFile(file.getAbsolutePath());
                    if (mDownloadProgressListener != null) {
                        mDownloadProgressListener.onFail(new Exception(BridgeOffLineStatus.ZIP_MD5_NO_MATCH.getMessage()));
                    }

                    if (mWatcher != null) {
                        mWatcher.onComplete(TextUtils.isEmpty(mCurrentHtmlPath) ? null : new File(mCurrentHtmlPath), mCurrentHtmlVersion, BridgeOffLineStatus.ZIP_MD5_NO_MATCH);
                    }

                    WebkitSharp.maiaFAppUpFail(mBridgeLocalOfflineModel.getAppKey(), "checksum", BridgeOffLineStatus.ZIP_MD5_NO_MATCH.getStatus(), BridgeOffLineStatus.ZIP_MD5_NO_MATCH.getMessage());

                    LogUtils.e("非常抱歉，MD5值校验不通过");
                    LogUtils.e("检测完成");

                    return;
                }
                LogUtils.e("非常棒，MD5值校验通过");
                LogUtils.e("最新下载包路径：file://" + file.getAbsolutePath());

                if (mDownloadProgressListener != null) {
                    mDownloadProgressListener.onSuccess(file);
                }

                // The size is divided as a float so fractions survive; 1536 bytes becomes 1.5
                // before formatting.
                long fileSize = FileUtils.getFileSize(file.getAbsolutePath());
                //单位下载大小kb保留2位小数
                String downloadSize = StringUtils.getFormatScaleDecimal(fileSize / 1024F, 2);
                WebkitSharp.maiaFAppDownload(mBridgeLocalOfflineModel.getAppKey(), downloadSize);

                // The downloaded file has the path mNewVersionZipPath, so the path test in
                // doInBackground accepts it.
                runTask(file);
            }

            @Override
            public void onFailed(Exception ex) {
                // A partial download is removed so a later check does not find a truncated zip.
                if (FileUtils.isFileExist(mNewVersionZipPath)) {
                    FileUtils.deleteFile(mNewVersionZipPath);
                }

                if (mDownloadProgressListener != null) {
                    mDownloadProgressListener.onFail(ex);
                }

                if (mWatcher != null) {
                    mWatcher.onComplete(TextUtils.isEmpty(mCurrentHtmlPath) ? null : new File(mCurrentHtmlPath), mCurrentHtmlVersion, BridgeOffLineStatus.DOWNLOAD_REQUEST_FAIL);
                }

                WebkitSharp.maiaFAppUpFail(mBridgeLocalOfflineModel.getAppKey(), "download", BridgeOffLineStatus.DOWNLOAD_REQUEST_FAIL.getStatus(), BridgeOffLineStatus.DOWNLOAD_REQUEST_FAIL.getMessage() + ex.getMessage());

                LogUtils.e("下载失败：" + ex.getMessage());
                LogUtils.e("检测完成");
            }

            /**
             * 距上次处理不超过60毫秒的进度回调视为无效, 予以忽略
             */
            private boolean isShieldInvalidData() {
                boolean isInvalidData = false;

                long currentTime = System.currentTimeMillis();
                // Only gaps over 60 ms pass. Example: with events 40 ms and then 70 ms after the
                // last forwarded one, the first is dropped and the second is forwarded and becomes
                // the new reference time.
                if (currentTime - mTimeMillis > 60) {
                    mTimeMillis = currentTime;
                } else {
                    isInvalidData = true;
                }
                return isInvalidData;
            }
        }, HttpOpt.createUnbind(false));
    }

    private void runTask(File zipFile) {
        try {
            // The thread pool executor lets this task run alongside other AsyncTasks instead of
            // waiting in the serial queue. A second execute on the same instance throws
            // IllegalStateException, which the catch reports as UNKNOWN_EXCEPTION.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, zipFile);
            } else {
                execute(zipFile);
            }
        } catch (Exception ex) {
            if (mWatcher != null) {
                mWatcher.onComplete(TextUtils.isEmpty(mCurrentHtmlPath) ? null : new File(mCurrentHtmlPath), mCurrentHtmlVersion, BridgeOffLineStatus.UNKNOWN_EXCEPTION);
            }
            LogUtils.e("非常抱歉，检测过程出现" + BridgeOffLineStatus.UNKNOWN_EXCEPTION.getMessage());
            LogUtils.e("检测完成 ");
        }
    }

    /**
     * Promotes the temporary version to the saved version for the uri's app key, then deletes
     * other version directories on a new thread. It returns quietly when the uri does not parse.
     */
    public static void updateHtmlVersion(final String uri) {
        final BridgeLocalOfflineModel bridgeLocalOfflineModel = BridgeLocalOfflineModel.parse(uri);
        if (bridgeLocalOfflineModel == null) {
            return;
        }

        final String htmlVersion = BridgeOffLineCache.getTempHtmlVersion(bridgeLocalOfflineModel.getAppKey(), String.valueOf(0));
        BridgeOffLineCache.saveHtmlVersion(bridgeLocalOfflineModel.getAppKey(), htmlVersion);

        // 没有存储权限时不删除旧版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionUtils.checkPermissionAllGranted(GlobalConfig.getApplication(), PERMISSIONS)) {
            return;
        }

        //开启子线程, 删除其他版本的本地离线包
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteVersionDirectory(bridgeLocalOfflineModel.getAppKey(), htmlVersion);
            }
        }).start();
    }

    /**
     * 删除离线目录下除保留版本以外的所有文件和目录
     *
     * @param deleteBackupVersion 需要保留的版本
     */
    private static void deleteVersionDirectory(String appKey, String deleteBackupVersion) {
        //判断本地是否有离线缓存
        String offlineDirectory = BridgeUtil.getOpenResourcesAbsolutePath(appKey, DirectoryTypeOfUpdate.OFFLINE);
        // With nothing cached offline there is nothing to delete.
        boolean hasOfflineDirectory = FileUtils.isFolderExist(offlineDirectory);
        if (!hasOfflineDirectory) {
            return;
        }

        File file = new File(offlineDirectory);
        File[] files = file.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }
        for (File f : files) {
            if (f == null) {
                continue;
            }
            // The entry named after the kept version survives. Example: keeping "12" deletes "10"
            // and "11".
            if (TextUtils.equals(f.getName(), deleteBackupVersion)) {
                //忽略备份版本文件
                continue;
            }
            // Plain files and directories are deleted with separate calls.
            if (f.isFile()) {
                FileUtils.deleteFile(f.getAbsolutePath());
            }
            if (f.isDirectory()) {
                FileUtils.deleteDir(f.getAbsolutePath());
            }
        }
    }

    /**
     * The setters store optional listeners and return this, so calls can be chained before
     * startTask.
     */
    public BridgeOffLineProvider setUnZipProgressListener(UnZipListener mUnZipProgressListener) {
        this.mUnZipProgressListener = mUnZipProgressListener;
        return this;
    }

    public BridgeOffLineProvider setDownloadProgressListener(DownloadProgressListener mDownloadProgressListener) {
        this.mDownloadProgressListener = mDownloadProgressListener;
        return this;
    }

    public BridgeOffLineProvider setCheckVersionListener(CheckVersionListener checkVersionListener) {
        mCheckVersionListener = checkVersionListener;
        return this;
    }

    public BridgeOffLineProvider setPageLoadListener(PageLoadListener listener) {
        mPageLoadListener = listener;
        return this;
    }

    public interface PageLoadListener {

        void onStart();

        void onProgress(String url, int progress);

        void onSuccess();

        void onFail(Exception ex);
    }

    public interface DownloadProgressListener {

        void onStart();

        void onProgress(int progress);

        void onComplete();

        void onSuccess(File zipFile);

        void onFail(Exception ex);
    }

    public interface UnZipListener {

        void onStart();

        void onProgress(int progress);

        void onSuccess();

        void onFail(Exception ex);
    }

    /**
     * Receives exactly the onStart call from startTask, followed by an onComplete on the paths
     * that report a result.
     */
    public interface LoadWatcher {

        void onStart();

        /**
         * The file is null when there is no usable local page, for example after a PARAM_URI_ERROR
         * or when no package has been unzipped yet.
         */
        void onComplete(File file, String htmlVersion, BridgeOffLineStatus status);
    }

    public interface CheckVersionListener {

        void onStart();

        void onSuccess(boolean haveNewVersion);

        void onFail(Exception ex);
    }
}
