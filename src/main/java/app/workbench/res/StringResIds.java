/*
 * Gives theme names to three literal string-resource ids; each theme constant equals one of
 * resIdA, resIdB or resIdC.
 */
package app.workbench.res;

/**
 * string 资源 id 常量
 */
public final class StringResIds {
    public static final int resIdA = 2131820780;

    public static final int resIdB = 2131820792;

    public static final int resIdC = 2131821322;

    public static final int confirmDialogTheme = resIdA;
    public static final int filePickerTheme = resIdB;
    public static final int imagePickerTheme = resIdC;
}
