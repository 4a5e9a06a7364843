/*
 * Holds a single compile-time int constant; callers get the literal value inlined.
 */
package app.scan.res;

public final class ScanResIdsC {
  public static final int activityScan = 2131492919;
}
