/*
 * Declares a single public compile-time int constant named defaultDialogTheme.
 */
package app.theme;

public final class StringIds {
    public static final int defaultDialogTheme = 2131821322;
}
