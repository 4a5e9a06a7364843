/*
 * One int constant, equal to GoodsResIdsA.appPrimary but declared separately.
 */
package app.scan.res;

public final class ScanResIdsA {
  public static final int appPrimary = 2131099707;
}
