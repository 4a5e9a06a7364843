/*
 * Registers the single "maia_facepro" provider route in the caller's route map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.calsalia.app.maia.facepro.FaceProServiceImpl;

import java.util.Map;

public class ARouter$$Group$$maia_facepro implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // RouteType.PROVIDER classes the destination as a service object, so it is retrieved rather
    // than launched the way the activity routes are.
    atlas.put("/maia_facepro/service/facepro", RouteMeta.build(RouteType.PROVIDER, FaceProServiceImpl.class, "/maia_facepro/service/facepro", "maia_facepro", null, -1, Integer.MIN_VALUE));
  }
}
