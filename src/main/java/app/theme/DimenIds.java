package app.theme;

/**
 * Fixed integer dimension id; the value is passed on unchanged.
 */
public final class DimenIds {
    public static final int dimenPadding = 2131165626;
}
