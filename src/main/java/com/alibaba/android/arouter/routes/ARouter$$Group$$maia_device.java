/*
 * Registers the "maia_device" group, which holds one provider route, in the caller's map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.calsalia.app.maia.device.DeviceServiceImpl;

import java.util.Map;

public class ARouter$$Group$$maia_device implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Priority -1 and a null parameter-type map mean that no typed parameters are declared for
    // this service route.
    atlas.put("/maia_device/service/device", RouteMeta.build(RouteType.PROVIDER, DeviceServiceImpl.class, "/maia_device/service/device", "maia_device", null, -1, Integer.MIN_VALUE));
  }
}
