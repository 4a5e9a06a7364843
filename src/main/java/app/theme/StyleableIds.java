/*
 * Groups constant int arrays with index constants that name positions inside them, so callers can
 * read an entry by name instead of by a bare number. Five arrays are literal values fixed here.
 * The DropDownMenu array and its indices come from the generated R.styleable class, so they follow
 * that declaration when it changes. The final modifier fixes only the array references: any code
 * that holds an array can still overwrite its elements, and every other user sees the change.
 */
package app.theme;

import com.calsalia.wii.R;

// Each "...Index" constant is a position in the attribute array with the same prefix.
public final class StyleableIds {
    /**
     * Has one entry, so 0 is the only valid position.
     */
    public static final int[] filterChipAttrs = {2130968628};
    /**
     * Literal index constants are compile-time constants, so code that uses them keeps the inlined
     * number until it is recompiled.
     */
    public static final int filterChipAttrsIndex0 = 0;

    /**
     * Has seven entries, and the indices 0 through 6 below cover each one.
     */
    public static final int[] pickerAttrs = {2130968652, 2130968653, 2130969429, 2130969430, 2130969431, 2130969432, 2130969433};
    public static final int pickerAttrsIndex0 = 0;
    public static final int pickerAttrsIndex1 = 1;
    public static final int pickerAttrsIndex2 = 2;
    public static final int pickerAttrsIndex3 = 3;
    public static final int pickerAttrsIndex4 = 4;
    public static final int pickerAttrsIndex5 = 5;
    public static final int pickerAttrsIndex6 = 6;

    /**
     * Has eighteen entries over three source lines (eight, eight and two), and the indices 0
     * through 17 below cover each one. Inserting an entry shifts every later position, so the
     * index constants must be renumbered with it.
     */
    public static final int[] pickerTextAttrs = {2130968908, 2130968909, 2130968910, 2130968911, 2130968912, 2130968913, 2130968914, 2130968915,
            2130968916, 2130968917, 2130968918, 2130968919, 2130968920, 2130968921, 2130968922, 2130968923,
            2130968924, 2130969324};
    public static final int pickerTextAttrsIndex0 = 0;
    public static final int pickerTextAttrsIndex1 = 1;
    public static final int pickerTextAttrsIndex2 = 2;
    public static final int pickerTextAttrsIndex3 = 3;
    public static final int pickerTextAttrsIndex4 = 4;
    public static final int pickerTextAttrsIndex5 = 5;
    public static final int pickerTextAttrsIndex6 = 6;
    public static final int pickerTextAttrsIndex7 = 7;
    public static final int pickerTextAttrsIndex8 = 8;
    public static final int pickerTextAttrsIndex9 = 9;
    public static final int pickerTextAttrsIndex10 = 10;
    public static final int pickerTextAttrsIndex11 = 11;
    public static final int pickerTextAttrsIndex12 = 12;
    public static final int pickerTextAttrsIndex13 = 13;
    public static final int pickerTextAttrsIndex14 = 14;
    public static final int pickerTextAttrsIndex15 = 15;
    public static final int pickerTextAttrsIndex16 = 16;
    public static final int pickerTextAttrsIndex17 = 17;

    /**
     * Has three entries, at positions 0 to 2.
     */
    public static final int[] tagViewAttrs = {2130969635, 2130969636, 2130969637};
    public static final int tagViewAttrsIndex0 = 0;
    public static final int tagViewAttrsIndex1 = 1;
    public static final int tagViewAttrsIndex2 = 2;

    /**
     * Has seven entries, but named constants exist only for positions 0 and 2 through 6; position
     * 1 has none.
     */
    public static final int[] wheelAttrs = {2130969790, 2130969791, 2130969792, 2130969793, 2130969794, 2130969795, 2130969796};
    public static final int wheelAttrsIndex0 = 0;
    public static final int wheelAttrsIndex2 = 2;
    public static final int wheelAttrsIndex3 = 3;
    public static final int wheelAttrsIndex4 = 4;
    public static final int wheelAttrsIndex5 = 5;
    public static final int wheelAttrsIndex6 = 6;

    /**
     * Plain positions 0, 1 and 2 whose names tie them to no array in this class.
     */
    public static final int singleSelectIndex = 0;
    public static final int editAbleIndex = 1;
    public static final int defaultSelectIndex = 2;

    /**
     * This is the same array reference as the generated one, not a copy, so element changes are
     * shared.
     */
    public static final int[] dropDownAttrs = R.styleable.DropDownMenu;
    /**
     * Each index below is read from R.styleable, so it matches the generated array's order rather
     * than a hand-written number.
     */
    public static final int dividerColorIndex = R.styleable.DropDownMenu_ddm_divider_color;
    public static final int unusedTextColorIndex = R.styleable.DropDownMenu_ddm_unused_text_color;
    public static final int activeTextColorIndex = R.styleable.DropDownMenu_ddm_active_text_color;
    public static final int textColorIndex = R.styleable.DropDownMenu_ddm_text_color;
    public static final int disabledTextColorIndex = R.styleable.DropDownMenu_ddm_disabled_text_color;
    public static final int menuBackgroundColorIndex = R.styleable.DropDownMenu_ddm_menu_background_color;
    public static final int maskColorIndex = R.styleable.DropDownMenu_ddm_mask_color;
    public static final int textSizeIndex = R.styleable.DropDownMenu_ddm_text_size;
    public static final int activeIconIndex = R.styleable.DropDownMenu_ddm_active_icon;
    public static final int normalIconIndex = R.styleable.DropDownMenu_ddm_normal_icon;
    public static final int iconIndex = R.styleable.DropDownMenu_ddm_icon;
    public static final int popupHeightRatioIndex = R.styleable.DropDownMenu_ddm_popup_height_ratio;
    public static final int paddingLeftIndex = R.styleable.DropDownMenu_ddm_padding_left;
    public static final int paddingRightIndex = R.styleable.DropDownMenu_ddm_padding_right;
    public static final int paddingTopIndex = R.styleable.DropDownMenu_ddm_padding_top;
    public static final int paddingBottomIndex = R.styleable.DropDownMenu_ddm_padding_bottom;
    public static final int tabMenuModeIndex = R.styleable.DropDownMenu_ddm_tab_menu_mode;
    public static final int maskClickableIndex = R.styleable.DropDownMenu_ddm_mask_clickable;
}
