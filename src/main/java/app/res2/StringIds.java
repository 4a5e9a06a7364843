/*
 * Holds a hard-coded integer id constant named loadingDialogTheme.
 */
package app.res2;

public final class StringIds {
    public static final int loadingDialogTheme = 0x7f11022a;
}
