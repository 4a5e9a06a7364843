/*
 * Exposes the update dialog's layout id, which DefaultDialogStyle returns as its layout.
 */
package app.updater;

import com.calsalia.wii.R;

public final class LayoutIds {
    public static final int updateDialogLayout =  R.layout.app_updater_dialog_layout;
}
