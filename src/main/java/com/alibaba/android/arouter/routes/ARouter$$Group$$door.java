/*
 * Registers the "door" group in the caller's map: one provider service route and two activity
 * routes, each keyed by its mixed-case path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.calsalia.wii.door.bluetooth.OpenDoorActivity;
import com.calsalia.wii.door.permission.UserDoorPermissionActivity;
import com.calsalia.wii.door.service.DoorService;

import java.util.Map;

public class ARouter$$Group$$door implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // PROVIDER marks a service class that is obtained as an object rather than a screen to start;
    // its key must be requested with the capital S, since the lowercase path is not a key.
    atlas.put("/door/doorService", RouteMeta.build(RouteType.PROVIDER, DoorService.class, "/door/doorservice", "door", null, -1, Integer.MIN_VALUE));
    atlas.put("/door/openDoor", RouteMeta.build(RouteType.ACTIVITY, OpenDoorActivity.class, "/door/opendoor", "door", null, -1, Integer.MIN_VALUE));
    atlas.put("/door/userDoorPermission", RouteMeta.build(RouteType.ACTIVITY, UserDoorPermissionActivity.class, "/door/userdoorpermission", "door", null, -1, Integer.MIN_VALUE));
  }
}
