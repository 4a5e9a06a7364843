package app.updater;

public final class StyleIds {
    /**
     * Theme returned by the default getThemeResId of every dialog style.
     */
    public static final int dialogThemeStyle = R.style.AppUpdateDefaultDialogStyle;
}
