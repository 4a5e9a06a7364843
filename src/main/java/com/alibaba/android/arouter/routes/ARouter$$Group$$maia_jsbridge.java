/*
 * Fills the caller's route map with the "maia_jsbridge" group: one base activity, six numbered
 * activities, one fragment, eight numbered mini-app activities and one provider service, seventeen
 * entries in all. Every key is lower case and equals the path stored in its RouteMeta, so lookups
 * need no case handling. Each put adds a distinct key to the caller's map, so the order of the
 * statements has no effect on the result.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.calsalia.app.maia.webkit.floatwindow.stack.JsBridgeActivity01;
import com.calsalia.app.maia.webkit.floatwindow.stack.JsBridgeActivity02;
import com.calsalia.app.maia.webkit.floatwindow.stack.JsBridgeActivity03;
import com.calsalia.app.maia.webkit.floatwindow.stack.JsBridgeActivity04;
import com.calsalia.app.maia.webkit.floatwindow.stack.JsBridgeActivity05;
import com.calsalia.app.maia.webkit.floatwindow.stack.JsBridgeActivity06;
import com.calsalia.app.maia.webkit.mini.page.MiniAppActivity00;
import com.calsalia.app.maia.webkit.mini.page.MiniAppActivity01;
import com.calsalia.app.maia.webkit.mini.page.MiniAppActivity02;
import com.calsalia.app.maia.webkit.mini.page.MiniAppActivity03;
import com.calsalia.app.maia.webkit.mini.page.MiniAppActivity04;
import com.calsalia.app.maia.webkit.mini.page.MiniAppActivity05;
import com.calsalia.app.maia.webkit.mini.page.MiniAppActivity06;
import com.calsalia.app.maia.webkit.mini.page.MiniAppActivity07;
import com.calsalia.app.maia.webkit.service.JsBridgeServiceImpl;
import com.calsalia.app.maia.webkit.ui.activity.JsBridgeActivity;
import com.calsalia.app.maia.webkit.ui.fragment.JsBridgeFragment;

import java.util.Map;

public class ARouter$$Group$$maia_jsbridge implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The base activity path "jsbridge" has no numeric suffix; the numbered entries below map to
    // separate activity classes.
    atlas.put("/maia_jsbridge/page/jsbridge", RouteMeta.build(RouteType.ACTIVITY, JsBridgeActivity.class, "/maia_jsbridge/page/jsbridge", "maia_jsbridge", null, -1, Integer.MIN_VALUE));
    // Keys jsbridge01 to jsbridge06 each point at their own class, JsBridgeActivity01 to
    // JsBridgeActivity06, so the suffix selects the activity; this series has no 00 entry, unlike
    // the mini-app series, which starts at 00.
    atlas.put("/maia_jsbridge/page/jsbridge01", RouteMeta.build(RouteType.ACTIVITY, JsBridgeActivity01.class, "/maia_jsbridge/page/jsbridge01", "maia_jsbridge", null, -1, Integer.MIN_VALUE));
    atlas.put("/maia_jsbridge/page/jsbridge02", RouteMeta.build(RouteType.ACTIVITY, JsBridgeActivity02.class, "/maia_jsbridge/page/jsbridge02", "maia_jsbridge", null, -1, Integer.MIN_VALUE));
    atlas.put("/maia_jsbridge/page/jsbridge03", RouteMeta.build(RouteType.ACTIVITY, JsBridgeActivity03.class, "/maia_jsbridge/page/jsbridge03", "maia_jsbridge", null, -1, Integer.MIN_VALUE));
    atlas.put("/maia_jsbridge/page/jsbridge04", RouteMeta.build(RouteType.ACTIVITY, JsBridgeActivity04.class, "/maia_jsbridge/page/jsbridge04", "maia_jsbridge", null, -1, Integer.MIN_VALUE));
    atlas.put("/maia_jsbridge/page/jsbridge05", RouteMeta.build(RouteType.ACTIVITY, JsBridgeActivity05.class, "/maia_jsbridge/page/jsbridge05", "maia_jsbridge", null, -1, Integer.MIN_VALUE));
    atlas.put("/maia_jsbridge/page/jsbridge06", RouteMeta.build(RouteType.ACTIVITY, JsBridgeActivity06.class, "/maia_jsbridge/page/jsbridge06", "maia_jsbridge", null, -1, Integer.MIN_VALUE));
    // This is the only FRAGMENT route in the group; its destination is a fragment class, so the
    // route yields a fragment instance rather than starting an activity, and callers must attach
    // it themselves.
    atlas.put("/maia_jsbridge/page/jsbridgefragment", RouteMeta.build(RouteType.FRAGMENT, JsBridgeFragment.class, "/maia_jsbridge/page/jsbridgefragment", "maia_jsbridge", null, -1, Integer.MIN_VALUE));
    // The mini-app routes run from miniapp_00 to miniapp_07, eight keys, each bound to the
    // MiniAppActivity class with the same two-digit suffix; adding a ninth takes a new class and a
    // new put whose key and path are both lower case.
    atlas.put("/maia_jsbridge/page/miniapp_00", RouteMeta.build(RouteType.ACTIVITY, MiniAppActivity00.class, "/maia_jsbridge/page/miniapp_00", "maia_jsbridge", null, -1, Integer.MIN_VALUE));
    atlas.put("/maia_jsbridge/page/miniapp_01", RouteMeta.build(RouteType.ACTIVITY, MiniAppActivity01.class, "/maia_jsbridge/page/miniapp_01", "maia_jsbridge", null, -1, Integer.MIN_VALUE));
    atlas.put("/maia_jsbridge/page/miniapp_02", RouteMeta.build(RouteType.ACTIVITY, MiniAppActivity02.class, "/maia_jsbridge/page/miniapp_02", "maia_jsbridge", null, -1, Integer.MIN_VALUE));
    atlas.put("/maia_jsbridge/page/miniapp_03", RouteMeta.build(RouteType.ACTIVITY, MiniAppActivity03.class, "/maia_jsbridge/page/miniapp_03", "maia_jsbridge", null, -1, Integer.MIN_VALUE));
    atlas.put("/maia_jsbridge/page/miniapp_04", RouteMeta.build(RouteType.ACTIVITY, MiniAppActivity04.class, "/maia_jsbridge/page/miniapp_04", "maia_jsbridge", null, -1, Integer.MIN_VALUE));
    atlas.put("/maia_jsbridge/page/miniapp_05", RouteMeta.build(RouteType.ACTIVITY, MiniAppActivity05.class, "/maia_jsbridge/page/miniapp_05", "maia_jsbridge", null, -1, Integer.MIN_VALUE));
    atlas.put("/maia_jsbridge/page/miniapp_06", RouteMeta.build(RouteType.ACTIVITY, MiniAppActivity06.class, "/maia_jsbridge/page/miniapp_06", "maia_jsbridge", null, -1, Integer.MIN_VALUE));
    atlas.put("/maia_jsbridge/page/miniapp_07", RouteMeta.build(RouteType.ACTIVITY, MiniAppActivity07.class, "/maia_jsbridge/page/miniapp_07", "maia_jsbridge", null, -1, Integer.MIN_VALUE));
    // The one PROVIDER route sits under "/service/" rather than "/page/" and registers
    // JsBridgeServiceImpl as a service object that is fetched, not launched.
    atlas.put("/maia_jsbridge/service/jsbridge", RouteMeta.build(RouteType.PROVIDER, JsBridgeServiceImpl.class, "/maia_jsbridge/service/jsbridge", "maia_jsbridge", null, -1, Integer.MIN_VALUE));
  }
}
