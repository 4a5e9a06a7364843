/*
 * Hard-coded integer view ids; the upper-case names are aliases that hold identical values.
 */
package app.res2;

public final class ViewIds {
    public static final int statusBarView = 0x7f09040e;

    public static final int statusBarMaskView = 0x7f09040f;

    public static final int loadingTipText = 0x7f0904ad;

    public static final int STATUS_BAR_VIEW_ID = statusBarView;

    public static final int MASK_VIEW_ID = statusBarMaskView;
}
