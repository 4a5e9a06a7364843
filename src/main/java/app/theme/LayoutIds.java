package app.theme;

/**
 * Fixed layout id, kept as a compile-time int constant.
 */
public final class LayoutIds {
    public static final int layoutDefault = 2131558526;
}
