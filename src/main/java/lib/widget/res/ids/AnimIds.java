/*
 * Constant aliases for four animation resources of the drop-down filter menu: the normal and
 * selected states of its background and color.
 */
package lib.widget.res.ids;

import com.calsalia.wii.R;

/**
 * 下拉筛选菜单的动画资源
 */
public final class AnimIds {

    public static final int filterBackgroundNormal = R.anim.filter_background_normal;
    public static final int filterBackgroundSelected = R.anim.filter_background_selected;
    public static final int filterColorNormal = R.anim.filter_color_normal;
    public static final int filterColorSelected = R.anim.filter_color_selected;
}
