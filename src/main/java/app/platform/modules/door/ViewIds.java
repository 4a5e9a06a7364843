/*
 * Names the door permission screen's views after their resource names, with each field equal to
 * its R.id counterpart. tv_title and tv_empty hold the same values as IdRes.tv_title and
 * IdRes.tvEmpty.
 */
package app.platform.modules.door;

import com.calsalia.wii.R;

/**
 * Views of the door permission screen.
 */
public final class ViewIds {
    public static final int tv_title = R.id.tv_title;
    public static final int tv_project_name = R.id.tv_project_name;
    public static final int tv_retry = R.id.tv_retry;
    public static final int rv_door_list = R.id.rv_door_list;
    public static final int tv_empty = R.id.tv_empty;
    public static final int rl_root = R.id.rl_root;
    public static final int back_view = R.id.back_view;
}
