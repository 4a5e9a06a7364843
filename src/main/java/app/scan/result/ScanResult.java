package app.scan.result;

import l.j.c.o.a.b;

/**
 * With no wrapped result, getText returns null and toString falls back to Object's default.
 */
public class ScanResult {

  public final b result;

  public ScanResult(b result) {
    this.result = result;
  }

  public String getText() {
    if (result != null) {
      return result.a();
    }
    return null;
  }

  @Override
  public String toString() {
    if (result != null) {
      return result.toString();
    }

    return super.toString();
  }
}
