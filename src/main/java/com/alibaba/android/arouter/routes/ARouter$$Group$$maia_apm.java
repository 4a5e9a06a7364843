/*
 * Adds the single provider route of the "maia_apm" group to the caller's route map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.calsalia.app.maia.apm.service.APMServiceImpl;

import java.util.Map;

public class ARouter$$Group$$maia_apm implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key and the stored path are the same string because the path has no capital letters.
    atlas.put("/maia_apm/service/apm", RouteMeta.build(RouteType.PROVIDER, APMServiceImpl.class, "/maia_apm/service/apm", "maia_apm", null, -1, Integer.MIN_VALUE));
  }
}
