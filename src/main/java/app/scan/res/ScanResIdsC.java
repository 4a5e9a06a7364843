package app.scan.res;

public final class ScanResIdsC {
  /**
   * Inlined into callers at compile time; change it only alongside rebuilding them.
   */
  public static final int idFirst = 2131492919;
}
