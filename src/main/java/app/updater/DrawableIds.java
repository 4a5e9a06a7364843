/*
 * Resource ids for the update dialog's button backgrounds: a normal pair, and an alternate pair
 * that DefaultDialogStyle picks when the update is forced.
 */
package app.updater;

import com.calsalia.wii.R;

public final class DrawableIds {
    public static final int cancelButtonBackground = R.drawable.app_updater_button_cancel_bg;
    public static final int confirmButtonBackground = R.drawable.app_updater_button_confirm_bg;
    public static final int cancelButtonBackgroundAlt = R.drawable.app_updater_button_cancel_bg_alt;
    public static final int confirmButtonBackgroundAlt = R.drawable.app_updater_button_confirm_bg_alt;
}
