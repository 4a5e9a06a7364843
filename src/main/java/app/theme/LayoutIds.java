/*
 * Declares a single public compile-time int constant named imgNetInfoEmpty.
 */
package app.theme;

public final class LayoutIds {
    public static final int imgNetInfoEmpty = 2131558526;
}
