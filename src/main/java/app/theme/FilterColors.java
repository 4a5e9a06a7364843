/*
 * Re-exports color resource ids from R.color under camelCase names; a value here is an id, so it
 * must go through ContextCompat.getColor or Resources before it can be used as a color.
 */
package app.theme;

import com.calsalia.wii.R;

/**
 * color 资源
 */
public final class FilterColors {

    public static final int chipNormalText = R.color.chip_normal_text;
    public static final int chipSelectedText = R.color.chip_selected_text;
    public static final int netInfoText = R.color.net_info_text;
    public static final int selectedText = R.color.selected_text;
    public static final int tagNormalText = R.color.tag_normal_text;
    public static final int tagSelectedText = R.color.tag_selected_text;
    public static final int unselectedText = R.color.unselected_text;
}
