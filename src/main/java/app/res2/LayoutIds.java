/*
 * Holds a hard-coded integer layout id referenced by name.
 */
package app.res2;

public final class LayoutIds {
    public static final int dialogLoading = 0x7f0c005f;
}
