/*
 * Names the string ids used for the update download notification by stage: start, progress, finish
 * and failure. Field names differ from the resource names, e.g. downloading_title reads
 * app_updater_progress_notification_title.
 */
package app.updater;

import com.calsalia.wii.R;

/**
 * Texts of the download notification.
 */
public final class UpdaterStrings {
    public static final int download_start_title = R.string.app_updater_start_notification_title;
    public static final int download_start_content = R.string.app_updater_start_notification_content;
    public static final int downloading_title = R.string.app_updater_progress_notification_title;
    public static final int downloading_content = R.string.app_updater_progress_notification_content;
    public static final int download_complete_title = R.string.app_updater_finish_notification_title;
    public static final int download_complete_content = R.string.app_updater_finish_notification_content;
    public static final int download_failed_title = R.string.app_updater_error_notification_title;
    /**
     * Three failure hints exist; download_failed_force_retry_hint reads a resource with its own
     * maia_updater prefix rather than app_updater.
     */
    public static final int download_failed_retry_hint = R.string.app_updater_error_notification_content_re_download;
    public static final int download_failed_force_retry_hint = R.string.maia_updater_download_failed_force_retry_hint;
    public static final int download_failed_hint = R.string.app_updater_error_notification_content;

    /**
     * Private, so the class holds only constants and cannot be instantiated from outside.
     */
    private UpdaterStrings() {
    }
}
