package app.scan.res;

public final class ScanResIdsB {
  public static final int idFirst = 2131296719;
  public static final int idSecond = 2131297172;
  public static final int idThird = 2131297633;
}
