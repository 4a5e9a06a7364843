/*
 * Wraps a ZXing IntentResult; when it is null, getText returns null and toString falls back to
 * Object.toString.
 */
package app.scan.result;

import com.google.zxing.integration.android.IntentResult;

public class ScanResult {

  public final IntentResult result;

  public ScanResult(IntentResult result) {
    this.result = result;
  }

  public String getText() {
    if (result != null) {
      return result.getContents();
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
