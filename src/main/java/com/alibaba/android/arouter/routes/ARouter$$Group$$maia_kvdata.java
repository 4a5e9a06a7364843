/*
 * Registers the single provider route of the "maia_kvdata" group in the caller's route map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.calsalia.app.maia.kvdata.service.KVDataServiceImpl;

import java.util.Map;

public class ARouter$$Group$$maia_kvdata implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The path is all lowercase, so the map key and the RouteMeta path are the same string; a
    // second put of this key would replace the entry.
    atlas.put("/maia_kvdata/service/kvdata", RouteMeta.build(RouteType.PROVIDER, KVDataServiceImpl.class, "/maia_kvdata/service/kvdata", "maia_kvdata", null, -1, Integer.MIN_VALUE));
  }
}
