package app.res2;

public final class StringIds {
    /**
     * A compile-time constant, so callers inline it and must be rebuilt after a change.
     */
    public static final int stringId = 0x7f11022a;
}
