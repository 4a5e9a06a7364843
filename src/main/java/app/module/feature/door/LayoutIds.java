package app.module.feature.door;

import com.calsalia.wii.R;

/**
 * The row of the door list.
 */
public final class LayoutIds {
    public static final int startCallback = R.layout.door_item_door;
}
