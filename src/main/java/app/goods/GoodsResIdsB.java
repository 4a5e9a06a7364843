/*
 * A single compile-time int constant, inlined into any class that reads it.
 */
package app.goods;

public final class GoodsResIdsB {
  public static final int activityGoodsDetail = 2131492903;
}
