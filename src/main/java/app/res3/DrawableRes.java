/*
 * Re-exports drawable ids from R.drawable: normal and red plate backgrounds, normal and selected
 * tag backgrounds, six tab icons and the update dialog button background.
 */
package app.res3;

import com.calsalia.wii.R;

/**
 * drawable 资源
 */
public final class DrawableRes {

    public static final int bgPlateNormal = R.drawable.bg_plate_normal;
    public static final int bgPlateRed = R.drawable.bg_plate_red;
    public static final int bgTagNormal = R.drawable.bg_tag_normal;
    public static final int bgTagSelected = R.drawable.bg_tag_selected;
    /**
     * The six ic_tab_ fields keep their resource names unchanged, unlike the camelCase bg fields
     * above.
     */
    public static final int ic_tab_apps = R.drawable.ic_tab_apps;
    public static final int ic_tab_decoration = R.drawable.ic_tab_decoration;
    public static final int ic_tab_space_status = R.drawable.ic_tab_space_status;
    public static final int ic_tab_user_center = R.drawable.ic_tab_user_center;
    public static final int ic_tab_work_order = R.drawable.ic_tab_work_order;
    public static final int ic_tab_workbench = R.drawable.ic_tab_workbench;
    public static final int update_dialog_btn_bg = R.drawable.update_dialog_btn_bg;
}
