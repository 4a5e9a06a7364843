package app.scan.res;

public final class ScanResIdsD {
  public static final int idFirst = 2131755571;
}
