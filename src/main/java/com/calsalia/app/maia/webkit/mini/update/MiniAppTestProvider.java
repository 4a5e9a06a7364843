/*
 * Resolves a scanned QR string into a test build of a mini app, fetches its zip package and
 * unpacks it so the caller can open it. startTask checks the QR string, the activity and storage
 * permission, then startAnalysisCodeRequest posts a signed request. The reply fills the
 * mNetworkNewest* fields, which every later step reads. From there the flow either keeps an
 * already-unpacked build, reuses a cached zip whose MD5 matches, or downloads and verifies a new
 * zip. runTask then unzips on a pool thread and onPostExecute records the new test version in
 * MiniAppCache. Each outcome reported to the LoadWatcher carries a BridgeOffLineStatus; an
 * AsyncTask can only be executed once, so a fresh instance from get() is needed per check.
 */
package com.calsalia.app.maia.webkit.mini.update;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Base64;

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
import com.calsalia.app.maia.core.util.CommonUtils;
import com.calsalia.app.maia.core.util.DigestUtils;
import com.calsalia.app.maia.core.util.FileUtils;
import com.calsalia.app.maia.webkit.directory.DirectoryTypeOfUpdate;
import com.calsalia.app.maia.webkit.mini.MiniAppBaseConfig;
import com.calsalia.app.maia.webkit.mini.cache.MiniAppCache;
import com.calsalia.app.maia.webkit.mini.model.MiniAppInfo;
import com.calsalia.app.maia.webkit.mini.model.MiniAppTestModel;
import com.calsalia.app.maia.webkit.mini.statistics.MiniAppStatistics;
import com.calsalia.app.maia.webkit.offline.BridgeOffLineStatus;
import com.calsalia.app.maia.webkit.util.BridgeUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * The task input is the zip file to unpack. The result is an Object that is either a
 * BridgeOffLineStatus describing a failure or a File pointing at the unpacked dist directory, and
 * onPostExecute tells the two apart with instanceof.
 */
public class MiniAppTestProvider extends AsyncTask<File, Void, Object> {

    /**
     * Used only by decrypt. The key bytes are the UTF-8 encoding of KEY_SECRET, so under the AES
     * standard that encoding must be 16, 24 or 32 bytes long, or cipher.init throws and decrypt
     * returns "".
     */
    private static final String KEY_SECRET = "AES_KEY_16_BYTES";
    private static final String KEY_CIPHER_ALGORITHM = "AES/ECB/PKCS5Padding";
    private static final String KEY_ALGORITHM = "AES";

    /**
     * Requested at runtime only on Android 6.0 and later, and only when the mini-app root
     * directory is not the app sandbox (see startTask).
     */
    private static final String[] PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * The mNetworkNewest* fields are written in the analysis-response callback and read later by
     * the download callbacks and by doInBackground on a worker thread, so they must be set before
     * runTask is called.
     */
    private String mNetworkNewestDownLoadUrl;
    private String mNetworkNewestZipDirectory; //最新zip包所在目录
    private String mNetworkNewestMiniAppKey;
    private String mNetworkNewestMiniAppName;
    private String mNetworkNewestMiniAppIcon;
    private String mNetworkNewestZipFilePath;
    /**
     * Root of the OFFLINE directory for this key and version; the archive unpacks beneath it and
     * the usable content sits in its dist subfolder.
     */
    private String mNetworkNewestUnzipDirectory;
    /**
     * Encrypted password for the zip; decrypt turns it into plain text right before each
     * password-protected unzip attempt.
     */
    private String mNetworkNewestValidator;
    private int mNetworkNewestVersionCode;

    /**
     * Held weakly so that a pending request does not keep a finished activity alive; it is only
     * read to build RxPermissions.
     */
    private WeakReference<FragmentActivity> mActivityWeakReference;

    private LoadWatcher mWatcher;
    private String mQrCodeStr;
    /**
     * Time in milliseconds of the last forwarded progress event. It starts at 0, so the first
     * event always passes the 60 ms throttle in isShieldInvalidData.
     */
    private long mTimeMillis;
    /**
     * Optional and set through setDownloadProgressListener. It only hears about a real download,
     * not about the KEEP or cached-zip paths.
     */
    private DownloadProgressListener mDownloadProgressListener;

    private MiniAppTestProvider(FragmentActivity activity, String qrCodeStr) {
        this.mActivityWeakReference = new WeakReference<>(activity);
        this.mQrCodeStr = qrCodeStr;
    }

    /**
     * Base64-decodes the input without line wrapping, decrypts it with AES/ECB/PKCS5Padding using
     * the fixed key, and reads the bytes as UTF-8. Empty input and any failure, such as bad Base64
     * or bad padding, yield "" instead of an exception.
     */
    private String decrypt(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        try {
            byte[] raw = Base64.decode(content, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(KEY_CIPHER_ALGORITHM);
            SecretKeySpec skeySpec = new SecretKeySpec(KEY_SECRET.getBytes(StandardCharsets.UTF_8), KEY_ALGORITHM);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] decrypted = cipher.doFinal(raw);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * @param activity 调用检测者所在的activity, 用于动态权限申请
     * @return 小程序在线检测者
     */
    public static MiniAppTestProvider get(FragmentActivity activity, String qrCodeStr) {
        return new MiniAppTestProvider(activity, qrCodeStr);
    }

    /**
     * Returns null when the reference is missing, or the activity has been collected or destroyed;
     * startTask treats null as ACTIVITY_HAS_DESTROY, so this also serves as the page liveness
     * check.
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
     * Builds the open-resources path for the key and directory type, then appends the version as a
     * final path segment. An empty version becomes "0": key "a1" with version "" and OFFLINE gives
     * the OFFLINE root for "a1" followed by "/0".
     */
    private String getTargetVersionRootFilePath(String miniAppKey, String miniAppVersionCode, DirectoryTypeOfUpdate directoryType) {
        String miniAppVersionCodeTemp = miniAppVersionCode;
        if (TextUtils.isEmpty(miniAppVersionCode)) {
            miniAppVersionCodeTemp = String.valueOf(0);
        }

        return BridgeUtil.getOpenResourcesAbsolutePath(miniAppKey, directoryType) +
                File.separator + miniAppVersionCodeTemp;
    }

    /**
     * Returns false when either argument is empty. Otherwise it hashes the file and compares
     * case-insensitively, so a checksum in upper-case hex still matches the lower-case digest.
     */
    private boolean isMD5Match(String filePath, String checkSum) {
        if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(checkSum)) {
            // 校验MD5值
            String memoryMd5 = DigestUtils.md5(new File(filePath));
            return TextUtils.equals(memoryMd5.toLowerCase(), checkSum.toLowerCase());
        } else {
            return false;
        }
    }

    /**
     * Takes the last segment of the download URL path and ignores any query. For example, path
     * "/pkg/app_3.zip" gives "app_3.zip". It falls back to "dist.ma" when the URL, its path or the
     * resulting name is empty.
     */
    private String getZipFileName() {
        String fileName = "dist.ma";
        if (!TextUtils.isEmpty(mNetworkNewestDownLoadUrl)) {
            String pathName = Uri.parse(mNetworkNewestDownLoadUrl).getPath();
            if (!TextUtils.isEmpty(pathName)) {
                fileName = new File(pathName).getName();
            }
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = "dist.ma";
        }
        return fileName;
    }

    /**
     * Free bytes equal available blocks times block size, e.g. 1000 blocks of 4096 bytes give
     * 4,096,000. A missing root path returns 0, which makes doInBackground report MEMORY_NO_ENOUGH
     * for any zip.
     */
    private long getSDFreeSize() {
        File file = FileUtils.getRootPath(GlobalConfig.getApplication());
        if (file == null) {
            return 0;
        }

        StatFs sf = new StatFs(file.getPath());

        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        return availCount * blockSize;
    }

    /**
     * Runs on the shared thread pool rather than the default serial executor. executeOnExecutor
     * throws if this instance was already executed, and that exception, like any other here, is
     * reported as UNKNOWN_EXCEPTION instead of crashing the callback.
     */
    private void runTask(File zipPackageFile) {
        try {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, zipPackageFile);
        } catch (Exception e) {
            if (mWatcher != null) {
                mWatcher.onComplete(null, null, -1, null, null, BridgeOffLineStatus.UNKNOWN_EXCEPTION);
            }

            LogUtils.e("非常抱歉，检测过程出现" + BridgeOffLineStatus.UNKNOWN_EXCEPTION.getMessage());
            LogUtils.e("检测完成 ");
        }
    }

    /**
     * Works on a copy, so "secretKey" is never sent with the request. Entries keep insertion order
     * and are joined as key=value pairs separated by "&". With secretKey appended last, params
     * miniAppVersion=1, qrCodeStr=q, timestamp=5 hash
     * "miniAppVersion=1&qrCodeStr=q&timestamp=5&secretKey=…" as an upper-case MD5, so reordering
     * the puts changes the signature.
     */
    private String createSign(Map<String, Object> params) {
        Map<String, Object> paramsCopy = new LinkedHashMap<>(params);
        paramsCopy.put("secretKey", "YOUR_SIGN_SECRET_KEY");
        StringBuilder pairs = new StringBuilder();
        for (Map.Entry<String, Object> entry : paramsCopy.entrySet()) {
            pairs.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
        }

        // Drops the trailing "&". The builder is never empty because secretKey is always added.
        String tmpStr = pairs.substring(0, pairs.length() - 1);
        return DigestUtils.md5(tmpStr).toUpperCase();
    }

    /**
     * Returns early with NET_NO_CONNECT when offline. Otherwise it sends version, QR string and
     * timestamp plus their signature, and hands a valid reply to either the KEEP shortcut, runTask
     * with the cached zip, or startZipPackageDownLoad.
     */
    private void startAnalysisCodeRequest() {
        //判断是否有网
        if (!NetUtils.isNetworkConnected()) {
            LogUtils.e("网络未连接");
            LogUtils.e("检测完成");
            if (mWatcher != null) {
                mWatcher.onComplete(null, null, -1, null, null, BridgeOffLineStatus.NET_NO_CONNECT);
            }
            return;
        }
        // No response has arrived yet at this point, so the key passed here is whatever the field
        // holds before the request.
        MiniAppStatistics.miniAppTestCheck(mNetworkNewestMiniAppKey, mQrCodeStr);
        Map<String, Object> headers = CommonUtils.commonModuleParamsMap("3.2.3.1");

        String apiKey = MiniAppRequestType.get().getApiKey();
        if (!TextUtils.isEmpty(apiKey)) {
            headers.put("X-Gaia-Api-Key", apiKey);
        }

        Map<String, Object> params = new LinkedHashMap<>();
        params.put("miniAppVersion", MiniAppBaseConfig.getMiniAppVersion());
        params.put("qrCodeStr", mQrCodeStr);
        params.put("timestamp", System.currentTimeMillis());
        // The signature is computed before "sign" is added, so it covers only the three fields
        // above.
        String sign = createSign(params);
        params.put("sign", sign);
        RouteProvider.getInstance().getService(HttpService.class)
                .post(MiniAppRequestType.get().getAnalysisCodeUri(), headers, params, new HttpResponse<MiniAppTestModel>() {
                    @Override
                    public void onSucceed(MiniAppTestModel data) {
                        // Each of the following checks reports a distinct failure and records it
                        // in statistics: no body, a non-zero code, no data block, or a missing URL
                        // or app id.
                        if (data == null) {
                            onComplete(null, null, -1, null, null, BridgeOffLineStatus.CHECK_UPDATE_RETURN_DATA_ERROR);
                            MiniAppStatistics.miniAppTestCheckFail(mNetworkNewestMiniAppKey, mQrCodeStr, BridgeOffLineStatus.CHECK_UPDATE_RETURN_DATA_ERROR.getMessage());
                            return;
                        }
                        int code = data.getCode();
                        if (code != 0) {
                            onComplete(null, null, -1, null, null, BridgeOffLineStatus.CHECK_UPDATE_RETURN_STATUS_CODE_ERROR.setMessage(data.getMsg()).setCode(code));
                            MiniAppStatistics.miniAppTestCheckFail(mNetworkNewestMiniAppKey, mQrCodeStr, BridgeOffLineStatus.CHECK_UPDATE_RETURN_STATUS_CODE_ERROR.getMessage());
                            return;
                        }

                        MiniAppTestModel.MiniAppTestDataModel dataData = data.getData();

                        if (dataData == null) {
                            onComplete(null, null, -1, null, null, BridgeOffLineStatus.CHECK_UPDATE_RETURN_DATA_ERROR);
                            MiniAppStatistics.miniAppTestCheckFail(mNetworkNewestMiniAppKey, mQrCodeStr, BridgeOffLineStatus.CHECK_UPDATE_RETURN_DATA_ERROR.getMessage());
                            return;
                        }
                        String url = dataData.getUrl();
                        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(dataData.getAppId())) {
                            onComplete(null, null, -1, null, null, BridgeOffLineStatus.CHECK_UPDATE_RETURN_DATA_ERROR);
                            MiniAppStatistics.miniAppTestCheckFail(mNetworkNewestMiniAppKey, mQrCodeStr, BridgeOffLineStatus.CHECK_UPDATE_RETURN_DATA_ERROR.getMessage());
                            return;
                        }

                        // 找到了新版本, 存放其相关内容
                        mNetworkNewestDownLoadUrl = url;
                        mNetworkNewestMiniAppName = dataData.getName();
                        mNetworkNewestMiniAppIcon = dataData.getIcon();
                        mNetworkNewestValidator = dataData.getValidator();
                        mNetworkNewestVersionCode = dataData.getVersionCode();
                        mNetworkNewestMiniAppKey = dataData.getAppId();

                        // Example: app id "a1" and version 5 give an unzip directory ending in
                        // "/5" under the OFFLINE root and a zip directory ending in "/5" under the
                        // ZIP root; the zip file goes inside that zip directory under
                        // getZipFileName.
                        mNetworkNewestUnzipDirectory = getTargetVersionRootFilePath(mNetworkNewestMiniAppKey, String.valueOf(mNetworkNewestVersionCode), DirectoryTypeOfUpdate.OFFLINE);
                        mNetworkNewestZipDirectory = getTargetVersionRootFilePath(mNetworkNewestMiniAppKey, String.valueOf(mNetworkNewestVersionCode), DirectoryTypeOfUpdate.ZIP);
                        mNetworkNewestZipFilePath = mNetworkNewestZipDirectory + File.separator + getZipFileName();
                        MiniAppStatistics.remove(dataData.getAppId());
                        // The old version comes from the cached test version, defaulting to "0";
                        // the current and new versions are both the version just received.
                        MiniAppStatistics.setMiniAppOldVersion(mNetworkNewestMiniAppKey, MiniAppCache.getTestVersionCode(mNetworkNewestMiniAppKey, "0"));
                        MiniAppStatistics.setMiniAppNowVersion(mNetworkNewestMiniAppKey, String.valueOf(mNetworkNewestVersionCode));
                        MiniAppStatistics.setMiniAppNewVersion(mNetworkNewestMiniAppKey, String.valueOf(mNetworkNewestVersionCode));

                        String unzipPath = getTargetVersionRootFilePath(dataData.getAppId(),
                                String.valueOf(dataData.getVersionCode()), DirectoryTypeOfUpdate.OFFLINE) + File.separator + "dist";
                        // Skips the whole download when the cached version type is 1, the dist
                        // folder for this version exists, and the cached version code equals the
                        // received one. The defaults mean a missing type never matches, while a
                        // missing code matches only version 1.
                        if (MiniAppCache.getVersionType(dataData.getAppId(), 0) == 1 && FileUtils.isFolderExist(unzipPath) &&
                                TextUtils.equals(MiniAppCache.getVersionCode(dataData.getAppId(), "1"), String.valueOf(dataData.getVersionCode()))) {
                            onComplete(unzipPath, dataData.getAppId(), dataData.getVersionCode(), dataData.getName(), dataData.getIcon(), BridgeOffLineStatus.KEEP);
                            return;
                        }
                        // Removes the unpacked folder of the previously recorded test version
                        // before installing; with nothing recorded, "" maps to the "0" folder.
                        FileUtils.deleteDir(getTargetVersionRootFilePath(dataData.getAppId(), MiniAppCache.getTestVersionCode(dataData.getAppId(), ""), DirectoryTypeOfUpdate.OFFLINE));

                        // A zip left on disk is reused only if its MD5 matches the server
                        // checksum; otherwise it is deleted so the download writes to a clean
                        // path.
                        if (FileUtils.isFileExist(mNetworkNewestZipFilePath) && isMD5Match(mNetworkNewestZipFilePath, dataData.getCheckSum())) {
                            // 无需重新下载, 进行zip包解压操作
                            runTask(new File(mNetworkNewestZipFilePath));

                            LogUtils.e("file://" + mNetworkNewestZipFilePath + "已下载过, 无需重新下载...");
                        } else {
                            //删除本地已有zip包文件
                            FileUtils.deleteFile(mNetworkNewestZipFilePath);

                            //开始下载
                            startZipPackageDownLoad(dataData.getCheckSum());
                        }
                    }

                    @Override
                    public void onFailed(Exception e) {
                        onComplete(null, null, -1, null, null, BridgeOffLineStatus.CHECK_UPDATE_REQUEST_FAIL);
                        MiniAppStatistics.miniAppTestCheckFail(mNetworkNewestMiniAppKey, mQrCodeStr, BridgeOffLineStatus.CHECK_UPDATE_REQUEST_FAIL.getMessage());
                    }

                    // Shared end point of the analysis callbacks. It turns a non-empty path into a
                    // File, passes null otherwise, and logs the status message.
                    private void onComplete(String filePath, String miniAppKey, int miniAppVersionCode, String miniAppName, String miniAppIcon, BridgeOffLineStatus status) {
                        if (mWatcher != null) {
                            mWatcher.onComplete(!TextUtils.isEmpty(filePath) ? new File(filePath) : null,
                                    miniAppKey, miniAppVersionCode, miniAppName, miniAppIcon, status);
                        }

                        LogUtils.e(status.getMessage());
                        LogUtils.e("检测完成");
                    }
                }, HttpOpt.createUnbind(false));
    }

    /**
     * Repeats the connectivity check because this step also runs after an asynchronous reply. The
     * checkSum is captured for the MD5 check after the download.
     */
    private void startZipPackageDownLoad(String checkSum) {
        if (!NetUtils.isNetworkConnected()) {
            LogUtils.e("网络未连接");
            LogUtils.e("检测完成");
            if (mWatcher != null) {
                mWatcher.onComplete(null, null, -1, null, null, BridgeOffLineStatus.NET_NO_CONNECT);
            }
            return;
        }
        //下载文件
        RouteProvider.getInstance().getService(HttpService.class)
                .download(mNetworkNewestDownLoadUrl, new File(mNetworkNewestZipFilePath), new HttpResponse<File>() {
                    @Override
                    public void onStart(io.reactivex.disposables.Disposable d) {
                        if (mDownloadProgressListener != null) {
                            mDownloadProgressListener.onStart();
                        }
                        LogUtils.e("发现了新版本zip包，开始下载...：");
                    }

                    @Override
                    public void onProgress(ProgressEvent e) {
                        // Drops events arriving within 60 ms of the last forwarded one, so a final
                        // 100% event that comes too soon after the previous one is not forwarded.
                        if (isShieldInvalidData()) {
                            return;
                        }
                        if (mDownloadProgressListener != null) {
                            mDownloadProgressListener.onProgress(e.progress);
                        }
                        LogUtils.e("已下载：" + e.progress + "%");
                    }

                    @Override
                    public void onSucceed(File data) {
                        LogUtils.e("下载成功");
                        // A success callback without a file on disk is treated as ZIP_NO_EXIST,
                        // and both listeners are told.
                        if (!FileUtils.isFileExist(data.getAbsolutePath())) {
                            if (mDownloadProgressListener != null) {
                                mDownloadProgressListener.onFail(new Exception(BridgeOffLineStatus.ZIP_NO_EXIST.getMessage()));
                            }
                            if (mWatcher != null) {
                                mWatcher.onComplete(null, null, -1, null, null, BridgeOffLineStatus.ZIP_NO_EXIST);
                            }
                            LogUtils.e("非常抱歉，我们发现" + BridgeOffLineStatus.ZIP_NO_EXIST.getMessage());
                            LogUtils.e("检测完成");
                            return;
                        }

                        LogUtils.e("开始校验MD5值...");
                        // 校验MD5值
                        if (isMD5Match(data.getAbsolutePath(), String.valueOf(checkSum))) {
                            LogUtils.e("非常棒，MD5值校验通过");
                            LogUtils.e("最新下载包路径：file://" + data.getAbsolutePath());
                            if (mDownloadProgressListener != null) {
                                mDownloadProgressListener.onSuccess(data);
                            }

                            // 直接开始解压包
                            runTask(data);
                        } else {
                            //删除本地已有zip包文件
                            FileUtils.deleteFile(data.getAbsolutePath());
                            if (mDownloadProgressListener != null) {
                                mDownloadProgressListener.onFail(new Exception(BridgeOffLineStatus.ZIP_MD5_NO_MATCH.getMessage()));
                            }
                            if (mWatcher != null) {
                                mWatcher.onComplete(null, null, -1, null, null, BridgeOffLineStatus.ZIP_MD5_NO_MATCH);
                            }

                            LogUtils.e("非常抱歉，MD5值校验不通过");
                            LogUtils.e("检测完成");
                        }
                    }

                    @Override
                    public void onFailed(Exception e) {
                        // Removes any partial file so that a later check does not find a truncated
                        // zip at the same path.
                        if (FileUtils.isFileExist(mNetworkNewestZipFilePath)) {
                            FileUtils.deleteFile(mNetworkNewestZipFilePath);
                        }
                        if (mDownloadProgressListener != null) {
                            mDownloadProgressListener.onFail(e);
                        }
                        if (mWatcher != null) {
                            mWatcher.onComplete(null, null, -1, null, null, BridgeOffLineStatus.DOWNLOAD_REQUEST_FAIL);
                        }
                        LogUtils.e("下载失败：" + e.getMessage());
                        LogUtils.e("检测完成");
                    }

                    @Override
                    public void onComplete() {
                        if (mDownloadProgressListener != null) {
                            mDownloadProgressListener.onComplete();
                        }
                    }

                    // 限制进度回调频率, 间隔不足60ms的进度不处理
                    private boolean isShieldInvalidData() {
                        // Example: forwarded at t=1000; an event at t=1030 is dropped (30 ≤ 60);
                        // one at t=1070 passes and moves the mark to 1070.
                        long currentTimeMillis = System.currentTimeMillis();
                        if (currentTimeMillis - mTimeMillis > 60L) {
                            mTimeMillis = currentTimeMillis;
                            return false;
                        }

                        return true;
                    }
                }, HttpOpt.createUnbind(false));
    }

    /**
     * Returns this so it can be chained after get(). Call it before startTask, because the
     * download callbacks read the field when they fire.
     */
    public MiniAppTestProvider setDownloadProgressListener(DownloadProgressListener downloadProgressListener) {
        mDownloadProgressListener = downloadProgressListener;
        return this;
    }

    /**
     * 开始执行检测操作
     *
     * @param watcher 检测结果观察者
     */
    public void startTask(LoadWatcher watcher) {
        // watcher must be non-null: it is called directly here and later in onPostExecute and the
        // permission callback without a null check.
        mWatcher = watcher;
        watcher.onStart();
        LogUtils.e("开始检测...");

        if (TextUtils.isEmpty(mQrCodeStr)) {
            mWatcher.onComplete(null, null, -1, null, null, BridgeOffLineStatus.PARAM_QR_CODE_STR_ERROR);
            LogUtils.e("参数QrCodeStr不合法");
            return;
        }

        RxPermissions rxPermissions = getRxPermissions();
        if (rxPermissions == null) {
            mWatcher.onComplete(null, null, -1, null, null, BridgeOffLineStatus.ACTIVITY_HAS_DESTROY);
            LogUtils.e("当前页面已销毁");
            LogUtils.e("检测完成");
        } else {
            //小程序目录是否为内部私有路径
            boolean isPrivatePath = DirectoryTypeOfUpdate.getRootFileType() == RootFileType.SANDBOX;
            // Android6.0以上申请权限回调
            if (isPrivatePath || Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || PermissionUtils.checkPermissionAllGranted(GlobalConfig.getApplication(), PERMISSIONS)) {
                startAnalysisCodeRequest();
            } else {
                // RxPermissions emits true only when every listed permission is granted; a refusal
                // ends the check with NO_PERMISSIONS.
                rxPermissions.request(PERMISSIONS)
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) {
                                if (granted) {
                                    startAnalysisCodeRequest();
                                } else {
                                    mWatcher.onComplete(null, null, -1, null, null, BridgeOffLineStatus.NO_PERMISSIONS);
                                    LogUtils.e("未申请权限");
                                    LogUtils.e("检测完成");
                                }
                            }
                        });
            }
        }
    }

    @Override
    public Object doInBackground(File... files) {
        if (files == null || files.length <= 0) {
            return BridgeOffLineStatus.ZIP_NO_EXIST;
        }
        boolean hasZipFile = false;
        for (File file : files) {
            if (file != null && TextUtils.equals(file.getAbsolutePath(), mNetworkNewestZipFilePath)) {
                hasZipFile = true;
                break;
            }
        }
        if (!hasZipFile) {
            return BridgeOffLineStatus.ZIP_NO_EXIST;
        }

        // 校验手机空间
        LogUtils.e("正在检查手机剩余空间...");
        long remoteZipPackageLength = FileUtils.getFileSize(mNetworkNewestZipFilePath);
        long localFreeSize = getSDFreeSize();
        // Only the zip size is compared, not its unpacked size, and equality counts as not enough:
        // a 4096-byte zip with 4096 free bytes fails.
        if (remoteZipPackageLength >= localFreeSize) {
            LogUtils.e("手机剩余空间：" + localFreeSize / 1024 + "kb, zip占用空间: " + remoteZipPackageLength / 1024 + "kb, 内存不足");
            return BridgeOffLineStatus.MEMORY_NO_ENOUGH;
        }
        LogUtils.e("手机剩余空间：" + localFreeSize / 1024 + "kb, zip占用空间: " + remoteZipPackageLength / 1024 + "kb, 内存充足");

        // 开始解压包
        LogUtils.e("开始解压...");
        // Four attempts in a fixed order: UTF-8 with the decrypted password, UTF-8 without, GBK
        // with, GBK without. Before each retry the half-written output directory is deleted so
        // files from a failed attempt do not mix in.
        boolean result = FileUtils.unZipFile(mNetworkNewestZipFilePath, mNetworkNewestUnzipDirectory, "UTF-8", decrypt(mNetworkNewestValidator));
        if (!result) {
            if (FileUtils.isFolderExist(mNetworkNewestUnzipDirectory)) {
                FileUtils.deleteDir(mNetworkNewestUnzipDirectory);
            }
            result = FileUtils.unZipFile(mNetworkNewestZipFilePath, mNetworkNewestUnzipDirectory, "UTF-8");
        }
        if (!result) {
            if (FileUtils.isFolderExist(mNetworkNewestUnzipDirectory)) {
                FileUtils.deleteDir(mNetworkNewestUnzipDirectory);
            }
            result = FileUtils.unZipFile(mNetworkNewestZipFilePath, mNetworkNewestUnzipDirectory, "GBK", decrypt(mNetworkNewestValidator));
        }
        if (!result) {
            if (FileUtils.isFolderExist(mNetworkNewestUnzipDirectory)) {
                FileUtils.deleteDir(mNetworkNewestUnzipDirectory);
            }
            result = FileUtils.unZipFile(mNetworkNewestZipFilePath, mNetworkNewestUnzipDirectory, "GBK");
        }
        // When every attempt fails, both the zip directory and the unzip directory are removed, so
        // the next check downloads again.
        if (!result) {
            LogUtils.e("非常遗憾，解压失败");

            if (FileUtils.isFolderExist(mNetworkNewestZipDirectory)) {
                FileUtils.deleteDir(mNetworkNewestZipDirectory); //删除已下载的zip文件所在目录
                LogUtils.e("删除 file://" + mNetworkNewestZipDirectory);
            }

            if (FileUtils.isFolderExist(mNetworkNewestUnzipDirectory)) {
                FileUtils.deleteDir(mNetworkNewestUnzipDirectory);
                LogUtils.e("删除 file://" + mNetworkNewestUnzipDirectory);
            }

            return BridgeOffLineStatus.ZIP_DECOMPRESSION_FAIL;
        }

        LogUtils.e("非常棒，解压成功，" + mNetworkNewestUnzipDirectory + File.separator + "dist可以正常使用喔!");

        // On success the downloaded zip is no longer needed and its directory is removed; only the
        // unpacked copy stays.
        if (FileUtils.isFolderExist(mNetworkNewestZipDirectory)) {
            FileUtils.deleteDir(mNetworkNewestZipDirectory); //删除已下载的zip文件所在目录
            LogUtils.e("删除已下载的zip文件所在目录, file://" + mNetworkNewestZipDirectory);
        }
        // This is the same dist path the KEEP check in startAnalysisCodeRequest looks for on later
        // scans.
        return new File(mNetworkNewestUnzipDirectory + File.separator + "dist");
    }

    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (result instanceof BridgeOffLineStatus) {
            mWatcher.onComplete(null, null, -1, null, null, ((BridgeOffLineStatus) result));
        }

        if (result instanceof File) {
            MiniAppCache.saveTempVersionCode(mNetworkNewestMiniAppKey, String.valueOf(mNetworkNewestVersionCode));
            MiniAppCache.saveTestVersionCode(mNetworkNewestMiniAppKey, String.valueOf(mNetworkNewestVersionCode));
            MiniAppCache.saveTempVersionType(mNetworkNewestMiniAppKey, MiniAppInfo.MINIAPP_TYPE_TEST);
            MiniAppCache.saveVersionCode(mNetworkNewestMiniAppKey, String.valueOf(mNetworkNewestVersionCode));
            MiniAppCache.saveVersionType(mNetworkNewestMiniAppKey, MiniAppInfo.MINIAPP_TYPE_TEST);
            MiniAppCache.saveName(mNetworkNewestMiniAppKey, mNetworkNewestMiniAppName);
            MiniAppCache.saveIcon(mNetworkNewestMiniAppKey, mNetworkNewestMiniAppIcon);
            mWatcher.onComplete(((File) result), mNetworkNewestMiniAppKey, mNetworkNewestVersionCode, mNetworkNewestMiniAppName, mNetworkNewestMiniAppIcon, BridgeOffLineStatus.UPDATED);
        }

        LogUtils.e("检测完成");
    }

    /**
     * onStart fires once from startTask. In onComplete, versionRoot and the app details are filled
     * only for KEEP and UPDATED; failures pass null, null, -1, null, null with the status.
     */
    public interface LoadWatcher {
        void onStart();

        void onComplete(File versionRoot, String miniAppKey, int miniAppVersionCode, String miniAppName, String miniAppIcon, BridgeOffLineStatus status);
    }

    /**
     * Reports only the network download: progress is a percentage forwarded at most once per 60
     * ms. onFail covers a missing file, an MD5 mismatch and request errors.
     */
    public interface DownloadProgressListener {
        void onStart();

        void onProgress(int progress);

        void onComplete();

        void onSuccess(File zipPackageFile);

        void onFail(Exception e);
    }
}
