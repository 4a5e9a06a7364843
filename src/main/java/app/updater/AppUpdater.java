/*
 * Runs an in-app update flow from one shared instance. checkUpdate posts the app key, version code
 * and device id; when the server reports a new version, it stores the checksum and URL in the
 * shared config, waits off the main thread for a focused top activity and shows the dialog. Dialog
 * buttons either install an APK already on disk or pass a permission check to startDownload, which
 * listens on UpdateManager and starts the download service with that config. Download results
 * relabel the buttons, are MD5-checked when a checksum exists, and may lead to installApk. Setters
 * take effect only for later checks and downloads.
 */
package app.updater;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import app.updater.core.callback.DownloadListener2;
import app.updater.core.callback.InstallCallback;
import app.updater.core.callback.ResultCheckCallback;
import app.updater.core.callback.UpdateStepListener;
import app.updater.core.dialog.DefaultDialogStyle;
import app.updater.core.dialog.DialogUtils2;
import app.updater.core.dialog.UpdateDialogStyle;
import app.updater.core.manager.UpdateManager;

import com.calsalia.app.appupdater.AppUpdateConfig;
import com.calsalia.app.appupdater.AppUpdateRequestType;
import com.calsalia.app.appupdater.model.AppUpdateDataModel;
import com.calsalia.app.appupdater.model.AppUpdateModel;
import com.calsalia.app.appupdater.service.AppUpdaterDownloadService;
import com.calsalia.app.appupdater.sharp.SharpHelper;
import com.calsalia.app.maia.base.biz.service.HttpService;
import com.calsalia.app.maia.base.common.http.HttpResponse;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.common.provider.TopActivityProvider;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.ActivityUtils;
import com.calsalia.app.maia.base.util.AppUtils;
import com.calsalia.app.maia.base.util.ExecutorUtils;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.base.util.PhoneUtils;
import com.calsalia.app.maia.base.util.ToastUtils;
import com.calsalia.app.maia.core.util.CommonUtils;
import com.calsalia.app.maia.core.util.DigestUtils;
import com.calsalia.app.maia.core.util.FileUtils;
import com.calsalia.app.maia.core.util.MainThreadPostUtils;
import com.calsalia.app.maia.sharp.util.SharpUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.io.File;
import java.util.Map;

/**
 * Only one instance exists, so the dialog, callbacks, style and config fields below are shared by
 * every caller, and a second setter call replaces the earlier value for all of them.
 */
public class AppUpdater {

    /**
     * Requested together through RxPermissions and checked one by one in hasStoragePermission.
     * From Android M on, both must be granted before a download starts, unless the target
     * directory is treated as accessible.
     */
    static final String[] STORAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Read once when the singleton is built; an empty key makes checkUpdate throw before any
     * network call.
     */
    private String appKey = GlobalConfig.getAppKey();
    /**
     * Holds the download directory, file name, URL, checksum and install settings. It is passed
     * whole to the download service and read again by isApkDownloaded, installApk and
     * deleteDownloadDirectory, so all of them work on the same dir and file name.
     */
    private AppUpdateConfig config;
    /**
     * The dialog currently held, if any; showUpdateDialog dismisses it before building a new one,
     * so this field tracks at most one dialog.
     */
    private Dialog dialog;
    /**
     * Supplies theme, layout, text views and the four button configs for the dialog; replaced by
     * setDialogBuilder and read on every showUpdateDialog and updateButtons call.
     */
    private UpdateDialogStyle dialogBuilder = new DefaultDialogStyle();
    private DownloadListener2 downloadListener;
    private ResultCheckCallback resultCheckCallback;
    private UpdateStepListener stepListener;
    private InstallCallback installCallback;
    /**
     * Read by both confirm click handlers: while false, the dialog is dismissed right after the
     * click starts an install or download.
     */
    private boolean updateShowing;
    /**
     * Passed to showUpdateDialog as the subtitle; an empty value hides the subtitle view.
     */
    private String subtitle;

    // 强制更新
    private boolean forceUpdate;

    // 进度是否在显示
    private boolean progressShowing;
    // 下载进度
    private int progress;

    /**
     * Holder idiom: the JVM initializes this nested class, and so creates the instance, only on
     * the first getInstance call.
     */
    private static class Holder {
        private static final AppUpdater instance = new AppUpdater();

        static AppUpdater getInstance() {
            return instance;
        }
    }

    public static AppUpdater getInstance() {
        return AppUpdater.Holder.getInstance();
    }

    /**
     * Private so the holder's instance is the only one; the app key is copied into config so it
     * travels with the config to the download service.
     */
    private AppUpdater() {
        this.config = new AppUpdateConfig();
        this.config.setAppKey(appKey);
    }

    /**
     * Reports the check outcome to installCallback, true when the server flagged a new version;
     * without a callback nothing happens.
     */
    private void notifyCheckResult(boolean hasVersionUpdate) {
        if (installCallback != null) {
            installCallback.onSuccess(hasVersionUpdate);
        }
    }

    /**
     * Receives onStart, onFail and the new-version result of each checkUpdate call.
     */
    public AppUpdater setInstallCallback(InstallCallback callback) {
        this.installCallback = callback;
        return this;
    }

    /**
     * Must be set before checkUpdate shows the dialog and must not be null, since showUpdateDialog
     * calls it without a check.
     */
    public AppUpdater setDialogBuilder(UpdateDialogStyle dialogBuilder) {
        this.dialogBuilder = dialogBuilder;
        return this;
    }

    public AppUpdater setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    /**
     * Gets onStart, progress, success and failure for each download attempt, including permission
     * and network failures.
     */
    public AppUpdater setDownloadListener(DownloadListener2 downloadListener) {
        this.downloadListener = downloadListener;
        return this;
    }

    /**
     * The same directory is used to locate the downloaded file for install, verification and
     * deletion.
     */
    public AppUpdater setDir(String dir) {
        this.config.setDir(dir);
        return this;
    }

    /**
     * Called from the check response; the URL is also what SharpHelper reports on download
     * success, failure and install.
     */
    private void setDownloadUrl(String url) {
        this.config.setUrl(url);
    }

    /**
     * onPrepare fires on the forced confirm click, onComplete on the optional confirm click, and
     * onCancel on either dismiss button.
     */
    public AppUpdater setStepListener(UpdateStepListener listener) {
        this.stepListener = listener;
        return this;
    }

    public AppUpdater setIconRes(int iconRes) {
        this.config.setSmallIcon(iconRes);
        return this;
    }

    /**
     * Stored in config only; the dialog's downloaded-file check compares against the version code
     * from the server response instead.
     */
    public AppUpdater setVersionCode(int versionCode) {
        this.config.setVersionCode(versionCode);
        return this;
    }

    /**
     * 处理按钮
     *
     * @param forceUpdate     是否已下载完成
     * @param forceConfig     更新按钮配置
     * @param noForceUpdateFg 推迟升级按钮配置
     */
    private void updateButtons(boolean forceUpdate, UpdateDialogStyle.ButtonConfig forceConfig, UpdateDialogStyle.ButtonConfig noForceUpdateFg) {
        // Restores the buttons after a download ends. The forceUpdate argument here means the file
        // is ready: startDownload passes true on full progress or a verified file, and false on
        // failure. Both blocks act only while progressShowing is true and the matching view
        // exists, and the first also requires a TextView.
        boolean forceUpdateTag = false;
        if (progressShowing &&
                forceConfig != null
                && forceConfig.view != null && forceConfig.view instanceof TextView) {
            String forceUpdateText = null;
            // showUpdateDialog tags the primary button forceUpdate only for a forced update; the
            // alternate confirm button carries normalUpdate, so forceUpdateTag stays false for it.
            forceUpdateTag = "forceUpdate".equals(forceConfig.view.getTag().toString());
            // Re-enables the button that onStart and onProgress made unclickable during the
            // download.
            forceConfig.view.setClickable(true);

            // A ready file gets the install-now label; otherwise the configured text, falling back
            // to a default update label.
            if (forceUpdate) {
                forceUpdateText = "立即安装";
            } else {
                if (TextUtils.isEmpty(forceConfig.text))
                    forceUpdateText = "立即更新";
                else
                    forceUpdateText = forceConfig.text;
            }

            if (!TextUtils.isEmpty(forceUpdateText))
                ((TextView) forceConfig.view).setText(forceUpdateText);
        }

        // The secondary button is hidden once the file is ready, and also when the primary button
        // came from a forced update while the style is not forced; otherwise it is shown again.
        // Example: a failed download started from the normalUpdate button leaves forceUpdateTag
        // false, so the cancel button becomes visible.
        if (progressShowing && noForceUpdateFg != null
                && noForceUpdateFg.view != null && noForceUpdateFg.view instanceof TextView) {
            noForceUpdateFg.view.setClickable(true);
            boolean dialogBuildForceUpdate = dialogBuilder.isForced();
            if (forceUpdate)
                noForceUpdateFg.view.setVisibility(View.GONE);
            else {
                // 强制更新 && 弹窗非强制，不显示
                if (forceUpdateTag && !dialogBuildForceUpdate)
                    noForceUpdateFg.view.setVisibility(View.GONE);
                else {
                    noForceUpdateFg.view.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * @param subtitle      提示文案
     * @param updateContent 更新信息
     * @param forceUpdate   是否强制更新
     */
    private void showUpdateDialog(Activity activity, String subtitle, String updateContent, boolean forceUpdate, int versionCode) {
        // Clears any earlier dialog first, since the field is overwritten with the new one.
        DialogUtils2.dismissSafely(dialog);

        dialog = new Dialog(activity, dialogBuilder.getThemeResId());

        //无标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both are off, so the user leaves only through a button; for a forced update, a way out
        // exists only if the style supplies the extra button.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        //设置页面
        dialog.setContentView(dialogBuilder.getLayoutResId());

        //dialog生成
        dialogBuilder.onDialogCreated(dialog);

        // This is the style's own forced flag, distinct from the server's forceUpdate argument; it
        // decides whether the extra button is offered next to a forced confirm button.
        final boolean isForceUpdate = dialogBuilder.isForced();
        // Four optional buttons: confirm and extra serve the forced layout, while the alternate
        // confirm and cancel serve the optional layout. Each is styled and hidden first, so only
        // the branches below make any of them visible.
        final UpdateDialogStyle.ButtonConfig forceUpdateConfig = dialogBuilder.createConfirmButton(dialog, forceUpdate);
        final UpdateDialogStyle.ButtonConfig noForceUpdateFg = dialogBuilder.createExtraButton(dialog, forceUpdate);
        final UpdateDialogStyle.ButtonConfig forceUpdateConfigAlt = dialogBuilder.createConfirmButtonAlt(dialog, forceUpdate);
        final UpdateDialogStyle.ButtonConfig noForceUpdateFgAlt = dialogBuilder.createCancelButton(dialog, forceUpdate);

        if (forceUpdateConfig != null) {
            forceUpdateConfig.applyBackground();
            forceUpdateConfig.setVisible(false);
        }
        if (noForceUpdateFg != null) {
            noForceUpdateFg.applyBackground();
            noForceUpdateFg.setVisible(false);
        }
        if (forceUpdateConfigAlt != null) {
            forceUpdateConfigAlt.applyBackground();
            forceUpdateConfigAlt.setVisible(false);
        }
        if (noForceUpdateFgAlt != null) {
            noForceUpdateFgAlt.applyBackground();
            noForceUpdateFgAlt.setVisible(false);
        }

        //初始化提示
        TextView tvSubtitle = dialogBuilder.getSubtitleView(dialog);
        // The subtitle and content views are used without a null check; empty text hides the view
        // rather than leaving a blank line.
        if (TextUtils.isEmpty(subtitle))
            tvSubtitle.setVisibility(View.GONE);
        else {
            tvSubtitle.setText(subtitle);
            tvSubtitle.setVisibility(View.VISIBLE);
        }

        //加载更新信息
        TextView tvContent = dialogBuilder.getContentView(dialog);
        if (TextUtils.isEmpty(updateContent))
            tvContent.setVisibility(View.GONE);
        else {
            tvContent.setText(updateContent);
            tvContent.setVisibility(View.VISIBLE);
        }

        // Records whether the forced confirm button ended up visible, which selects between the
        // forced layout and the optional one below.
        View showingView = null;
        // 主按钮:确认
        if (forceUpdateConfig != null) {
            //是否强制更新，如果强制更新那不允许隐藏更新按钮
            if (forceUpdate) {
                //强制更新
                forceUpdateConfig.view.setTag("forceUpdate");
                // The click runs the style's own listener first, then onPrepare. It then installs
                // if a matching file is already on disk, or else runs the permission check and
                // download with this button pair, so progress text appears on this button.
                forceUpdateConfig.view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        if (forceUpdateConfig.clickListener != null) {
                            forceUpdateConfig.clickListener.onClick(view);
                        }
                        if (stepListener != null) {
                            stepListener.onPrepare();
                        }
                        if (isApkDownloaded(versionCode)) {
                            installApk();
                        } else {
                            checkPermissionAndDownload(forceUpdateConfig, noForceUpdateFg);
                        }

                        if (!updateShowing) {
                            DialogUtils2.dismissSafely(dialog);
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
                // Label example: a forced update whose APK already matches gets the install-now
                // label; otherwise the configured text or a forced-update default.
                String forceBtnText = null;
                if (forceUpdateConfig.view instanceof TextView) {
                    if (isApkDownloaded(versionCode)) {
                        forceBtnText = "立即安装";
                    } else {
                        if (TextUtils.isEmpty(forceUpdateConfig.text)) {
                            forceBtnText = "强制更新";
                        } else {
                            forceBtnText = forceUpdateConfig.text;
                        }
                    }
                    ((TextView) forceUpdateConfig.view).setText(forceBtnText);
                }
                forceUpdateConfig.view.setVisibility(View.VISIBLE);
            } else {
                // Non-forced updates hide this button, leaving showingView null so the optional
                // pair is used.
                forceUpdateConfig.view.setVisibility(View.GONE);
            }
            if (forceUpdateConfig.view.getVisibility() == View.VISIBLE) {
                showingView = forceUpdateConfig.view;
            }
        }
        //非强制更新按钮
        if (noForceUpdateFg != null && showingView != null && isForceUpdate) {
            noForceUpdateFg.view.setTag("noUpdate");
            noForceUpdateFg.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (noForceUpdateFg.clickListener != null) {
                        noForceUpdateFg.clickListener.onClick(view);
                    }
                    if (stepListener != null) {
                        stepListener.onCancel();
                    }
                    DialogUtils2.dismissSafely(dialog);
                    SharpHelper.appUpdaterDialogClose();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            // Once the APK is downloaded the only choice left is to install, so the extra button
            // is hidden.
            if (!isApkDownloaded(versionCode)) {
                String cancelBtnText = null;
                if (noForceUpdateFg.view instanceof TextView) {
                    if (TextUtils.isEmpty(noForceUpdateFg.text)) {
                        cancelBtnText = "推迟升级";
                    } else {
                        cancelBtnText = noForceUpdateFg.text;
                    }
                    ((TextView) noForceUpdateFg.view).setText(cancelBtnText);
                }
                noForceUpdateFg.view.setVisibility(View.VISIBLE);
            } else {
                noForceUpdateFg.view.setVisibility(View.GONE);
            }
        }
        // 可选更新 && 非强制更新 ：可选更新
        if (forceUpdateConfigAlt != null && showingView == null) {
            forceUpdateConfigAlt.view.setTag("normalUpdate");
            // Same flow as the forced click, but signals onComplete instead of onPrepare, and the
            // download reports progress on this alternate pair.
            forceUpdateConfigAlt.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (forceUpdateConfigAlt.clickListener != null) {
                        forceUpdateConfigAlt.clickListener.onClick(view);
                    }
                    if (stepListener != null) {
                        stepListener.onComplete();
                    }

                    if (isApkDownloaded(versionCode)) {
                        installApk();
                    } else {
                        checkPermissionAndDownload(forceUpdateConfigAlt, noForceUpdateFgAlt);
                    }

                    if (!updateShowing) {
                        DialogUtils2.dismissSafely(dialog);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            String alternativeText = null;
            if (forceUpdateConfigAlt.view instanceof TextView) {
                if (isApkDownloaded(versionCode)) {
                    alternativeText = "立即安装";
                } else {
                    if (TextUtils.isEmpty(forceUpdateConfigAlt.text)) {
                        alternativeText = "更新";
                    } else {
                        alternativeText = forceUpdateConfigAlt.text;
                    }
                }
                ((TextView) forceUpdateConfigAlt.view).setText(alternativeText);
            }
            forceUpdateConfigAlt.view.setVisibility(View.VISIBLE);
        }

        // 非强制更新：直接取消
        if (noForceUpdateFgAlt != null && showingView == null) {
            noForceUpdateFgAlt.view.setTag("noUpdate");
            noForceUpdateFgAlt.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    if (noForceUpdateFgAlt.clickListener != null) {
                        noForceUpdateFgAlt.clickListener.onClick(view);
                    }
                    if (stepListener != null) {
                        stepListener.onCancel();
                    }

                    DialogUtils2.dismissSafely(dialog);
                    SharpHelper.appUpdaterDialogClose();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            String cancelBtnText = null;
            if (noForceUpdateFgAlt.view instanceof TextView) {
                if (isApkDownloaded(versionCode)) {
                    cancelBtnText = "暂不安装";
                } else {
                    if (TextUtils.isEmpty(noForceUpdateFgAlt.text))
                        cancelBtnText = "暂不升级";
                    else
                        cancelBtnText = noForceUpdateFgAlt.text;
                }
                ((TextView) noForceUpdateFgAlt.view).setText(cancelBtnText);
            }
            noForceUpdateFgAlt.view.setVisibility(View.VISIBLE);
        }

        // Shown last, after labels, tags, visibility and listeners are in place.
        DialogUtils2.showSafely(dialog);
    }

    /**
     * onStart fires before the network check, so when offline a listener sees onStart then onFail
     * and no download is started.
     */
    private void startDownload(final UpdateDialogStyle.ButtonConfig forceUpdateConfig, final UpdateDialogStyle.ButtonConfig noForceUpdateFg) {

        if (downloadListener != null) {
            downloadListener.onStart();
        }

        if (!PhoneUtils.isNetworkConnected()) {
            if (downloadListener != null) {
                downloadListener.onFail(new Exception("网络未连接"));
            }
            LogUtils.e("网络未连接");
            return;
        }

        // UpdateManager is a singleton holding one listener, so this replaces the listener from
        // any earlier download, and callbacks update whichever buttons started the latest one.
        UpdateManager.getInstance().setListener(new UpdateManager.UpdateListener() {
            @Override
            public void onStart() {
                if (progressShowing && forceUpdateConfig != null && forceUpdateConfig.view != null && forceUpdateConfig.view instanceof TextView) {
                    forceUpdateConfig.view.setClickable(false);
                }
            }

            @Override
            public void onProgress(int downloadProgress, int total) {

                // Percentage rounded to an int and kept in the field for failure reports. Example:
                // 512 of 2048 gives 0.25, times 100 is 25, shown as the downloading text with 25
                // %.
                progress = Math.round(downloadProgress * 1.f / total * 100);

                if (downloadListener != null) {
                    downloadListener.onProgress(downloadProgress, total);
                }
                if (progressShowing && forceUpdateConfig != null && forceUpdateConfig.view != null && forceUpdateConfig.view instanceof TextView) {
                    ((TextView) forceUpdateConfig.view).setText("下载中 " + progress + " %");
                }
                // Full progress marks the file ready; partial progress keeps both buttons
                // unclickable and hides the secondary one.
                if (downloadProgress == total) {
                    updateButtons(true, forceUpdateConfig, noForceUpdateFg);
                } else {
                    if (progressShowing && forceUpdateConfig != null && forceUpdateConfig.view != null) {
                        forceUpdateConfig.view.setClickable(false);
                    }
                    if (progressShowing && noForceUpdateFg != null && noForceUpdateFg.view != null) {
                        noForceUpdateFg.view.setClickable(false);
                        noForceUpdateFg.view.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFail(Exception e) {
                // The listener gets a generic failure exception, while the original cause goes to
                // SharpHelper with the URL and the last percentage.
                if (downloadListener != null) {
                    downloadListener.onFail(new Exception("下载失败"));
                }
                updateButtons(false, forceUpdateConfig, noForceUpdateFg);
                // 下载失败上报
                SharpHelper.appUpdaterDownFails(config.getUrl(), progress, e);

            }

            @Override
            public void onSuccess(File appFile) {
                // PathPermissionFixer is given the same config before the downloaded file is read.
                PathPermissionFixer permissionFixer = PathPermissionFixer.getInstance();
                permissionFixer.withConfig(config);
                permissionFixer.grantFullPermission();
                {
                    //校验文件
                    if (appFile != null && appFile.exists()) {
                        LogUtils.e("MD5 =" + DigestUtils.md5(appFile)+"   checksum ="+config.getChecksum());
                        // An empty checksum skips the MD5 test and accepts any existing file. A
                        // mismatch restores the buttons as not ready, reports failure and deletes
                        // the whole download directory, so a later click downloads again.
                        if (!TextUtils.isEmpty(config.getChecksum())
                                && !TextUtils.equals(DigestUtils.md5(appFile), config.getChecksum())) {
                            updateButtons(false, forceUpdateConfig, noForceUpdateFg);
                            Exception exception = new Exception("下载文件不完整，MD5校验错误");
                            if (downloadListener != null) downloadListener.onFail(exception);
                            // 下载失败上报
                            SharpHelper.appUpdaterDownFails(config.getUrl(), progress, exception);
                            deleteDownloadDirectory();
                        } else {
                            updateButtons(true, forceUpdateConfig, noForceUpdateFg);
                            if (downloadListener != null) downloadListener.onSuccess(appFile);
                            //下载成功
                            SharpHelper.appUpdaterDownSuccess(config.getUrl());

                            // Auto-install follows only a file that passed the check; otherwise
                            // the user installs from the relabelled ready button.
                            if (config.isAutoInstall()) {
                                installApk();
                            }
                        }
                    } else {
                        // A null or missing file counts as a failure but, unlike a checksum
                        // mismatch, nothing is deleted.
                        updateButtons(false, forceUpdateConfig, noForceUpdateFg);
                        Exception exception = new Exception("下载的文件不存在");
                        if (downloadListener != null) downloadListener.onFail(exception);
                        // 下载失败上报
                        SharpHelper.appUpdaterDownFails(config.getUrl(), progress, exception);
                    }
                }
            }
        });
        // 启动下载服务
        Activity activity = TopActivityProvider.getInstance().getTopActivity();
        // The service is started from the top activity and receives the whole config, including
        // URL, directory and checksum, under the app_update_config key.
        Intent intent = new Intent(activity, AppUpdaterDownloadService.class);
        intent.putExtra("app_update_config", config);
        activity.startService(intent);
    }


    @SuppressLint("CheckResult")
    private void checkPermissionAndDownload(final UpdateDialogStyle.ButtonConfig forceUpdateConfig, final UpdateDialogStyle.ButtonConfig noForceUpdateFg) {

        // Before Android M, storage permission is granted at install time, so the download starts
        // at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasStoragePermission()) {
            startDownload(forceUpdateConfig, noForceUpdateFg);
        } else {
            // 需要申请权限
            Activity topActivity = TopActivityProvider.getInstance().getTopActivity();
            if (topActivity instanceof FragmentActivity) {
                // RxPermissions needs a FragmentActivity; the subscriber gets true only when every
                // requested permission was granted.
                new com.tbruyelle.rxpermissions3.RxPermissions(((FragmentActivity) topActivity))
                        .request(STORAGE_PERMISSIONS)
                        .subscribe(new io.reactivex.rxjava3.functions.Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean granted) throws Throwable {
                                // A denial is reported as onStart then onFail, the same sequence
                                // as any other failed download.
                                if (granted) {
                                    startDownload(forceUpdateConfig, noForceUpdateFg);
                                } else if (downloadListener != null) {
                                    downloadListener.onStart();
                                    downloadListener.onFail(new Exception("申请权限失败"));
                                }
                            }
                        });
            } else {
                // Without a FragmentActivity no request is made, and without a download listener
                // this failure produces no callback.
                if (downloadListener != null) {
                    downloadListener.onStart();
                    downloadListener.onFail(new Exception("申请权限失败，请使用FragmentActivity"));
                    LogUtils.e("请使用FragmentActivity");
                }
            }
        }
    }

    /**
     * Requires a non-empty app key. Reports onStart, then either onFail for offline, server or
     * response errors, or onSuccess with the new-version flag, and may later show the dialog.
     */
    public void checkUpdate() {
        if (TextUtils.isEmpty(appKey)) {
            throw new IllegalArgumentException("Please config the meta-data tag named MAIA_APP_KEY in your AndroidManifest.xml");
        }
        onCheckStart();

        if (!PhoneUtils.isNetworkConnected()) {
            onCheckFailed(new Exception("网络未连接"));
            return;
        }
        // PathPermissionFixer reads the current config, so setDir must be called before
        // checkUpdate for it to cover that directory.
        PathPermissionFixer permissionFixer = PathPermissionFixer.getInstance();
        permissionFixer.withConfig(config);
        permissionFixer.grantParentPermissions();
        HttpService httpService = RouteProvider.getInstance().getService(HttpService.class);
        // Headers carry platform, app key, installed version code and device id; the body comes
        // from buildCheckParams.
        Map<String, Object> headerParams = new androidx.collection.ArrayMap<>();
        headerParams.put("platform", "Android");
        headerParams.put("appKey", appKey);
        headerParams.put("versionCode", AppUtils.getVersionCode(GlobalConfig.getApplication()));
        headerParams.put("deviceId", PhoneUtils.getDeviceId(GlobalConfig.getApplication()));
        LogUtils.i(AppUpdateRequestType.get().getCheckVersionUpdateUri());
        httpService.post(AppUpdateRequestType.get().getCheckVersionUpdateUri(), buildCheckParams(), headerParams, new HttpResponse<AppUpdateModel>() {
            @Override
            public void onSucceed(final AppUpdateModel response) {
                // A null body or data and a nonzero code are both check failures; the nonzero case
                // carries the server message and code.
                if (response == null || response.getData() == null) {
                    onCheckFailed(new Exception("检查版本更新接口返回数据异常"));
                    return;
                }


                if (response.getCode() != 0) {
                    onCheckFailed(new Exception(response.getMsg()+" code:"+response.getCode()));
                    return;
                }

                final AppUpdateDataModel data = response.getData();

                // 版本更新接口调用成功

                SharpHelper.appUpdaterCheckSuccess(data);
                SharpUtils.writeEventWithTag(GlobalConfig.getApplication(), "Maia", "MaiaAppCheckSuccess");

                // Zero means no update: only the callback runs and no dialog is shown. Otherwise
                // checksum and URL are stored in config for the download and the downloaded-file
                // checks.
                if (data.getHaveNewVersion() == 0) {
                    notifyCheckResult(false);
                    return;
                } else {
                    config.setChecksum(data.getChecksum());
                    notifyCheckResult(true);
                    setDownloadUrl(data.getDownloadUrl());
                }

                // Polling runs off the main thread: every 500 ms it looks for a top activity with
                // window focus, and the loop ends only when that is found.
                ExecutorUtils.submit(new Runnable() {
                    @Override
                    public void run() {
                        while (true) {
                            // 如果 activity 的fragment或者view没有渲染，为保证Dialog随Activity的消失而消失，这里等待直到view渲染完成后再显示Dialog
                            Activity activity = TopActivityProvider.getInstance().getTopActivity();
                            if (activity != null && activity.hasWindowFocus()) {
                                // A callback returning true takes over and no default dialog is
                                // shown; it runs on the executor thread, not the main thread.
                                if (resultCheckCallback != null) {
                                    // 回调返回 true 时不显示默认弹窗
                                    boolean intercept = resultCheckCallback.checkResult(data.isForceUpdate(), data.getVersionCode());
                                    if (intercept) {
                                        break;
                                    }
                                }
                                MainThreadPostUtils.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The top activity is read again on the main thread
                                        // because it can change or be destroyed between the poll
                                        // and the post.
                                        Activity activity = TopActivityProvider.getInstance().getTopActivity();
                                        if (activity != null && !ActivityUtils.isActivityDestroyed(activity)) {
                                            showUpdateDialog(activity, subtitle, data.getContent(), data.isForceUpdate(), data.getVersionCode());
                                        }
                                    }
                                });
                                break;
                            }
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailed(Exception e) {
                onCheckFailed(e);
            }
        });
    }

    /**
     * A directory under the path from FileUtils.getRootPathOnPhone is treated as accessible;
     * otherwise every entry of STORAGE_PERMISSIONS must be granted. An empty dir falls through to
     * the permission check.
     */
    private boolean hasStoragePermission() {
        String dir = config.getDir();


        if (!TextUtils.isEmpty(dir) && dir.startsWith(FileUtils.getRootPathOnPhone(GlobalConfig.getApplication()).getAbsolutePath())) {
            return true;
        }
        for (String permission : STORAGE_PERMISSIONS) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(GlobalConfig.getApplication(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 删除更新文件
     *
     * @return True if this file was deleted, False otherwise.
     */
    public boolean deleteDownloadDirectory() {
        // The file is used only to find its parent, so the whole directory holding the APK is
        // deleted, not just the file; a missing parent returns true.
        final File file = new File(config.getDir(), config.getFileName());

        File parentFile = file.getParentFile();
        if (parentFile != null && parentFile.exists()) {
            return FileUtils.deleteDir(parentFile);
        }
        return true;
    }

    /**
     * Common module parameters plus the API key when one is configured; an empty key is left out.
     */
    private Map<String, Object> buildCheckParams() {

        Map<String, Object> params = CommonUtils.commonModuleParamsMap("1.2.0.3");

        if (!TextUtils.isEmpty(AppUpdateRequestType.get().getApiKey())) {
            params.put("X-Gaia-Api-Key", AppUpdateRequestType.get().getApiKey());
        }
        return params;
    }

    /**
     * Decides between install and download. With a server checksum the file must match its MD5;
     * without one, the archive's version code must equal the server's. A parse failure, or a
     * version code of zero or less, leaves -1.
     */
    private boolean isApkDownloaded(int versionCode) {
        final File file = new File(config.getDir(), config.getFileName());
        if (!file.exists()) {
            return false;
        }

        if (!TextUtils.isEmpty(config.getChecksum())) {
            return TextUtils.equals(DigestUtils.md5(file), config.getChecksum());
        }

        int apkVersionCode = -1;
        try {
            PackageManager pm = GlobalConfig.getApplication().getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
            if (info != null && info.versionCode > 0) {
                apkVersionCode = info.versionCode;
            }
        } catch (Exception ignored) {
        }

        if (versionCode == apkVersionCode) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 安装apk
     */
    public void installApk() {
        // Uses the application context, which is why FLAG_ACTIVITY_NEW_TASK is added below:
        // starting an activity from a non-activity context requires it.
        final Context context = GlobalConfig.getApplication();
        final String filePath = config.getDir() + File.separator + config.getFileName();
        // Falls back to the package name plus .fileProvider when config sets no authority; it has
        // to match a provider declared in the manifest for getUriForFile to succeed.
        final String authority = TextUtils.isEmpty(config.getAuthority()) ? context.getPackageName() + ".fileProvider" : config.getAuthority();

        File file = new File(filePath);

        SharpHelper.appUpdaterInstall(config.getUrl());


        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        Uri uri;
        // From Android N a file URI may not be exposed to another app, so a content URI with a
        // temporary read grant is used; older versions take the plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //判读版本是否在7.0以上
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(context, authority, file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");

        // If starting the installer throws, the user is told by toast to install manually.
        try {
            context.startActivity(intent);
        } catch (Exception ex) {
            ToastUtils.show(context, "无法安装App，请手动下载最新版并覆盖安装", Toast.LENGTH_LONG);
        }
    }

    /**
     * Failure path shared by offline, bad responses and HTTP errors: the callback runs first, then
     * two reports.
     */
    private void onCheckFailed(Exception e) {
        if (installCallback != null) {
            installCallback.onFail(e);
        }
        SharpHelper.appUpdaterCheckFails(e);
        SharpUtils.writeEventWithTag(GlobalConfig.getApplication(), "Maia", "MaiaAppCheckFail", "other");

    }

    /**
     * Runs at the start of every check and also triggers SharpHelper's install-success check, so
     * that check happens once per checkUpdate call.
     */
    private void onCheckStart() {
        if (installCallback != null) {
            installCallback.onStart();
        }
        SharpHelper.appUpdaterCheck();
        SharpUtils.writeEventWithTag(GlobalConfig.getApplication(), "Maia", "MaiaAppCheck");
        // 上报安装成功
        SharpHelper.appUpdaterInstallSuccessCheck();
    }

}
