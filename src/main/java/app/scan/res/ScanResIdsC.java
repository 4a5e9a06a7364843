package app.scan.res;

public final class ScanResIdsC {
  public static final int idFirst = 2131492919;
}
