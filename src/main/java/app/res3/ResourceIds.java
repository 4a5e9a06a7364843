/*
 * Holds four resource ID constants plus aliases: ic_launcher_round and DEFAULT_SHARE_IMAGE share
 * one value, and each of the three ICON_ constants maps to its own.
 */
package app.res3;

/**
 * 资源ID集合
 */
public final class ResourceIds {

    public static final int ITEM_ONE = 2131558493;
    public static final int ITEM_TWO = 2131558521;
    public static final int ITEM_THREE = 2131558522;
    public static final int ITEM_FOUR = 2131558523;

    public static final int ic_launcher_round = ITEM_ONE;
    public static final int DEFAULT_SHARE_IMAGE = ITEM_ONE;
    public static final int ICON_COPY_LINK = ITEM_TWO;
    public static final int ICON_WX_SESSION = ITEM_THREE;
    public static final int ICON_WX_TIMELINE = ITEM_FOUR;
}
