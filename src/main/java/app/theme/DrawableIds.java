/*
 * Two int constants that FilterChipAdapter uses as normal and selected backgrounds.
 */
package app.theme;

public final class DrawableIds {
    public static final int bgNormalDrawable = 2131230824;
    public static final int bgSelectedDrawable = 2131230821;
}
