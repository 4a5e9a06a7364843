/*
 * Handles download requests from the com.tencent.smtt.sdk web view. An optional DownloadDecider
 * may reject each request first. DownFileTypeProvider then chooses either an external viewer
 * through an ACTION_VIEW intent or a local save after storage permissions are requested. A local
 * save builds the file name, refuses targets outside the chosen folder, and reuses an existing
 * file when the URL allows caching. Otherwise it downloads with the page cookie through
 * HttpService while a BrowserDownloadManager.DownTask records each stage, then opens the file. The
 * activity is held through a WeakReference and each step stops once it is gone.
 */
package com.calsalia.app.maia.webkit.download;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.calsalia.app.maia.base.biz.service.HttpService;
import com.calsalia.app.maia.base.common.DownFileType;
import com.calsalia.app.maia.base.common.http.HttpOpt;
import com.calsalia.app.maia.base.common.http.HttpResponseListener;
import com.calsalia.app.maia.base.common.http.ProgressEvent;
import com.calsalia.app.maia.base.common.provider.PermissionProvider;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.entity.DownloadDecider;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.core.util.FileUtils;
import com.calsalia.app.maia.core.util.MainThreadPostUtils;
import com.calsalia.app.maia.core.util.StringUtils;
import com.calsalia.app.maia.webkit.R;
import com.calsalia.app.maia.webkit.callback.INavigationListener;
import com.calsalia.app.maia.webkit.common.BridgeManager;
import com.calsalia.app.maia.webkit.common.BundleHandlerContainer;
import com.calsalia.app.maia.webkit.common.DownFileTypeProvider;
import com.calsalia.app.maia.webkit.util.BridgeUtil;
import com.tencent.smtt.sdk.DownloadListener;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Objects;

import com.tbruyelle.rxpermissions3.Permission;

import io.reactivex.disposables.Disposable;

public class BrowserDownX5Listener implements DownloadListener {
    /**
     * These permissions are passed to PermissionProvider before a local save starts.
     */
    private static final String[] REQUEST_PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Weak references keep pending callbacks from holding the activity in memory.
     */
    private WeakReference<FragmentActivity> activityReference;
    private WeakReference<Context> contextReference;
    /**
     * Decides whether a finished or cached file opens with BridgeUtil.openFileWithX5 or
     * BridgeUtil.openFile.
     */
    private boolean isUseX5FileBrowse;

    private BrowserDownX5Listener(FragmentActivity activity, boolean isUseX5FileBrowse) {
        Objects.requireNonNull(activity, "params is null.");
        activityReference = new WeakReference<>(activity);
        // The application context lets the browser intent start without the activity;
        // FLAG_ACTIVITY_NEW_TASK is set for that reason.
        contextReference = new WeakReference<>(activity.getApplicationContext());

        this.isUseX5FileBrowse = isUseX5FileBrowse;
    }

    public static BrowserDownX5Listener create(FragmentActivity activity, boolean isUseX5FileBrowse) {
        return new BrowserDownX5Listener(activity, isUseX5FileBrowse);
    }


    private void downWithBroswer(String down_url) {
        Uri uri = Uri.parse(down_url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        contextReference.get().startActivity(intent);
    }

    /**
     * Uses FileUtils.getOpenDownPath as the target when no downPath is configured.
     */
    private void downWithLocal(String down_url, String contentDisposition, String mimetype) {
        if (activityReference == null || activityReference.get() == null) {
            return;
        }
        downWithLocal(down_url, contentDisposition, mimetype, FileUtils.getOpenDownPath(activityReference.get()));
    }

    private void showToast(String message) {
        MainThreadPostUtils.toast(message);
    }

    /**
     * Canonical paths resolve "..", "." and links before the prefix test.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        // Adding the separator stops /d/down2/x from counting as inside /d/down; a name of "../x"
        // resolves to /d/x and fails.
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }


    @Override
    public void onDownloadStart(final String downurl, final String ua, final String contentDisposition,
                                final String mimetype, long contentLength) {
        LogUtils.d(downurl + "|" + ua + "|" + contentDisposition + "|" + mimetype + "|" + contentLength);
        if (activityReference == null || activityReference.get() == null){
            return;
        }
        DownloadDecider downloadDecider = BundleHandlerContainer.getInstance().getDownloadDecider();
        if (downloadDecider != null) {
            // When the decider refuses, the request ends with only a log entry.
            if (!downloadDecider.accept(downurl, ua, contentDisposition, mimetype, contentLength)) {
                LogUtils.i("不执行文件下载|" + downurl);
                return;
            }
        }
        // The indicator is hidden only for activities that implement INavigationListener.
        if (activityReference.get() instanceof INavigationListener){
            ((INavigationListener)activityReference.get()).hideIndicator();
        }

        DownFileType downFileType = DownFileTypeProvider.getInstance().getType();
        switch (downFileType) {
            case local:
                // A non-empty configured downPath wins over the default path.
                String downPath = BridgeManager.getInstance().getWebKitConfig().downPath;
                if (StringUtils.isNotEmpty(downPath)) {
                    downWithLocal(downurl, contentDisposition, mimetype, downPath);
                } else {
                    downWithLocal(downurl, contentDisposition, mimetype);
                }
                break;
            case broswer:
                downWithBroswer(downurl);
                break;
        }
    }

    private void downWithLocal(final String downurl, final String contentDisposition,
                               final String mimetype, final String filePath) {

        // The download runs in grantAll; denied and deniedAlways only show a toast, and granted
        // only logs counts.
        PermissionProvider.getInstance().reqPermissions(activityReference.get(), new PermissionProvider.ReqPermissionsResult() {

            @Override
            public void denied(Permission result, int totalCount, int allowCount, int denyCount) {
                showToast("开启权限后才能进行下载操作");
            }

            @Override
            public void deniedAlways(Permission result, int totalCount, int allowCount, int denyCount) {
                showToast("开启权限后才能进行下载操作");
            }

            @Override
            public void granted(Permission result, int totalCount, int allowCount, int denyCount) {
                LogUtils.d(totalCount + "|" + allowCount + "|" + denyCount);
            }

            @Override
            public void grantAll() {
                try {
                    // Checked again because the activity may be collected while the permission
                    // dialog is open.
                    if (activityReference == null || activityReference.get() == null) {
                        return;
                    }
                    FragmentActivity activity = activityReference.get();
                    // The name is derived from server-supplied URL, disposition and MIME type,
                    // hence the containment test below.
                    String filename = BridgeUtil.getDownFileName(downurl, contentDisposition, mimetype);
                    File file = new File(filePath, filename);
                    LogUtils.i(file.getPath());
                    // A name that escapes filePath aborts with a failure toast and nothing is
                    // written.
                    if (!isInsideDirectory(new File(filePath), file)) {
                        showToast("文件下载失败");
                        return;
                    }
                    // If this URL allows caching and the file already exists, it is opened and no
                    // download is started.
                    if (BridgeUtil.isDownloadFileUseCache(downurl)) {
                        if (file.exists()) {
                            if (isUseX5FileBrowse) {
                                BridgeUtil.openFileWithX5(activityReference.get(), file);
                            } else {
                                BridgeUtil.openFile(activityReference.get(), file);
                            }
                            return;
                        }
                    }
                    HttpService httpService = RouteProvider.getInstance().getService(HttpService.class);
                    HttpOpt httpOpt = HttpOpt.create();
                    httpOpt.loadingCancelable = true;
                    // The loading view is inflated with no parent; the loading dialog can be
                    // cancelled.
                    httpOpt.loadingView = LayoutInflater.from(activity).inflate(R.layout.maia_webkit_down_loading, null);
                    // Syncs WebView cookies and forwards the cookie for this URL; the header is
                    // left out when none exists.
                    CookieSyncManager.createInstance(activity).sync();
                    String cookie = CookieManager.getInstance().getCookie(downurl);
                    Map<String, Object> headers = new ArrayMap<>();
                    if (StringUtils.isNotEmpty(cookie)) {
                        headers.put("Cookie", cookie);
                    }

                    // Registering the task first means BrowserDownloadManager tracks it from the
                    // start, even if the download fails at once.
                    BrowserDownloadManager.DownTask downTask = BrowserDownloadManager.DownTask.create(downurl, contentDisposition, mimetype);
                    BrowserDownloadManager.getInstance().add(downTask);
                    httpService.download(activity, downurl, headers, file, new HttpResponseListener<File>() {
                        @Override
                        public void onCancel(String msg) {
                            LogUtils.i("onCancel");
                        }

                        @Override
                        public void onComplete() {
                            LogUtils.d("onComplete");
                            downTask.setComplete(true);
                        }

                        @Override
                        public void onFailed(Exception e) {
                            LogUtils.d("onFailed");
                            // Only the top-level exception message is shown here.
                            showToast(e.getMessage());
                            downTask.setFails(true);
                        }

                        @Override
                        public void onProgress(ProgressEvent progress) {
                            LogUtils.d("onProgress|" + JSON.toJSONString(progress));
                            downTask.setProgressEvent(progress);
                        }

                        @Override
                        public void onStart(Disposable d) {
                            LogUtils.d("onStart");
                            downTask.setDisposable(d);
                        }

                        @Override
                        public void onSucceed(File result) {
                            LogUtils.d("onSucceed|" + (result != null && result.exists()));
                            // A null result is treated as failure and no file is opened.
                            if (result == null) {
                                showToast("文件下载失败");
                                downTask.setFails(true);
                                return;
                            }
                            showToast("附件下载完成,保存的路径是:" + result.getAbsolutePath());
                            // The file opens only while the activity exists, but the task is
                            // marked successful in both cases.
                            if (activityReference != null && activityReference.get() != null) {
                                if (isUseX5FileBrowse) {
                                    BridgeUtil.openFileWithX5(activityReference.get(), result);
                                } else {
                                    BridgeUtil.openFile(activityReference.get(), result);
                                }
                            }
                            downTask.setSuccess(true);
                        }
                    }, httpOpt);

                } catch (Exception e) {
                    LogUtils.e(e);
                }
            }
        }, REQUEST_PERMISSIONS);
    }
}
