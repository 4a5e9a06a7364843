/*
 * Holds one compile-time int constant, copied into each user at compile time.
 */
package app.scan.res;

public final class ScanResIdsD {
  public static final int scanHint = 2131755571;
}
