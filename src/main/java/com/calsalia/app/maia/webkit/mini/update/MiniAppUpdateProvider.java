/*
 * Checks a server for a newer offline package of a mini app, downloads it, verifies it and unpacks
 * it into a per-version folder, reporting each outcome to a LoadWatcher. startTask is the entry
 * point: it checks the app key, the activity and storage permissions, then runTask() settles the
 * local version from MiniAppCache and startCheckUpdate posts a signed version query. When a new
 * version exists, a cached zip whose MD5 matches is reused, or a new one is downloaded and
 * checked. runTask(File) hands the zip to doInBackground, which checks free space and unzips it,
 * and onPostExecute records the new temp version. The instance fields carry state between these
 * asynchronous steps, so one instance serves one check.
 */
package com.calsalia.app.maia.webkit.mini.update;

import android.Manifest;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.calsalia.app.maia.base.biz.service.HttpService;
import com.calsalia.app.maia.base.common.RootFileType;
import com.calsalia.app.maia.base.common.http.HttpOpt;
import com.calsalia.app.maia.base.common.http.HttpResponse;
import com.calsalia.app.maia.base.common.http.ProgressEvent;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.ActivityUtils;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.base.util.NetUtils;
import com.calsalia.app.maia.base.util.PermissionUtils;
import com.calsalia.app.maia.base.util.StringUtils;
import com.calsalia.app.maia.core.util.CommonUtils;
import com.calsalia.app.maia.core.util.DigestUtils;
import com.calsalia.app.maia.core.util.FileUtils;
import com.calsalia.app.maia.webkit.directory.DirectoryTypeOfUpdate;
import com.calsalia.app.maia.webkit.mini.MiniAppBaseConfig;
import com.calsalia.app.maia.webkit.mini.cache.MiniAppCache;
import com.calsalia.app.maia.webkit.mini.model.MiniAppCheckVersionModel;
import com.calsalia.app.maia.webkit.mini.model.MiniAppInfo;
import com.calsalia.app.maia.webkit.mini.statistics.MiniAppStatistics;
import com.calsalia.app.maia.webkit.offline.BridgeOffLineStatus;
import com.calsalia.app.maia.webkit.util.BridgeUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * The background result is either a BridgeOffLineStatus describing a failure or the File of the
 * unpacked dist folder, and onPostExecute tells the two apart with instanceof.
 */
public class MiniAppUpdateProvider extends AsyncTask<File, Void, Object> {
    /**
     * Requested only when the root file type is not SANDBOX and the device runs API 23 or later.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Its UTF-8 bytes become the AES key in decrypt, so its byte length must be a valid AES key
     * size of 16, 24 or 32.
     */
    private static final String KEY_SECRET = "REPLACE_ME_16_CH";
    /**
     * ECB mode takes no IV, so cipher.init in decrypt needs only the key.
     */
    private static final String KEY_CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";
    private static final String KEY_ALGORITHM = "AES";

    private String mMiniAppKey;
    private WeakReference<FragmentActivity> mActivityWeakReference;
    private String mNetworkNewestVersionCode;
    /**
     * Path of the local dist folder, or empty when there is no usable local copy; every failure
     * path reports it as the fallback file.
     */
    private String mLocalNewestVersionFilePath;
    /**
     * Local temp version code as a string, with "0" when nothing usable is installed.
     */
    private String mLocalNewestVersionCode;
    private String mNetworkNewestDownLoadUrl;
    /**
     * Full path of the zip for the new version; doInBackground accepts only a file with exactly
     * this absolute path.
     */
    private String mNetworkNewestZipFilePath;
    private String mNetworkNewestZipDirectory;
    /**
     * Encrypted value from the server; decrypt turns it into the password passed to the unzip
     * call.
     */
    private String mNetworkNewestValidator;
    private String mNetworkNewestUnzipDirectory;
    private String mNetworkNewestMiniAppName;
    private String mNetworkNewestMiniAppIcon;
    private LoadWatcher mWatcher;
    private DownloadProgressListener mDownloadProgressListener;
    /**
     * Time of the last progress event passed on to the listener, used by isShieldInvalidData to
     * throttle updates.
     */
    private long mTimeMillis;

    private MiniAppUpdateProvider(@NonNull FragmentActivity activity,
                                  @NonNull String miniAppKey) {
        // The activity is held only weakly, so getRxPermissions can find it collected and report
        // ACTIVITY_HAS_DESTROY.
        mActivityWeakReference = new WeakReference<>(activity);
        mMiniAppKey = miniAppKey;
    }

    /**
     * 根据小程序appKey 创建离线包更新器
     *
     * @param activity      当前页面的Activity
     * @param miniAppAppKey 小程序appKey
     * @return 小程序 离线包下载引擎
     */
    public static MiniAppUpdateProvider get(@NonNull FragmentActivity activity,
                                            @NonNull String miniAppAppKey) {
        // A fresh instance on each call, because the fields hold state for one run and an
        // AsyncTask instance can be executed only once.
        return new MiniAppUpdateProvider(activity, miniAppAppKey);
    }

    /**
     * 替换老目录中的离线文件
     */
    public static void syncData(String miniAppKey) {
        // Promotes the temp version code, defaulting to "0", to the current version and marks it
        // official. Example: with temp code "12", folders "9" and "12" in the offline directory
        // become just "12".
        String tempVersionCode = MiniAppCache.getTempVersionCode(miniAppKey, String.valueOf(0));
        MiniAppCache.saveVersionCode(miniAppKey, tempVersionCode);
        MiniAppCache.saveVersionType(miniAppKey, MiniAppInfo.MINIAPP_TYPE_OFFICIAL);

        // Deletion runs on a new thread, so syncData returns before the old folders are gone.
        new Thread(new Runnable() {
            @Override
            public void run() {
                deleteVersionDirectory(miniAppKey, tempVersionCode);
            }
        }).start();
    }

    /**
     * 删除除新版本以外的老版本目录
     */
    private static void deleteVersionDirectory(String appKey, String newVersionCode) {
        // Returns quietly when the offline directory is missing, or when listFiles gives null
        // because the path cannot be listed.
        String offlineDirectoryPath = BridgeUtil.getOpenResourcesAbsolutePath(appKey, DirectoryTypeOfUpdate.OFFLINE);
        if (!FileUtils.isFolderExist(offlineDirectoryPath)) {
            return;
        }
        File offlineDirectory = new File(offlineDirectoryPath);
        File[] files = offlineDirectory.listFiles();
        if (files == null) {
            return;
        }
        if (files.length > 0) {
            for (File file : files) {
                // Compares the entry name exactly with the version code, so only an entry named
                // that code survives; a file with that name is kept too.
                if (file != null && !TextUtils.equals(file.getName(), newVersionCode)) {
                    if (file.isFile()) {
                        FileUtils.deleteFile(file.getAbsolutePath());
                    }
                    if (file.isDirectory()) {
                        FileUtils.deleteDir(file.getAbsolutePath());
                    }
                }
            }
        }
    }

    /**
     * Signs the request by copying the params in their insertion order, appending the secretKey
     * entry last, and joining everything as key=value pairs separated by &. The result is hashed
     * with MD5 and upper-cased. Example:
     * appId=a&miniAppVersion=v&timestamp=t&versionCode=3&secretKey=… is the string that gets
     * hashed.
     */
    private String createSign(Map<String, Object> map) {
        Map<String, Object> sortMap = new LinkedHashMap<>(map);
        sortMap.put("secretKey", "YOUR_SECRET_KEY");

        StringBuilder dataStringBuilder = new StringBuilder();
        for (Map.Entry<String, Object> entry : sortMap.entrySet()) {
            dataStringBuilder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }
        // The secretKey entry is always present, so the builder always ends in a trailing & and
        // removing one character is valid.
        String data = dataStringBuilder.substring(0, dataStringBuilder.length() - 1);
        data = DigestUtils.md5(data);
        return data.toUpperCase();
    }

    /**
     * Returns "" for empty input and also for any failure, such as bad Base64, a wrong key or bad
     * padding, so callers cannot tell the two apart.
     */
    private String decrypt(String data) {
        if (TextUtils.isEmpty(data)) {
            return "";
        }
        try {
            byte[] dataBytes = Base64.decode(data, Base64.NO_WRAP); // 使用不换行的

            Key secretKey = new SecretKeySpec(KEY_SECRET.getBytes(StandardCharsets.UTF_8), KEY_ALGORITHM);

            Cipher cipher = Cipher.getInstance(KEY_CIPHER_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, secretKey);

            byte[] decryptBytes = cipher.doFinal(dataBytes);

            return new String(decryptBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns null when the activity has been collected or destroyed; startTask treats null as
     * ACTIVITY_HAS_DESTROY.
     */
    private RxPermissions getRxPermissions() {
        if (mActivityWeakReference == null) {
            return null;
        }
        FragmentActivity activity = mActivityWeakReference.get();
        if (activity == null || ActivityUtils.isActivityDestroyed(activity)) {
            return null;
        }
        return new RxPermissions(activity);
    }

    /**
     * 开始执行小程序比对更新
     */
    private void runTask() {
        // The temp version code, not the official one, is the local baseline here, and it defaults
        // to "0" when none was stored.
        mLocalNewestVersionCode = MiniAppCache.getTempVersionCode(mMiniAppKey, String.valueOf(0));

        // The local copy counts only if <offline root>/<code>/dist exists as a folder.
        mLocalNewestVersionFilePath = getTargetVersionRootFilePath(mLocalNewestVersionCode, DirectoryTypeOfUpdate.OFFLINE) + File.separator + "dist";

        // 如果本地没有已解压的版本或版本类型不为0, 视为没有本地版本
        if (!FileUtils.isFolderExist(mLocalNewestVersionFilePath) || MiniAppCache.getTempVersionType(mMiniAppKey, MiniAppInfo.MINIAPP_TYPE_OFFICIAL) != MiniAppInfo.MINIAPP_TYPE_OFFICIAL) {
            mLocalNewestVersionFilePath = "";
            mLocalNewestVersionCode = String.valueOf(0);
        }

        // Writes the normalised values back because startCheckUpdate reads the temp version code
        // from the cache again. This makes the server see 0 when no usable local copy exists.
        MiniAppCache.saveTempVersionCode(mMiniAppKey, mLocalNewestVersionCode);
        MiniAppCache.saveTempVersionType(mMiniAppKey, MiniAppInfo.MINIAPP_TYPE_OFFICIAL);

        startCheckUpdate();
    }

    /**
     * 开始向服务器查询小程序version 信息
     */
    private void startCheckUpdate() {
        // The statistics record the check together with the local version it starts from.
        MiniAppStatistics.miniAppUpdateCheck(mMiniAppKey, mLocalNewestVersionCode);

        // 网络检查
        if (!NetUtils.isNetworkConnected()) {
            // With no network, no request is made, and the watcher gets the local fallback with
            // NET_NO_CONNECT.
            LogUtils.e("网络未连接");
            LogUtils.e("检测完成");
            if (null != mWatcher) {
                mWatcher.onComplete(
                        TextUtils.isEmpty(mLocalNewestVersionFilePath)
                                ? null : new File(mLocalNewestVersionFilePath),
                        mLocalNewestVersionCode,
                        BridgeOffLineStatus.NET_NO_CONNECT);
            }
            return;
        }

        // 请求接口
        Map<String, Object> commonParams = CommonUtils.commonModuleParamsMap("3.2.3.1");
        // The API key is added to the common params only when one is configured.
        commonParams.put("maiaAppKey", mMiniAppKey);
        String apiKey = MiniAppRequestType.get().getApiKey();
        if (!TextUtils.isEmpty(apiKey)) {
            commonParams.put("X-Gaia-Api-Key", apiKey);
        }
        // LinkedHashMap keeps insertion order, which createSign depends on; sign is added after
        // createSign returns, so it is not part of its own input.
        Map<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("appId", mMiniAppKey);
        params.put("miniAppVersion", MiniAppBaseConfig.getMiniAppVersion());
        params.put("timestamp", System.currentTimeMillis());
        // A non-numeric cached code is sent as 0.
        params.put("versionCode", StringUtils.str2Int(MiniAppCache.getTempVersionCode(mMiniAppKey, String.valueOf(0)), 0));
        params.put("sign", createSign(params));

        RouteProvider.getInstance().getService(HttpService.class)
                .post(MiniAppRequestType.get().getCheckVersionUpdateUri(), commonParams, params, new HttpResponse<MiniAppCheckVersionModel>() {

                    // Reports through the watcher, turning an empty path into a null file.
                    private void onComplete(@NonNull String filePath, @NonNull final String versionCode, @NonNull BridgeOffLineStatus status) {
                        if (null != mWatcher) {
                            mWatcher.onComplete(
                                    TextUtils.isEmpty(filePath)
                                            ? null : new File(filePath),
                                    versionCode, status);
                        }
                        LogUtils.d(status.getMessage());
                        LogUtils.d("检测完成");

                    }

                    @Override
                    public void onFailed(Exception exception) {
                        // A request failure keeps the local version and reports
                        // CHECK_UPDATE_REQUEST_FAIL.
                        onComplete(mLocalNewestVersionFilePath, mLocalNewestVersionCode, BridgeOffLineStatus.CHECK_UPDATE_REQUEST_FAIL);
                        MiniAppStatistics.miniAppUpdateCheckFail(mMiniAppKey, "server:" + exception.getMessage(), mLocalNewestVersionCode);
                        LogUtils.e(exception);
                    }

                    @Override
                    public void onSucceed(MiniAppCheckVersionModel model) {
                        // A null model, a non-zero code and null data each end the run with the
                        // local fallback and a matching error status.
                        if (model == null) {
                            onComplete(mLocalNewestVersionFilePath, mLocalNewestVersionCode, BridgeOffLineStatus.CHECK_UPDATE_RETURN_DATA_ERROR);
                            MiniAppStatistics.miniAppUpdateCheckFail(mMiniAppKey, "parse", mLocalNewestVersionCode);
                            return;
                        }

                        if (model.getCode() != 0) {
                            // The server's own message and code are attached to the status handed
                            // to the watcher.
                            onComplete(mLocalNewestVersionFilePath, mLocalNewestVersionCode, BridgeOffLineStatus.CHECK_UPDATE_RETURN_STATUS_CODE_ERROR.setMessage(model.getMsg()).setCode(model.getCode()));
                            MiniAppStatistics.miniAppUpdateCheckFail(mMiniAppKey, "NotExsit-" + model.getCode() + ":" + model.getMsg(), mLocalNewestVersionCode);
                            return;
                        }

                        MiniAppCheckVersionModel.MiniAppCheckVersionDataModel dataModel = model.getData();
                        if (dataModel == null) {
                            onComplete(mLocalNewestVersionFilePath, mLocalNewestVersionCode, BridgeOffLineStatus.CHECK_UPDATE_RETURN_DATA_ERROR);
                            MiniAppStatistics.miniAppUpdateCheckFail(mMiniAppKey, "parse", mLocalNewestVersionCode);
                            return;
                        }

                        int versionCode = dataModel.getVersionCode();
                        mNetworkNewestMiniAppName = dataModel.getName();
                        mNetworkNewestMiniAppIcon = dataModel.getIcon();
                        // Stored as a string because it names the per-version folders.
                        mNetworkNewestVersionCode = String.valueOf(versionCode);

                        MiniAppStatistics.setMiniAppNewVersion(mMiniAppKey, mNetworkNewestVersionCode);

                        // The watcher learns the name, the icon and the new-version flag before
                        // the update decision, whether or not a download follows.
                        if (null != mWatcher) {
                            mWatcher.onLoadResources(dataModel.getHaveNewVersion(),
                                    mNetworkNewestMiniAppName,
                                    mNetworkNewestMiniAppIcon);
                        }

                        // A flag of 0 means no update, so the local copy is kept with status KEEP.
                        if (dataModel.getHaveNewVersion() == 0) {
                            onComplete(mLocalNewestVersionFilePath, mLocalNewestVersionCode, BridgeOffLineStatus.KEEP);
                            MiniAppStatistics.setMiniAppNowVersion(mMiniAppKey, mLocalNewestVersionCode);
                            MiniAppStatistics.miniAppUpdateCheckSucc(mMiniAppKey, MiniAppStatistics.getMiniAppOldVersion(mMiniAppKey), MiniAppStatistics.getMiniAppNewVersion(mMiniAppKey));
                            return;
                        }

                        String url = dataModel.getUrl();
                        String checkSum = dataModel.getCheckSum();

                        // A negative version, or a missing URL or checksum, cannot be downloaded
                        // or verified, so it is treated as a data error.
                        if (versionCode < 0 || TextUtils.isEmpty(url) || TextUtils.isEmpty(checkSum)) {
                            onComplete(mLocalNewestVersionFilePath, mLocalNewestVersionCode, BridgeOffLineStatus.CHECK_UPDATE_RETURN_DATA_ERROR);
                            MiniAppStatistics.miniAppUpdateCheckFail(mMiniAppKey, "parse:", mLocalNewestVersionCode);
                            return;
                        }
                        MiniAppStatistics.miniAppUpdateCheckSucc(mMiniAppKey, MiniAppStatistics.getMiniAppOldVersion(mMiniAppKey), MiniAppStatistics.getMiniAppNewVersion(mMiniAppKey));

                        mNetworkNewestDownLoadUrl = url;
                        mNetworkNewestValidator = dataModel.getValidator();

                        // 本次要解压ZIP包的根目录
                        // 本次要生成和保存ZIP包的根目录
                        mNetworkNewestUnzipDirectory = getTargetVersionRootFilePath(mNetworkNewestVersionCode, DirectoryTypeOfUpdate.OFFLINE);
                        // Both roots are keyed by the new code. Example: for version 12 the zip
                        // goes under <zip root>/12 and unpacks into <offline root>/12.
                        mNetworkNewestZipDirectory = getTargetVersionRootFilePath(mNetworkNewestVersionCode, DirectoryTypeOfUpdate.ZIP);
                        // 本次要生成和保存ZIP包的全路径
                        mNetworkNewestZipFilePath = mNetworkNewestZipDirectory + File.separator + getZipFileName();

                        // Clears any earlier unpacked folder for this version, so old files do not
                        // remain beside the new content.
                        FileUtils.deleteDir(mNetworkNewestUnzipDirectory);

                        // 如果文件存在 并且MD5匹配 那么不重新下载
                        if (FileUtils.isFileExist(mNetworkNewestZipFilePath) &&
                                isMD5Match(mNetworkNewestZipFilePath, checkSum)) {
                            // A matching cached zip skips the download and goes straight to
                            // background unpacking; the download listener is never called on this
                            // path.
                            runTask(new File(mNetworkNewestZipFilePath));
                            LogUtils.e("file://" + mNetworkNewestZipFilePath + "已下载过, 无需重新下载...");
                        } else {
                            // A zip that is missing or has the wrong MD5 is removed before
                            // downloading again to the same path.
                            FileUtils.deleteFile(mNetworkNewestZipFilePath);
                            startZipPackageDownLoad(checkSum);
                        }
                    }
                }, HttpOpt.createUnbind(false));
    }

    /**
     * 开始下载ZIP包
     */
    private void startZipPackageDownLoad(final String checkSum) {
        // 网络检查
        if (!NetUtils.isNetworkConnected()) {
            // Connectivity is checked again because the download is a separate request made after
            // the version check.
            LogUtils.e("网络未连接");
            LogUtils.e("检测完成");
            if (null != mWatcher) {
                mWatcher.onComplete(
                        TextUtils.isEmpty(mLocalNewestVersionFilePath)
                                ? null : new File(mLocalNewestVersionFilePath),
                        mLocalNewestVersionCode,
                        BridgeOffLineStatus.NET_NO_CONNECT);
                MiniAppStatistics.miniAppUpdateCheckFail(mMiniAppKey, "network", mLocalNewestVersionCode);
            }
            return;
        }

        // The download writes to mNetworkNewestZipFilePath, the path that doInBackground later
        // checks for.
        RouteProvider.getInstance().getService(HttpService.class).download(mNetworkNewestDownLoadUrl, new File(mNetworkNewestZipFilePath), new HttpResponse<File>() {

            @Override
            public void onStart(io.reactivex.disposables.Disposable disposable) {
                if (null != mDownloadProgressListener) {
                    mDownloadProgressListener.onStart();
                }
                MiniAppStatistics.miniAppDownloadStart(mMiniAppKey, mNetworkNewestVersionCode, mLocalNewestVersionCode);
                LogUtils.e("发现了新版本zip包，开始下载...：");
            }

            @Override
            public void onProgress(ProgressEvent progressEvent) {
                // Events that arrive within 60 ms of the last forwarded one are dropped, both for
                // the listener and for the log.
                if (isShieldInvalidData()) {//屏蔽 多余数据
                    return;
                }
                if (null != mDownloadProgressListener) {
                    mDownloadProgressListener.onProgress(progressEvent.progress);
                }
                LogUtils.e("已下载：" + progressEvent.progress + "%");
            }

            @Override
            public void onSucceed(File file) {
                LogUtils.e("下载成功");
                // A successful callback whose file is missing from disk is reported as
                // ZIP_NO_EXIST, keeping the local copy.
                if (!FileUtils.isFileExist(file.getAbsolutePath())) {
                    if (null != mDownloadProgressListener) {
                        mDownloadProgressListener.onFail(new Exception(BridgeOffLineStatus.ZIP_NO_EXIST.getMessage()));
                    }
                    if (null != mWatcher) {
                        mWatcher.onComplete(
                                TextUtils.isEmpty(mLocalNewestVersionFilePath)
                                        ? null : new File(mLocalNewestVersionFilePath),
                                mLocalNewestVersionCode,
                                BridgeOffLineStatus.ZIP_NO_EXIST);
                    }
                    MiniAppStatistics.miniAppDownloadFail(mMiniAppKey, "zip文件\uf967存在", mLocalNewestVersionCode, mNetworkNewestVersionCode);
                    LogUtils.e("非常抱歉，我们发现" + BridgeOffLineStatus.ZIP_NO_EXIST.getMessage());
                    LogUtils.e("检测完成");
                    return;
                }
                String fileSize = FileUtils.getFileSize(file);
                MiniAppStatistics.miniAppDownloadSucc(mMiniAppKey, fileSize, mLocalNewestVersionCode, mNetworkNewestVersionCode);
                LogUtils.e("开始校验MD5值...");
                // 对文件进行MD5值校验
                if (!isMD5Match(file.getAbsolutePath(), String.valueOf(checkSum))) {
                    // Deleting the bad file means the next run downloads again instead of failing
                    // the cache check.
                    FileUtils.deleteFile(file.getAbsolutePath());
                    if (null != mDownloadProgressListener) {
                        mDownloadProgressListener.onFail(new Exception(BridgeOffLineStatus.ZIP_MD5_NO_MATCH.getMessage()));
                    }

                    if (null != mWatcher) {
                        mWatcher.onComplete(
                                TextUtils.isEmpty(mLocalNewestVersionFilePath)
                                        ? null : new File(mLocalNewestVersionFilePath),
                                mLocalNewestVersionCode,
                                BridgeOffLineStatus.ZIP_MD5_NO_MATCH);
                    }
                    MiniAppStatistics.miniAppInstallFail(mMiniAppKey, "MD5值校验不通过", mLocalNewestVersionCode, mNetworkNewestVersionCode);
                    LogUtils.e("非常抱歉，MD5值校验不通过");
                    LogUtils.e("检测完成");
                    return;
                }

                LogUtils.e("非常棒，MD5值校验通过");
                LogUtils.e("最新下载包路径：file://" + file.getAbsolutePath());
                if (null != mDownloadProgressListener) {
                    mDownloadProgressListener.onSuccess(file);
                }
                // Unpacking runs in the background; doInBackground accepts the file only if its
                // absolute path equals mNetworkNewestZipFilePath.
                runTask(file);
            }

            @Override
            public void onFailed(Exception exception) {
                // Removes any partial file so a later run does not find a truncated zip at the
                // cached path.
                if (FileUtils.isFileExist(mNetworkNewestZipFilePath)) {
                    FileUtils.deleteFile(mNetworkNewestZipFilePath);
                }
                if (null != mDownloadProgressListener) {
                    mDownloadProgressListener.onFail(exception);
                }

                if (null != mWatcher) {
                    mWatcher.onComplete(
                            TextUtils.isEmpty(mLocalNewestVersionFilePath)
                                    ? null : new File(mLocalNewestVersionFilePath),
                            mLocalNewestVersionCode,
                            BridgeOffLineStatus.DOWNLOAD_REQUEST_FAIL);
                }
                MiniAppStatistics.miniAppDownloadFail(mMiniAppKey, BridgeOffLineStatus.DOWNLOAD_REQUEST_FAIL + exception.getMessage(), mLocalNewestVersionCode, mNetworkNewestVersionCode);
                LogUtils.e("下载失败：" + exception.getMessage());
                LogUtils.e("检测完成");
            }

            // Passes an event and stores its time only when more than 60 ms have passed since the
            // last passed event. Example: passed at T, then T+30 is dropped, T+70 passes, and
            // T+100 is dropped.
            private boolean isShieldInvalidData() {
                long now = System.currentTimeMillis();
                if (now - mTimeMillis > 60) {//超过60毫秒 那么有效
                    mTimeMillis = now;
                    return false;
                } else { //不打印多余数据
                    return true;
                }
            }

            @Override
            public void onComplete() {
                if (null != mDownloadProgressListener) {
                    mDownloadProgressListener.onComplete();
                }
            }

        }, HttpOpt.createUnbind(false));
    }

    /**
     * ZIP包校验通过后 执行任务
     */
    private void runTask(@NonNull File zipFile) {
        // executeOnExecutor throws IllegalStateException when this task has already run or is
        // running. The catch turns that, or any other exception, into UNKNOWN_EXCEPTION with the
        // local fallback.
        try {
            executeOnExecutor(THREAD_POOL_EXECUTOR, zipFile);
        } catch (Exception e) {
            if (null != mWatcher) {
                mWatcher.onComplete(
                        TextUtils.isEmpty(mLocalNewestVersionFilePath)
                                ? null : new File(mLocalNewestVersionFilePath),
                        mLocalNewestVersionCode,
                        BridgeOffLineStatus.UNKNOWN_EXCEPTION);
            }
            LogUtils.e("非常抱歉，检测过程出现" + BridgeOffLineStatus.UNKNOWN_EXCEPTION.getMessage());
            LogUtils.e("检测完成 ");
        }
    }

    /**
     * Returns this so it can be chained; it must be set before the download starts to receive any
     * events.
     */
    public MiniAppUpdateProvider setDownloadProgressListener(DownloadProgressListener listener) {
        this.mDownloadProgressListener = listener;
        return this;
    }

    /**
     * The watcher must be non-null: onStart is called first, and every later step reports through
     * mWatcher.
     */
    public void startTask(@NonNull LoadWatcher watcher) {
        mWatcher = watcher;
        mWatcher.onStart();

        LogUtils.e("开始检测...");

        // Without an app key no paths or requests can be built, so the run ends with a null file
        // and PARAM_APP_KEY_ERROR.
        if (TextUtils.isEmpty(mMiniAppKey)) {
            mWatcher.onComplete(null, null, BridgeOffLineStatus.PARAM_APP_KEY_ERROR);
            LogUtils.e("参数LocalOfflineUri不合法");
            return;
        }

        RxPermissions rxPermissions = getRxPermissions();

        if (rxPermissions == null) {
            mWatcher.onComplete(null, null, BridgeOffLineStatus.ACTIVITY_HAS_DESTROY);
            LogUtils.e("当前页面已销毁");
            LogUtils.e("检测完成");
            return;
        }

        // 如果是沙盒模式 那么 不需要检测权限
        if (DirectoryTypeOfUpdate.getRootFileType() != RootFileType.SANDBOX &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The prompt appears only when at least one storage permission is missing;
            // RxPermissions emits true only if all requested permissions are granted.
            if (!PermissionUtils.checkPermissionAllGranted(GlobalConfig.getApplication(), PERMISSIONS)) {
                rxPermissions.request(PERMISSIONS)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean aBoolean) {
                                if (aBoolean) {
                                    runTask();
                                } else {
                                    mWatcher.onComplete(null, null, BridgeOffLineStatus.NO_PERMISSIONS);
                                    LogUtils.e("未申请权限");
                                    LogUtils.e("检测完成");
                                }
                            }
                        });
                // The result arrives later through the subscription, so this call returns now and
                // runTask runs from accept.
                return;
            }
        }
        runTask();
    }

    /**
     * Uses the last segment of the download URL's path as the zip name, ignoring any query.
     * Example: a path of /pkg/v12.zip gives v12.zip; an empty URL or a path with no name gives
     * dist.ma.
     */
    private String getZipFileName() {
        String fileName = "dist.ma";
        if (!TextUtils.isEmpty(mNetworkNewestDownLoadUrl)) {
            String filePath = Uri.parse(mNetworkNewestDownLoadUrl).getPath();
            if (!TextUtils.isEmpty(filePath)) {
                File file = new File(filePath);
                String name = file.getName();
                if (!TextUtils.isEmpty(name)) {
                    fileName = name;
                }
            }
        }
        return fileName;
    }

    private String getTargetVersionRootFilePath(String versionCode, DirectoryTypeOfUpdate directoryTypeOfUpdate) {
        // An empty code becomes "0", so the result is always <root>/<code>, for example <root>/12.
        versionCode = TextUtils.isEmpty(versionCode) ? String.valueOf(0) : versionCode;
        String rootFilePath = BridgeUtil.getOpenResourcesAbsolutePath(mMiniAppKey, directoryTypeOfUpdate)
                + File.separator
                + versionCode;
        return rootFilePath;
    }

    /**
     * Comparison ignores case; an empty path or an empty checksum always counts as a mismatch.
     */
    private boolean isMD5Match(String filePath, String md5Value) {
        if (TextUtils.isEmpty(filePath) || TextUtils.isEmpty(md5Value)) {
            return false;
        }
        File file = new File(filePath);
        String fileMD5 = DigestUtils.md5(file).toLowerCase();
        return TextUtils.equals(fileMD5, md5Value.toLowerCase());
    }

    /**
     * Free space is the available block count multiplied by the block size; it is 0 when no root
     * folder is found, which makes doInBackground report MEMORY_NO_ENOUGH.
     */
    private long getSDFreeSize() {//获得剩余可用容量
        File sdcardDir = FileUtils.getRootPath(GlobalConfig.getApplication());
        if (sdcardDir == null) {
            return 0;
        }
        StatFs sf = new StatFs(sdcardDir.getPath());
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        return availCount * blockSize;
    }

    @Override
    public Object doInBackground(File... files) {
        // Runs on the AsyncTask pool thread; it only works if at least one argument's path equals
        // the expected zip path.
        if (files == null || files.length <= 0) {
            return BridgeOffLineStatus.ZIP_NO_EXIST;
        }
        boolean isFind = false;
        for (File file : files) {
            if (file == null) {
                continue;
            }
            if (TextUtils.equals(file.getAbsolutePath(), mNetworkNewestZipFilePath)) {
                isFind = true;
                break;
            }
        }
        if (!isFind) {
            return BridgeOffLineStatus.ZIP_NO_EXIST;
        }

        LogUtils.e("正在检查手机剩余空间...");
        long zipSize = FileUtils.getFileSize(mNetworkNewestZipFilePath);//zip包大小
        long sDFreeSize = getSDFreeSize();//剩余容量
        // Only the zip size is compared with free space. Example: a 5 MB zip with 4 MB free
        // returns MEMORY_NO_ENOUGH.
        if (zipSize >= sDFreeSize) {
            LogUtils.e("手机剩余空间：" + (sDFreeSize / 1024) + "kb, zip占用空间: " + (zipSize / 1024) + "kb, 内存不足");
            return BridgeOffLineStatus.MEMORY_NO_ENOUGH;
        }
        LogUtils.e("手机剩余空间：" + (sDFreeSize  / 1024) + "kb, zip占用空间: " + (zipSize  / 1024) + "kb, 内存充足");
        LogUtils.e("开始解压...");
        // Entry names are read as UTF-8 first; on failure the partial output is deleted and GBK is
        // tried. Both attempts decrypt the validator to get the password.
        boolean hasSuccess = FileUtils.unZipFile(mNetworkNewestZipFilePath, mNetworkNewestUnzipDirectory, "UTF-8", decrypt(mNetworkNewestValidator));
        if (!hasSuccess && FileUtils.isFolderExist(mNetworkNewestUnzipDirectory)) {
            FileUtils.deleteDir(mNetworkNewestUnzipDirectory);
        }
        if (!hasSuccess) {
            if (FileUtils.isFolderExist(mNetworkNewestUnzipDirectory)) {
                FileUtils.deleteDir(mNetworkNewestUnzipDirectory);
            }
            hasSuccess = FileUtils.unZipFile(mNetworkNewestZipFilePath, mNetworkNewestUnzipDirectory, "GBK", decrypt(mNetworkNewestValidator));
        }
        if (!hasSuccess && FileUtils.isFolderExist(mNetworkNewestUnzipDirectory)) {
            FileUtils.deleteDir(mNetworkNewestUnzipDirectory);
        }
        // On final failure both the zip folder and the unpack folder are removed, so the next run
        // cannot reuse this zip through the MD5 cache check.
        if (!hasSuccess) {
            LogUtils.e("非常遗憾，解压失败");
            if (FileUtils.isFolderExist(mNetworkNewestZipDirectory)) {
                FileUtils.deleteDir(mNetworkNewestZipDirectory);
                LogUtils.e("删除 file://" + mNetworkNewestZipDirectory);
            }
            if (FileUtils.isFolderExist(mNetworkNewestUnzipDirectory)) {
                FileUtils.deleteDir(mNetworkNewestUnzipDirectory);
                LogUtils.e("删除 file://" + mNetworkNewestUnzipDirectory);
            }
            MiniAppStatistics.miniAppInstallFail(mMiniAppKey, "解压失败", mLocalNewestVersionCode, mNetworkNewestVersionCode);
            return BridgeOffLineStatus.ZIP_DECOMPRESSION_FAIL;
        }

        // The caller receives the dist subfolder, matching the layout runTask() looks for locally.
        File file = new File(mNetworkNewestUnzipDirectory + File.separator + "dist");
        LogUtils.e("非常棒，解压成功，" + mNetworkNewestUnzipDirectory + File.separator + "dist可以正常使用喔!");
        // The zip is removed after a successful unpack; the install-success statistic is recorded
        // only when that folder existed.
        if (FileUtils.isFolderExist(mNetworkNewestZipDirectory)) {
            FileUtils.deleteDir(mNetworkNewestZipDirectory);
            MiniAppStatistics.miniAppInstallSuccess(mMiniAppKey, mLocalNewestVersionCode, mNetworkNewestVersionCode);
            LogUtils.e("删除已下载的zip文件所在目录, file://" + mNetworkNewestZipDirectory);
        }
        return file;
    }

    @Override
    public void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (o instanceof BridgeOffLineStatus) {
            mWatcher.onComplete(
                    TextUtils.isEmpty(mLocalNewestVersionFilePath)
                            ? null : new File(mLocalNewestVersionFilePath),
                    mLocalNewestVersionCode,
                    (BridgeOffLineStatus) o);
        }

        if (o instanceof File) {
            MiniAppCache.saveTempVersionCode(mMiniAppKey, mNetworkNewestVersionCode);
            MiniAppCache.saveTempVersionType(mMiniAppKey, MiniAppInfo.MINIAPP_TYPE_OFFICIAL);
            mWatcher.onComplete(((File) o), mNetworkNewestVersionCode, BridgeOffLineStatus.UPDATED);
        }
        LogUtils.e("检测完成");
    }

    /**
     * Receives events for the network download only, not for a reused cached zip or for unpacking.
     */
    public interface DownloadProgressListener {
        void onStart();

        /**
         * Receives the progress value from ProgressEvent, which the log prints as a percentage.
         */
        void onProgress(int currentProgress);

        /**
         * Called after the MD5 check passes, just before unpacking starts.
         */
        void onSuccess(File file);

        /**
         * Receives the download failure, a missing file or an MD5 mismatch as an exception.
         */
        void onFail(Exception e);

        void onComplete();
    }

    /**
     * onStart comes from startTask, onLoadResources only after the server returns version data,
     * and onComplete carries the final status with a null file when there is no folder to open.
     */
    public interface LoadWatcher {
        void onStart();

        void onLoadResources(int haveNewVersion, String name, String icon);

        /**
         * Parameter checks and permission failures pass a null version code; all other outcomes
         * pass the local or new code.
         */
        void onComplete(@Nullable File targetFile, String versionCode, BridgeOffLineStatus status);
    }
}
