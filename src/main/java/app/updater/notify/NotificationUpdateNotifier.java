/*
 * Turns download lifecycle callbacks into a single status notification. attach copies settings
 * from AppUpdateConfig into fields, filling defaults for the channel, icon and FileProvider
 * authority. The start, progress, success and failure callbacks then post to the same notification
 * id, so each stage replaces the one before. The channel is created in the start stage on Android
 * O and later, so attach must run before any callback, and onStart before the others, for the
 * channel to exist. Success posts a tap-to-install notification for the downloaded APK, and
 * failure posts one whose tap can restart the download service.
 */
package app.updater.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.king.app.updater.util.AppUtils;
import com.calsalia.app.appupdater.AppUpdateConfig;
import com.calsalia.app.appupdater.service.AppUpdaterDownloadService;

import java.io.File;

import app.updater.UpdaterStrings;

public class NotificationUpdateNotifier extends UpdateNotifier {

    /**
     * 是否显示通知栏
     */
    public boolean notifyEnabled;
    /**
     * 显示在通知栏的
     *  图标
     */
    public int smallIcon;
    /**
     * 是否在通知栏显示百分比
     */
    public boolean showPercent;
    /**
     * FileProvider 的 authority
     */
    public String authority;
    /**
     * When true, the failure notification offers a retry, and tapping it restarts the download
     * service.
     */
    public boolean allowRedownload;
    /**
     * 通知栏
     *  的id
     */
    public int notificationId;
    /**
     * Left null below Android O, where channels are not used.
     */
    public String channelId;
    public String channelName;
    /**
     * 显示进度
     */
    public String progressText = "0%";
    /**
     * Filled from the config's breakpoint-download flag. onFailed uses it to choose between the
     * two retry hints.
     */
    public boolean forceUpdate;


    @Override
    public void attach(Context context, AppUpdateConfig config) {
        // Must come first, because getContext and the config field used in onFailed are set by the
        // base class.
        super.attach(context, config);
        notifyEnabled = config.isShowNotification();
        notificationId = config.getNotificationId();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Empty or null config values fall back to fixed defaults.
            channelId = TextUtils.isEmpty(config.getChannelId()) ? "0x66" : config.getChannelId();
            channelName = TextUtils.isEmpty(config.getChannelName()) ? "AppUpdater" : config.getChannelName();
        }
        // A non-positive resource id is treated as unset, so the app's own icon is used.
        if (config.getSmallIcon() <= 0) {
            smallIcon = AppUtils.getAppIcon(getContext());
        } else {
            smallIcon = config.getSmallIcon();
        }
        config.isAutoInstall();
        if (TextUtils.isEmpty(config.getAuthority())) {
            // The default authority is the package name plus ".fileProvider". It must match a
            // provider declared for the app, or the install URI cannot be built.
            authority = getContext().getPackageName() + ".fileProvider";
        } else {
            authority = config.getAuthority();
        }
        showPercent = config.isShowPercentage();
        allowRedownload = config.isReDownload();
        forceUpdate = config.isBreakpointDown();
    }

    @Override
    public void onStart() {
        if (notifyEnabled) {
            showStartNotification(notificationId, channelId, channelName, smallIcon, getContext().getString(UpdaterStrings.download_start_title), getContext().getString(UpdaterStrings.download_start_content));
        }
    }

    @Override
    public void onProgress(int progress, int total) {
        if (notifyEnabled) {
            // Float division avoids integer truncation. For example, 512 of 2048 bytes gives 0.25
            // * 100, which rounds to 25 and yields "25%".
            progressText = Math.round(progress * 1.0f / total * 100f) + "%";
            String string = getContext().getString(UpdaterStrings.downloading_content);
            // The percentage is appended to the text only when enabled, but progressText is kept
            // either way for onFailed.
            if (showPercent) {
                string += progressText;
            }
            showProgressNotification(notificationId, channelId, smallIcon, getContext().getString(UpdaterStrings.downloading_title), string, progress, total);
        }
    }

    @Override
    public void onSucceed(File file) {
        if (notifyEnabled) {
            showInstallNotification(notificationId, channelId, smallIcon, getContext().getString(UpdaterStrings.download_complete_title), getContext().getString(UpdaterStrings.download_complete_content), file, authority);
        }
    }

    @Override
    public void onFailed() {
        String title = getContext().getString(UpdaterStrings.download_failed_title);
        if (showPercent) {
            title += progressText;
        }
        String content = "";
        // With a retry allowed and forceUpdate set, the forced-retry hint is used; with a retry
        // allowed alone, the plain retry hint; otherwise, the no-retry hint.
        if (allowRedownload) {
            if (forceUpdate) {
                content = getContext().getString(UpdaterStrings.download_failed_force_retry_hint);
            } else {
                content = getContext().getString(UpdaterStrings.download_failed_retry_hint);
            }
        } else {
            content = getContext().getString(UpdaterStrings.download_failed_hint);
        }
        showDownloadNotification(notificationId, channelId, smallIcon, title, content, allowRedownload, config);
    }

    /**
     * Builds a plain notification: passing -1 for progress and max makes createProgressBuilder
     * skip the progress bar.
     */
    public final NotificationCompat.Builder createBuilder(String channelId, int smallIconResId, CharSequence contentTitle, CharSequence contentText) {
        return createProgressBuilder(channelId, smallIconResId, contentTitle, contentText, -1, -1);
    }

    public final NotificationCompat.Builder createProgressBuilder(String channelId, int smallIconResId, CharSequence contentTitle, CharSequence contentText, int progress, int max) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getContext(), channelId);
        builder.setSmallIcon(smallIconResId);
        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);
        // Repeated posts on the same id, as during progress, do not sound or vibrate again.
        builder.setOnlyAlertOnce(true);
        // Both values must differ from -1 for a determinate bar. setProgress takes max before
        // progress.
        if (progress != -1 && max != -1)
            builder.setProgress(max, progress, false);
        return builder;
    }

    public final void cancelNotification(int id) {
        getNotificationManager().cancel(id);
    }

    /**
     * Needs Android O or later, and callers check the version. Creating an existing id again does
     * not add a second channel.
     */
    public final void createChannel(String channelId, String channelName) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        getNotificationManager().createNotificationChannel(channel);
    }

    /**
     * Null until attach has run.
     */
    public final Context getContext() {
        return context;
    }

    public final NotificationManager getNotificationManager() {
        return (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public final void showNotification(int id, Notification notification) {
        getNotificationManager().notify(id, notification);
    }

    public final void showDownloadNotification(int id, String channelId, int smallIconResId, CharSequence contentTitle, CharSequence contentText, boolean allowRedownload, AppUpdateConfig appUpdateConfig) {
        // Removes the progress notification before posting the failure one under the same id.
        cancelNotification(id);
        NotificationCompat.Builder builder = createBuilder(channelId, smallIconResId, contentTitle, contentText);
        builder.setAutoCancel(false);

        if (allowRedownload) {
            // Tapping starts the download service with the re-download flag and the same config,
            // so it can run the download again.
            Intent intent = new Intent(getContext(), AppUpdaterDownloadService.class);
            intent.putExtra("app_update_re_download", true);
            intent.putExtra("app_update_config", appUpdateConfig);
            // The id doubles as the request code. FLAG_UPDATE_CURRENT replaces the extras of a
            // matching earlier PendingIntent, and FLAG_IMMUTABLE is added from Android M.
            PendingIntent pendingIntent = PendingIntent.getService(getContext(), id, intent, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
        } else {
            PendingIntent pendingIntent = PendingIntent.getService(getContext(), id, new Intent(), Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
        }
        showNotification(id, builder.build());
    }

    public void showInstallNotification(int id, String channelId, int smallIconResId, CharSequence contentTitle, CharSequence contentText, File file, String authority) {
        // Replaces the progress notification that shares this id.
        cancelNotification(id);

        final NotificationCompat.Builder builder = createBuilder(channelId, smallIconResId, contentTitle, contentText);
        builder.setAutoCancel(true);

        final Intent install = new Intent(Intent.ACTION_VIEW);
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.addCategory(Intent.CATEGORY_DEFAULT);
        Uri uri;
        // 7.0 及以上通过 FileProvider 获取 uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The installer receives a content URI, so it must be granted read access to it.
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Throws if the authority does not match a declared FileProvider or if the file lies
            // outside that provider's configured paths.
            uri = FileProvider.getUriForFile(getContext(), authority, file);
        } else {
            uri = Uri.fromFile(file);
        }
        // This is the MIME type of an APK, so the system routes the intent to the package
        // installer.
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        PendingIntent pendingIntent = PendingIntent.getActivity(getContext(), id, install, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        // Assigning the flags replaces any the builder set, leaving only auto-cancel, so the
        // notification is dismissed once tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        showNotification(id, notification);
    }

    public void showProgressNotification(int id, String channelId, int smallIconResId, CharSequence contentTitle, CharSequence contentText, int progress, int max) {
        if (notifyEnabled) {
            NotificationCompat.Builder builder = createProgressBuilder(channelId, smallIconResId, contentTitle, contentText, progress, max);
            builder.setAutoCancel(false);
            Notification notification = builder.build();
            // Overwrites the builder's flags. Only-alert-once keeps frequent progress updates
            // silent.
            notification.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
            showNotification(id, notification);
        }
    }

    public void showStartNotification(int id, String channelId, String channelName, int smallIconResId, CharSequence contentTitle, CharSequence contentText) {
        if (notifyEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On O and later, a notification posted to a channel that does not exist is not
                // shown, so the channel is made here, at the first post of a download.
                createChannel(channelId, channelName);
            }
            NotificationCompat.Builder builder = createBuilder(channelId, smallIconResId, contentTitle, contentText);
            builder.setAutoCancel(false);
            showNotification(id, builder.build());
        }
    }
}
