package app.res;

/**
 * 默认的视图id
 */
public final class ViewIds {
    /**
     * 标题
     */
    public static final int titleText = 2131297505;
    /**
     * 内容
     */
    public static final int contentText = 2131297460;
    /**
     * 按钮
     */
    public static final int confirmButton = 2131296405;
}
