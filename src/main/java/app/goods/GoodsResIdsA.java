/*
 * Three compile-time int constants; appPrimary has the same value as ScanResIdsA.appPrimary.
 */
package app.goods;

public final class GoodsResIdsA {
  public static final int appPrimary = 2131099707;
  public static final int appPrimaryLight = 2131099708;
  public static final int appGreetingText = 2131100280;
}
