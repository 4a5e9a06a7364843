/*
 * Re-exports color ids from R.color. Field names are mostly camelCase forms of the snake_case
 * resource names, but LINK_COLOR and theme_color keep other casings.
 */
package app.res3;

import com.calsalia.wii.R;

/**
 * color 资源
 */
public final class ColorRes {

    /**
     * Sorted by character code, so the uppercase LINK_COLOR comes before the lowercase names.
     */
    public static final int LINK_COLOR = R.color.link_color;
    public static final int colorLight = R.color.color_light;
    public static final int detailNameNormal = R.color.detail_name_normal;
    public static final int detailNameRed = R.color.detail_name_red;
    public static final int filterSelectedBackground = R.color.filter_selected_background;
    public static final int filterSelectedText = R.color.filter_selected_text;
    public static final int indicator = R.color.indicator;
    public static final int statusBar = R.color.status_bar;
    public static final int textUnselected = R.color.text_unselected;
    public static final int theme_color = R.color.theme_color;
}
