/*
 * Copies view ids from the app's R.id into constants of this package. Most fields keep the
 * resource names as they stand, while the two dialog ids get new names. The values come from R.id,
 * so they follow the layouts named in LayoutIds.
 */
package lib.app.module.door;

import com.calsalia.wii.R;

/**
 * Views of the open-door screen and its location dialog.
 */
public final class ViewIds {
    public static final int rl_open_door = R.id.rl_open_door;
    public static final int rl_open_door_result = R.id.rl_open_door_result;
    public static final int lav_open_door = R.id.lav_open_door;
    public static final int tv_tip = R.id.tv_tip;
    public static final int tv_title = R.id.tv_title;
    public static final int tv_project = R.id.tv_project;
    public static final int iv_open_result = R.id.iv_open_result;
    public static final int tv_open_result = R.id.tv_open_result;
    public static final int tv_open_result_project = R.id.tv_open_result_project;
    public static final int tv_open_retry = R.id.tv_open_retry;
    public static final int tv_my_permission = R.id.tv_my_permission;
    public static final int back_view = R.id.back_view;
    public static final int open_door_view = R.id.open_door_view;
    /**
     * Renamed from door_dialog_message, and the next from door_dialog_confirm, so a search by
     * resource name must also look for these field names.
     */
    public static final int dialogMessageId = R.id.door_dialog_message;
    public static final int dialogConfirmId = R.id.door_dialog_confirm;
}
