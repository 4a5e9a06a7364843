package app.theme;

/**
 * Fixed string id, kept as a compile-time int constant.
 */
public final class StringIds {
    public static final int stringDefault = 2131821322;
}
