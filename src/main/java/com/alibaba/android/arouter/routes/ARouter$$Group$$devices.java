/*
 * Adds the single activity route of the "devices" group to the caller's route map when loadInto
 * runs.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.calsalia.wii.home.devices.DeviceActivity;

import java.util.Map;

public class ARouter$$Group$$devices implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // After the class come the path, the group, a null parameter-type map (no typed parameters),
    // priority -1 and extra Integer.MIN_VALUE.
    atlas.put("/devices/homePage", RouteMeta.build(RouteType.ACTIVITY, DeviceActivity.class, "/devices/homepage", "devices", null, -1, Integer.MIN_VALUE));
  }
}
