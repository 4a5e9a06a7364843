/*
 * Registers the two activity routes of the "backlog" group by putting their RouteMeta entries into
 * the caller's map, keyed by route path.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.calsalia.wii.workbench.activity.AnnouncementDetailActivity;
import com.calsalia.wii.workbench.activity.MessageDetailActivity;

import java.util.Map;

public class ARouter$$Group$$backlog implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The key keeps the capital D but the stored path is lowercased; a Map lookup needs the exact
    // key, so only "/backlog/announcementDetail" finds this entry.
    atlas.put("/backlog/announcementDetail", RouteMeta.build(RouteType.ACTIVITY, AnnouncementDetailActivity.class, "/backlog/announcementdetail", "backlog", null, -1, Integer.MIN_VALUE));
    atlas.put("/backlog/msgDetail", RouteMeta.build(RouteType.ACTIVITY, MessageDetailActivity.class, "/backlog/msgdetail", "backlog", null, -1, Integer.MIN_VALUE));
  }
}
