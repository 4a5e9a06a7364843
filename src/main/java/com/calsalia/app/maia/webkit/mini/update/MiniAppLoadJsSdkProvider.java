/*
 * Resolves the JS SDK version a mini-app needs, either from an already unpacked local copy or by
 * downloading and unpacking it, and reports the outcome to a LoadWatcher. startTask validates the
 * download URL, the activity and storage permissions, then runTask checks the cached version list
 * and the unpacked folder and, if either is missing, downloads the zip. A successful download runs
 * this AsyncTask, so doInBackground checks free space and unzips off the main thread, and
 * onPostExecute saves the version or falls back to checkLocalResources. The path and version
 * fields are filled in along this path and read by later steps, so the steps rely on that call
 * order.
 */
package com.calsalia.app.maia.webkit.mini.update;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;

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
import com.calsalia.app.maia.core.util.FileUtils;
import com.calsalia.app.maia.webkit.directory.DirectoryTypeOfUpdate;
import com.calsalia.app.maia.webkit.mini.cache.MiniAppCache;
import com.calsalia.app.maia.webkit.mini.model.MiniAppJsonModel;
import com.calsalia.app.maia.webkit.offline.BridgeOffLineStatus;
import com.calsalia.app.maia.webkit.util.BridgeUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.functions.Consumer;

public class MiniAppLoadJsSdkProvider extends AsyncTask<File, Void, Object> {
    private static final String COMMON = "common";
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Weak so a pending task does not keep the activity from being garbage-collected; it is read
     * only to build RxPermissions.
     */
    private WeakReference<FragmentActivity> mActivityWeakReference;
    /**
     * Set in runTask to the common JSSDK directory plus the required version; it is both the unzip
     * target and the folder reported on success.
     */
    private String mJsSdkRootUnZipFilePath;
    private MiniAppJsonModel miniAppJsonModel;
    private List<String> mJsSdkVersionCodeList;
    private LoadWatcher mWatcher;
    /**
     * Set only when the cached version list contains the model's libVersion exactly, and stays
     * null otherwise.
     */
    private String mJsSdkVersionCode;
    /**
     * Set just before the download starts; doInBackground accepts only a file with this exact
     * absolute path.
     */
    private String mJsSdkRootZipFilePath;
    private String mJsSdkRootZipDirectory;

    private MiniAppLoadJsSdkProvider(FragmentActivity activity, MiniAppJsonModel model) {
        this.mActivityWeakReference = new WeakReference<>(activity);
        this.miniAppJsonModel = model;
    }

    /**
     * Fallback for every failure path: it succeeds only when the required version was found in the
     * cache and its unpacked folder still exists, otherwise it passes the given status to
     * onFailed.
     */
    private void checkLocalResources(String logMessage, BridgeOffLineStatus offLineStatus) {

        if (null == mWatcher) {
            LogUtils.d("回调接口为空");
            return;
        }
        if (!TextUtils.equals(mJsSdkVersionCode, miniAppJsonModel.getLibVersion()) || !FileUtils.isFolderExist(mJsSdkRootUnZipFilePath)) {
            mWatcher.onFailed(offLineStatus);
            return;
        }

        LogUtils.d(logMessage);
        mWatcher.onSuccess(new File(mJsSdkRootUnZipFilePath), mJsSdkVersionCode);
    }

    public static MiniAppLoadJsSdkProvider get(FragmentActivity activity, MiniAppJsonModel model) {
        return new MiniAppLoadJsSdkProvider(activity, model);
    }

    /**
     * Empty key becomes "common" and empty version becomes "0"; for example libVersion "1.2.0" and
     * the JSSDK type give the JSSDK resource root for "common" followed by a "1.2.0" folder.
     */
    private String getJsSdkRootFilePath(String apiKey, String version, DirectoryTypeOfUpdate type) {
        if (TextUtils.isEmpty(apiKey)) {
            apiKey = COMMON;
        }
        if (TextUtils.isEmpty(version)) {
            version = String.valueOf(0);
        }
        String path = BridgeUtil.getOpenResourcesAbsolutePath(apiKey, type) + File.separator + version;
        return path;
    }


    /**
     * Returns null when the activity has been collected or destroyed, which startTask treats as a
     * destroyed page.
     */
    private RxPermissions getRxPermissions() {
        if (null == mActivityWeakReference) {
            return null;
        }
        FragmentActivity activity = mActivityWeakReference.get();
        if (activity == null || ActivityUtils.isActivityDestroyed(activity)) {
            return null;
        }

        return new RxPermissions(activity);
    }

    /**
     * Free bytes are block size times available blocks, e.g. 4096-byte blocks with 250000 free
     * give 1,024,000,000 bytes. A null root path gives 0, so any zip then counts as not fitting.
     */
    private long getSDFreeSize() {
        File path = FileUtils.getRootPath(GlobalConfig.getApplication());
        if (path == null) {
            return 0L;
        }
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return blockSize * availableBlocks;
    }

    /**
     * Both conditions must hold to skip the download: the version is listed in MiniAppCache and
     * its folder exists. A listed version whose folder was deleted is downloaded again.
     */
    private void runTask() {

        /* 本地已有的可用的version */
        this.mJsSdkVersionCodeList = MiniAppCache.getJsSdkVersionCode("");
        this.mJsSdkRootUnZipFilePath = getJsSdkRootFilePath(COMMON, miniAppJsonModel.getLibVersion(), DirectoryTypeOfUpdate.JSSDK);

        for (String versionCode : mJsSdkVersionCodeList) {
            if (versionCode.equals(miniAppJsonModel.getLibVersion())) {
                this.mJsSdkVersionCode = versionCode;
                break;
            }
        }

        if (!TextUtils.isEmpty(mJsSdkVersionCode) && FileUtils.isFolderExist(mJsSdkRootUnZipFilePath)) {
            /* 缓存存在此版本 && 手机文件目录存在此版本文件 */
            LogUtils.d("无新JsSdk版本，目前使用版本：" + mJsSdkVersionCode + "，存放地址：" + mJsSdkRootUnZipFilePath);
            mWatcher.onSuccess(new File(mJsSdkRootUnZipFilePath), mJsSdkVersionCode);
        } else {
            startDownloadZipPackage();
        }
    }

    /**
     * An AsyncTask can be executed only once, so a second run or a bad state makes
     * executeOnExecutor throw and lands in the local fallback instead of crashing.
     */
    @SuppressLint("WrongThread")
    private void runUnBindTask(final File file) {

        try {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, file);
        } catch (Exception e) {
            checkLocalResources("执行解压异常，使用本地已下载版本：" + mJsSdkVersionCode + "，存放地址：" + mJsSdkRootUnZipFilePath, BridgeOffLineStatus.UNKNOWN_EXCEPTION);
            LogUtils.d("非常抱歉，检测过程出现" + BridgeOffLineStatus.UNKNOWN_EXCEPTION.getMessage());
        }

    }

    private void startDownloadZipPackage() {

        if (!NetUtils.isNetworkConnected()) {
            LogUtils.d("网络未连接");
            checkLocalResources("网络无连接，使用本地已下载版本：" + mJsSdkVersionCode + "，存放地址：" + mJsSdkRootUnZipFilePath, BridgeOffLineStatus.NET_NO_CONNECT);
            return;
        }

        // The zip goes under the ZIP resource type, in a "common" plus JSSDK-name key and a
        // version folder, kept apart from the unpacked SDK so the whole folder can be deleted
        // after unzipping.
        this.mJsSdkRootZipDirectory = getJsSdkRootFilePath(COMMON + File.separator + DirectoryTypeOfUpdate.JSSDK.getFileName(), miniAppJsonModel.getLibVersion(), DirectoryTypeOfUpdate.ZIP);
        this.mJsSdkRootZipFilePath = mJsSdkRootZipDirectory + File.separator + "sdk.zip";

        RouteProvider.getInstance().getService(HttpService.class).download(miniAppJsonModel.getLibDownloadUrl(), new File(mJsSdkRootZipFilePath), new HttpResponse<File>() {
            @Override
            public void onStart(io.reactivex.disposables.Disposable disposable) {
                LogUtils.d("发现了新JsSdk版本，开始下载...：");
            }

            @Override
            public void onSucceed(File data) {

                // A success callback whose file is missing on disk is treated like a missing zip
                // rather than passed on to unzipping.
                if (!FileUtils.isFileExist(data.getAbsolutePath())) {
                    checkLocalResources("下载文件错误，使用本地已下载版本：" + mJsSdkVersionCode + "，存放地址：" + mJsSdkRootUnZipFilePath, BridgeOffLineStatus.ZIP_NO_EXIST);
                    LogUtils.e("非常抱歉，我们发现" + BridgeOffLineStatus.ZIP_NO_EXIST.getMessage());
                    return;
                }

                LogUtils.d("下载成功：" + data.getAbsolutePath());
                runUnBindTask(data);
            }

            @Override
            public void onFailed(Exception e) {
                // Removes the version's zip folder after a failed download so no partial file is
                // left at the path doInBackground later accepts.
                if (FileUtils.isFileExist(mJsSdkRootZipDirectory)) {
                    FileUtils.deleteFile(mJsSdkRootZipDirectory);
                }

                checkLocalResources("新版本下载失败，使用本地已下载版本：" + mJsSdkVersionCode + "，存放地址：" + mJsSdkRootUnZipFilePath, BridgeOffLineStatus.DOWNLOAD_REQUEST_FAIL);
                LogUtils.d("下载失败：" + e.getLocalizedMessage());

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onProgress(ProgressEvent progressEvent) {
                LogUtils.d("已下载：" + progressEvent.progress + "%");
            }
        }, HttpOpt.createUnbind(false));
    }


    /**
     * Runs on the main thread with the value returned by doInBackground: a status falls back to
     * local files, while a File records the version in MiniAppCache so runTask finds it next time.
     */
    @Override
    public void onPostExecute(Object o) {
        super.onPostExecute(o);

        if (o instanceof BridgeOffLineStatus) {
            checkLocalResources("解压失败使用本地已下载版本：" + mJsSdkVersionCode + "，存放地址：" + mJsSdkRootUnZipFilePath, (BridgeOffLineStatus) o);
        }
        if (o instanceof File) {
            MiniAppCache.saveJsSdkVersionCode(miniAppJsonModel.getLibVersion());
            mWatcher.onSuccess((File) o, miniAppJsonModel.getLibVersion());
        }

        LogUtils.e("检测完成");
    }

    /**
     * Must be called once, with a non-null watcher, before anything else; onStart is reported
     * before any check, and each early return ends in onFailed.
     */
    public void startTask(final LoadWatcher watcher) {
        this.mWatcher = watcher;
        mWatcher.onStart();

        LogUtils.e("开始检测JsSdk是否存在新版本...");

        if (TextUtils.isEmpty(miniAppJsonModel.getLibDownloadUrl())) {
            // 下载地址为空
            LogUtils.d("参数LocalJsSdkUri不合法");
            mWatcher.onFailed(BridgeOffLineStatus.CHECK_UPDATE_RETURN_STATUS_CODE_ERROR
                    .setMessage("参数LocalJsSdkUri不合法"));
            return;
        }

        /* 权限 */
        RxPermissions permissionRequest = getRxPermissions();

        /*  当前页面是否销毁 */
        if (null == permissionRequest) {
            LogUtils.d("当前页面已销毁");
            mWatcher.onFailed(BridgeOffLineStatus.ACTIVITY_HAS_DESTROY);
            return;
        }

        /*  小程序的目录是否在SD卡下 */
        boolean isPermissionAll = true;
        // Storage permissions are needed only when resources live outside the sandbox and on API
        // 23 and above, where they are granted at runtime.
        if ((DirectoryTypeOfUpdate.getRootFileType() != RootFileType.SANDBOX)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!PermissionUtils.checkPermissionAllGranted(GlobalConfig.getApplication(), PERMISSIONS)) {
                isPermissionAll = false;
            }
        }

        if (isPermissionAll) {
            /* 已全部获得权限 */
            runTask();
        } else {

            // RxPermissions emits true only when every requested permission was granted, so a
            // partial grant also ends in NO_PERMISSIONS.
            permissionRequest.request(PERMISSIONS).subscribe(new Consumer<Boolean>() {
                @Override
                public void accept(Boolean granted) {
                    if (granted) {
                        runTask();
                    } else {
                        // 未申请权限 (外部存储-读写)
                        LogUtils.d("未申请权限");
                        mWatcher.onFailed(BridgeOffLineStatus.NO_PERMISSIONS);
                    }
                }
            });
        }

    }

    /**
     * Returns a BridgeOffLineStatus on any failure or the unpacked folder on success; the type of
     * the result is how onPostExecute tells them apart.
     */
    @Override
    public Object doInBackground(File... params) {

        //  zip不存在
        if (params == null || params.length <= 0) {
            return BridgeOffLineStatus.ZIP_NO_EXIST;
        }

        boolean unBindStatus = false;
        boolean existZip = false;
        for (File f : params) {
            if (f != null && TextUtils.equals(f.getAbsolutePath(), mJsSdkRootZipFilePath)) {
                existZip = true;
                break;
            }
        }

        if (!existZip) {
            return BridgeOffLineStatus.ZIP_NO_EXIST;
        }

        /* 检查内存空间是否足够 */
        LogUtils.d("正在检查手机剩余空间...");

        long zipSize = FileUtils.getFileSize(mJsSdkRootZipFilePath);
        long rySize = getSDFreeSize();

        // Only the compressed size is compared with free space; equal sizes already count as not
        // enough.
        if (zipSize >= rySize) {
            LogUtils.d("手机剩余空间：" + (rySize / 1024) + "kb, zip占用空间: " + (zipSize / 1024) + "kb, 内存不足");
            return BridgeOffLineStatus.MEMORY_NO_ENOUGH;
        } else {
            LogUtils.d("手机剩余空间：" + (rySize / 1024) + "kb, zip占用空间: " + (zipSize / 1024) + "kb, 内存充足");
        }

        LogUtils.d("开始解压...");
        /* 第一次解压尝试 使用UTF-8 */
        unBindStatus = FileUtils.unZipFile(mJsSdkRootZipFilePath, mJsSdkRootUnZipFilePath, "UTF-8");
        if (!unBindStatus && FileUtils.isFolderExist(mJsSdkRootUnZipFilePath)) {
            /* 如果存在解压目录 先删除 */
            FileUtils.deleteDir(mJsSdkRootUnZipFilePath);
        }

        /* 第二次解压尝试 尝试使用GBK */
        if (!unBindStatus) {
            if (FileUtils.isFolderExist(mJsSdkRootUnZipFilePath)) {
                /* 如果存在解压目录 先删除 */
                FileUtils.deleteDir(mJsSdkRootUnZipFilePath);
            }
            unBindStatus = FileUtils.unZipFile(mJsSdkRootZipFilePath, mJsSdkRootUnZipFilePath, "GBK");
            if (!unBindStatus && FileUtils.isFolderExist(mJsSdkRootUnZipFilePath)) {
                /* 如果存在解压目录 先删除 */
                FileUtils.deleteDir(mJsSdkRootUnZipFilePath);
            }
        }

        // After both attempts fail, the zip folder and any unpacked remains are removed, so a
        // later run downloads again.
        if (!unBindStatus) {
            LogUtils.d("非常遗憾，解压失败");

            if (FileUtils.isFolderExist(mJsSdkRootZipDirectory)) {
                FileUtils.deleteDir(mJsSdkRootZipDirectory);
                LogUtils.d("删除 file://" + mJsSdkRootZipDirectory);
            }
            if (FileUtils.isFolderExist(mJsSdkRootUnZipFilePath)) {
                FileUtils.deleteDir(mJsSdkRootUnZipFilePath);
                LogUtils.d("删除 file://" + mJsSdkRootUnZipFilePath);
            }

            return BridgeOffLineStatus.ZIP_DECOMPRESSION_FAIL;
        }

        LogUtils.d("非常棒，解压成功，" + mJsSdkRootUnZipFilePath + "可以正常使用喔!");

        // The zip folder is removed once unpacking succeeds, since only the unpacked folder is
        // used afterwards.
        if (FileUtils.isFolderExist(mJsSdkRootZipDirectory)) {
            FileUtils.deleteDir(mJsSdkRootZipDirectory);
            LogUtils.d("删除已下载的zip文件所在目录, file://" + mJsSdkRootZipDirectory);
        }

        return new File(mJsSdkRootUnZipFilePath);
    }

    /**
     * onSuccess gets the unpacked SDK folder and its version; onFailed gets the status that ended
     * the check.
     */
    public interface LoadWatcher {
        void onStart();

        void onSuccess(File file, String jsSdkVersion);

        void onFailed(BridgeOffLineStatus offLineStatus);
    }


}
