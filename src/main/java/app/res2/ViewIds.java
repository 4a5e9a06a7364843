package app.res2;

public final class ViewIds {
    public static final int firstViewId = 0x7f09040e;

    public static final int secondViewId = 0x7f09040f;

    public static final int thirdViewId = 0x7f0904ad;

    public static final int STATUS_BAR_VIEW_ID = firstViewId;

    public static final int MASK_VIEW_ID = secondViewId;
}
