/*
 * Registers the single provider route of the "maia_idmauth" group in the caller's map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.calsalia.app.maia.idmauth.IDMAuthServiceImpl;

import java.util.Map;

public class ARouter$$Group$$maia_idmauth implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key ends in "idmAuth" but the stored path ends in "idmauth"; the Map finds this entry
    // only under the mixed-case key.
    atlas.put("/maia_idmauth/service/idmAuth", RouteMeta.build(RouteType.PROVIDER, IDMAuthServiceImpl.class, "/maia_idmauth/service/idmauth", "maia_idmauth", null, -1, Integer.MIN_VALUE));
  }
}
