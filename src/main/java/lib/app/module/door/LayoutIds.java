/*
 * Layout ids of the open-door screen and the location permission dialog.
 */
package lib.app.module.door;

import com.calsalia.wii.R;

public final class LayoutIds {
    public static final int openDoor = R.layout.door_activity_open_door;
    public static final int permissionDialog = R.layout.door_dialog_location;
}
