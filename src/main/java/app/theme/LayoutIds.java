package app.theme;

public final class LayoutIds {
    public static final int layoutDefault = 2131558526;
}
