package app.goods;

public final class GoodsResIdsB {
  /**
   * Compile-time constant, inlined into callers; changing it requires rebuilding code that uses
   * it.
   */
  public static final int idFirst = 2131492903;
}
