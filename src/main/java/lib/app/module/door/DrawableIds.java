/*
 * Drawable ids of the open-door result icons, one for success and one for failure.
 */
package lib.app.module.door;

import com.calsalia.wii.R;

public final class DrawableIds {
    public static final int openSuccessIcon = R.drawable.door_open_success;
    public static final int openFailIcon = R.drawable.door_open_fail;
}
