/*
 * Adds the one provider route of the "maia_dxc" group to the route map handed to loadInto.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.calsalia.app.maia.dxc.service.DxcServiceImpl;

import java.util.Map;

public class ARouter$$Group$$maia_dxc implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The map belongs to the caller; this method only adds to it and never reads or clears the
    // entries already there.
    atlas.put("/maia_dxc/service/dxc", RouteMeta.build(RouteType.PROVIDER, DxcServiceImpl.class, "/maia_dxc/service/dxc", "maia_dxc", null, -1, Integer.MIN_VALUE));
  }
}
