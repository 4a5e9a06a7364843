/*
 * Exposes the user door permission activity layout id from R.layout.
 */
package app.platform.modules.door;

import com.calsalia.wii.R;

public final class LayoutIds {
    public static final int activity_user_door_permission = R.layout.door_activity_user_door_permission;
}
