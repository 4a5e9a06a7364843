package app.scan.res;

public final class ScanResIdsA {
  public static final int idFirst = 2131099707;
}
