/*
 * View ids inside the update dialog layout that DefaultDialogStyle looks up for its two buttons,
 * content text and subtitle.
 */
package app.updater;

import com.calsalia.wii.R;

public final class ViewIds {
    public static final int cancelButton = R.id.app_updater_dialog_cancel_button;
    public static final int confirmButton = R.id.app_updater_dialog_confirm_button;
    public static final int contentText = R.id.app_updater_dialog_content_tv;
    public static final int subtitleText = R.id.app_updater_dialog_subtitle;
}
