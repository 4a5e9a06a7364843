/*
 * Adds the one provider route of the "maia_ifly" group to the route map given to loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.calsalia.app.maia.ifly.service.IFlyServiceImpl;

import java.util.Map;

public class ARouter$$Group$$maia_ifly implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // A null parameter-type map, priority -1 and extra Integer.MIN_VALUE mean the route declares
    // no typed parameters.
    atlas.put("/maia_ifly/service/ifly", RouteMeta.build(RouteType.PROVIDER, IFlyServiceImpl.class, "/maia_ifly/service/ifly", "maia_ifly", null, -1, Integer.MIN_VALUE));
  }
}
