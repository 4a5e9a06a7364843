package app.goods;

public final class GoodsResIdsB {
  public static final int idFirst = 2131492903;
}
