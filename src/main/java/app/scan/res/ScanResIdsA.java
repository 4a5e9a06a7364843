package app.scan.res;

public final class ScanResIdsA {
  /**
   * Same value as GoodsResIdsA.idFirst, so both refer to one id.
   */
  public static final int idFirst = 2131099707;
}
