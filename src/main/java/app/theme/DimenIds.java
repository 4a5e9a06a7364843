/*
 * Declares one public compile-time int constant, dimenPadding, for other classes.
 */
package app.theme;

public final class DimenIds {
    public static final int dimenPadding = 2131165626;
}
