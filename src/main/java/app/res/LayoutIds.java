package app.res;

/**
 * 默认的布局id
 */
public final class LayoutIds {
    /**
     * 默认的对话框布局
     */
    public static final int dialogLayout = 2131492955;
}
