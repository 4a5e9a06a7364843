package app.goods;

public final class GoodsResIdsC {
  public static final int idFirst = 2131558609;
  public static final int idSecond = 2131558611;
  public static final int idThird = 2131558612;
}
