/*
 * Exposes the door position text view id from R.id.
 */
package app.module.feature.door;

import com.calsalia.wii.R;

public final class ViewIds {
    public static final int tvDoorPosition = R.id.tv_door_position;
}
