/*
 * Four int constants in normal and selected pairs for a filter background and color.
 */
package app.theme;

public final class ThemeAttrs {
    public static final int filterBackgroundNormal = 2130772014;
    public static final int filterBackgroundSelected = 2130772015;
    public static final int filterColorNormal = 2130772012;
    public static final int filterColorSelected = 2130772013;
}
