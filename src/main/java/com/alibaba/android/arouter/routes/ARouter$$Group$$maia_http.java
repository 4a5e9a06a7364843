/*
 * Adds the one provider route of the "maia_http" group to the caller's map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.calsalia.app.maia.network.biz.service.HttpServiceImpl;

import java.util.Map;

public class ARouter$$Group$$maia_http implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The path has no capitals, so the key and the RouteMeta path are the same string, and a null
    // parameter map declares no typed parameters.
    atlas.put("/maia_http/service/http", RouteMeta.build(RouteType.PROVIDER, HttpServiceImpl.class, "/maia_http/service/http", "maia_http", null, -1, Integer.MIN_VALUE));
  }
}
