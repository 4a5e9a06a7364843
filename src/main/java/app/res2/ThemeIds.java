/*
 * Holds a hard-coded integer id constant named statusBarColor.
 */
package app.res2;

public final class ThemeIds {
    public static final int statusBarColor = 0x7f060262;
}
