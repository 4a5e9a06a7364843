package app.res2;

public final class ThemeIds {
    /**
     * A compile-time constant, so callers inline it and must be rebuilt after a change.
     */
    public static final int themeId = 0x7f060262;
}
