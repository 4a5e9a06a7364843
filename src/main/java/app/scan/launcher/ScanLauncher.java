package app.scan.launcher;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.calsalia.wii.scan.activity.ScanActivity;

import app.scan.result.ScanResult;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class ScanLauncher {

  /**
   * Both launchers configure ScanActivity and the request code, then call initiateScan() last.
   */
  public static void startScan(Activity activity, int requestCode) {
    IntentIntegrator integrator = new IntentIntegrator(activity);
    integrator.setCaptureActivity(ScanActivity.class);
    integrator.setRequestCode(requestCode);

    integrator.initiateScan();
  }


  public static void startScanFromFragment(Fragment fragment, int requestCode) {
    IntentIntegrator integrator = IntentIntegrator.forSupportFragment(fragment);
    integrator.setCaptureActivity(ScanActivity.class);
    integrator.setRequestCode(requestCode);

    integrator.initiateScan();
  }

  /**
   * Returns null when parsing gives nothing, so callers must check. Only request code 49374 goes
   * through the overload that also receives the request code.
   */
  public static ScanResult parseScanResult(int requestCode, int resultCode, Intent data) {
    IntentResult r;
    if (requestCode == 49374) {
      r = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
    }else {
      r = IntentIntegrator.parseActivityResult(resultCode, data);
    }
    if (r == null) {
      return null;
    }

    return new ScanResult(r);
  }
}
