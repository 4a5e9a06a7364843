package app.goods;

/**
 * Three compile-time int constants; changing one means recompiling every class that uses it.
 */
public final class GoodsResIdsC {
  public static final int icGoodsBack = 2131558609;
  public static final int icGoodsCollected = 2131558611;
  public static final int icGoodsUncollected = 2131558612;
}
