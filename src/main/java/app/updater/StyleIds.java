/*
 * Exposes the dialog theme id that UpdateDialogStyle returns by default.
 */
package app.updater;

import com.calsalia.wii.R;

public final class StyleIds {
    public static final int dialogThemeStyle = R.style.AppUpdateDefaultDialogStyle;
}
