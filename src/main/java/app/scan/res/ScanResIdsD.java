package app.scan.res;

public final class ScanResIdsD {
  /**
   * Compile-time constant; code using it holds a copy of the value until recompiled.
   */
  public static final int idFirst = 2131755571;
}
