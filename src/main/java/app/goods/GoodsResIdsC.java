package app.goods;

public final class GoodsResIdsC {
  /**
   * These values are inlined at compile time; edit only together with a rebuild of their callers.
   */
  public static final int idFirst = 2131558609;
  public static final int idSecond = 2131558611;
  public static final int idThird = 2131558612;
}
