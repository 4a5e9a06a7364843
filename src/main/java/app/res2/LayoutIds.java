package app.res2;

public final class LayoutIds {
    /**
     * A compile-time constant, so callers inline it and must be rebuilt after a change.
     */
    public static final int layoutId = 0x7f0c005f;
}
