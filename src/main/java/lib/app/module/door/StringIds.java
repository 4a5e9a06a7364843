/*
 * String resource ids for the open-door screen: the opening text, plus the location-permission
 * denial and dialog messages.
 */
package lib.app.module.door;

import com.calsalia.wii.R;

public final class StringIds {
    public static final int permissionDeniedText = R.string.door_location_permission_denied;
    public static final int openingText = R.string.door_opening;
    public static final int permissionDialogText = R.string.door_location_dialog_message;
}
