/*
 * Registers the single provider route of the "maia_audio" group in the caller's map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.calsalia.app.maia.audio.service.AudioServiceImpl;

import java.util.Map;

public class ARouter$$Group$$maia_audio implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Putting a key that already exists replaces its value, so a second registration of this path
    // in the same map would override this entry.
    atlas.put("/maia_audio/service/audio", RouteMeta.build(RouteType.PROVIDER, AudioServiceImpl.class, "/maia_audio/service/audio", "maia_audio", null, -1, Integer.MIN_VALUE));
  }
}
