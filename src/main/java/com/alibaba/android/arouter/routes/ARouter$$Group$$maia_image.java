/*
 * Fills the caller's route map with the "maia_image" group: five activity routes under
 * "/maia_image/page/" and one provider route under "/maia_image/service/". The keys are distinct,
 * so the six puts give the same result in any order.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.calsalia.app.maia.image.edit.IMGEditActivity;
import com.calsalia.app.maia.image.edit.IMGEditWaterMarkActivity;
import com.calsalia.app.maia.image.preview.IMGPreviewActivity;
import com.calsalia.app.maia.image.preview.activity.AlbumPreviewEditActivity;
import com.calsalia.app.maia.image.preview.activity.SelectedPreviewEditActivity;
import com.calsalia.app.maia.image.service.ImageServiceImpl;

import java.util.Map;

public class ARouter$$Group$$maia_image implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/maia_image/page/edit", RouteMeta.build(RouteType.ACTIVITY, IMGEditActivity.class, "/maia_image/page/edit", "maia_image", null, -1, Integer.MIN_VALUE));
    // This is the only camel-case key in this group: "editMark" is stored as the path "editmark",
    // so the key with the capital M is the one that must be requested.
    atlas.put("/maia_image/page/editMark", RouteMeta.build(RouteType.ACTIVITY, IMGEditWaterMarkActivity.class, "/maia_image/page/editmark", "maia_image", null, -1, Integer.MIN_VALUE));
    atlas.put("/maia_image/page/preview", RouteMeta.build(RouteType.ACTIVITY, IMGPreviewActivity.class, "/maia_image/page/preview", "maia_image", null, -1, Integer.MIN_VALUE));
    // The underscored paths are already lower case, so key and stored path stay identical for this
    // route and the next.
    atlas.put("/maia_image/page/preview_edit", RouteMeta.build(RouteType.ACTIVITY, AlbumPreviewEditActivity.class, "/maia_image/page/preview_edit", "maia_image", null, -1, Integer.MIN_VALUE));
    atlas.put("/maia_image/page/select_preview_edit", RouteMeta.build(RouteType.ACTIVITY, SelectedPreviewEditActivity.class, "/maia_image/page/select_preview_edit", "maia_image", null, -1, Integer.MIN_VALUE));
    atlas.put("/maia_image/service/image", RouteMeta.build(RouteType.PROVIDER, ImageServiceImpl.class, "/maia_image/service/image", "maia_image", null, -1, Integer.MIN_VALUE));
  }
}
