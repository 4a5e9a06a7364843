/*
 * Three compile-time int constants that javac inlines into each class reading them.
 */
package app.scan.res;

public final class ScanResIdsB {
  public static final int scanBackButton = 2131296719;
  public static final int scanDecoratedBarcodeView = 2131297172;
  public static final int scanTitleView = 2131297633;
}
