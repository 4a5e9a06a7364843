/*
 * Adds the one provider route of the "maia_app" group to the caller's map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.calsalia.app.maia.core.biz.service.DegradeServiceImpl;

import java.util.Map;

public class ARouter$$Group$$maia_app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/maia_app/*", RouteMeta.build(RouteType.PROVIDER, DegradeServiceImpl.class, "/maia_app/*", "maia_app", null, -1, Integer.MIN_VALUE));
  }
}
