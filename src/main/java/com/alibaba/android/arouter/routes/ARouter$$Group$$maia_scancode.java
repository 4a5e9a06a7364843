/*
 * Fills the caller's route map with the "maia_scancode" group: three capture activities, each a
 * separate class, and one provider service. The keys are lower case and match the stored paths.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.calsalia.app.maia.scancode.activity.HWCaptureActivity;
import com.calsalia.app.maia.scancode.activity.HWCustomCaptureActivity;
import com.calsalia.app.maia.scancode.activity.ZXCaptureActivity;
import com.calsalia.app.maia.scancode.service.ScanCodeServiceImpl;

import java.util.Map;

public class ARouter$$Group$$maia_scancode implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The three capture routes differ only in suffix, "capturehw", "capturehwcustom" and
    // "capturezxing", so the caller picks the capture screen by picking the key.
    atlas.put("/maia_scancode/page/capturehw", RouteMeta.build(RouteType.ACTIVITY, HWCaptureActivity.class, "/maia_scancode/page/capturehw", "maia_scancode", null, -1, Integer.MIN_VALUE));
    atlas.put("/maia_scancode/page/capturehwcustom", RouteMeta.build(RouteType.ACTIVITY, HWCustomCaptureActivity.class, "/maia_scancode/page/capturehwcustom", "maia_scancode", null, -1, Integer.MIN_VALUE));
    atlas.put("/maia_scancode/page/capturezxing", RouteMeta.build(RouteType.ACTIVITY, ZXCaptureActivity.class, "/maia_scancode/page/capturezxing", "maia_scancode", null, -1, Integer.MIN_VALUE));
    // This is the provider entry for the group's service; RouteType.PROVIDER means it is obtained
    // as an object, not started.
    atlas.put("/maia_scancode/service/scancode", RouteMeta.build(RouteType.PROVIDER, ScanCodeServiceImpl.class, "/maia_scancode/service/scancode", "maia_scancode", null, -1, Integer.MIN_VALUE));
  }
}
