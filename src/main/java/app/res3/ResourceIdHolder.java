package app.res3;

/**
 * 资源ID持有者
 */
public final class ResourceIdHolder {

    public static final int ITEM_SINGLE = 2131821319;

    public static final int item_dialog = ITEM_SINGLE;
}
