/*
 * Holds one resource ID constant, with item_dialog as an alias for it.
 */
package app.res3;

/**
 * 资源ID持有者
 */
public final class ResourceIdHolder {

    public static final int UPDATE_DIALOG_THEME = 2131821319;

    public static final int item_dialog = UPDATE_DIALOG_THEME;
}
