package app.goods;

public final class GoodsResIdsA {
  public static final int idFirst = 2131099707;
  public static final int idSecond = 2131099708;
  public static final int idThird = 2131100280;
}
