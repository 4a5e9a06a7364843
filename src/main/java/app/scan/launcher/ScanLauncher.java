package app.scan.launcher;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.calsalia.wii.scan.activity.ScanActivity;

import app.scan.result.ScanResult;
import l.j.c.o.a.a_2;
import l.j.c.o.a.b;

public class ScanLauncher {

  /**
   * Both launchers configure ScanActivity and the request code, then call f() last.
   */
  public static void startScan(Activity activity, int requestCode) {
    a_2 integrator = new a_2(activity);
    integrator.j(ScanActivity.class);
    integrator.k(requestCode);

    integrator.f();
  }


  public static void startScanFromFragment(Fragment fragment, int requestCode) {
    a_2 integrator = a_2.c(fragment);
    integrator.j(ScanActivity.class);
    integrator.k(requestCode);

    integrator.f();
  }

  /**
   * Returns null when parsing gives nothing, so callers must check. Only request code 49374 goes
   * through h, which also receives the request code.
   */
  public static ScanResult parseScanResult(int requestCode, int resultCode, Intent data) {
    b r;
    if (requestCode == 49374) {
      r = a_2.h(requestCode, resultCode, data);
    }else {
      r = a_2.i(resultCode, data);
    }
    if (r == null) {
      return null;
    }

    return new ScanResult(r);
  }
}
