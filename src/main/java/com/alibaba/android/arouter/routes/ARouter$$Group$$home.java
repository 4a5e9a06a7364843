/*
 * Fills the caller's route map with the "home" group: five activity routes and two provider
 * service routes. Each put adds a distinct key, so the order of the statements does not change the
 * resulting map.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.calsalia.wii.home.init.maia.ScanCodeFromMaia;
import com.calsalia.wii.home.service.FunctionService;
import com.calsalia.wii.home.service.RouterService;
import com.calsalia.wii.home.ui.dialog.DialogActivity;
import com.calsalia.wii.home.ui.home.MainActivity;
import com.calsalia.wii.home.ui.splash.SplashActivity;
import com.calsalia.wii.home.ui.web.WebActivity;

import java.util.Map;

public class ARouter$$Group$$home implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/home/dialog", RouteMeta.build(RouteType.ACTIVITY, DialogActivity.class, "/home/dialog", "home", null, -1, Integer.MIN_VALUE));
    atlas.put("/home/functionService", RouteMeta.build(RouteType.PROVIDER, FunctionService.class, "/home/functionservice", "home", null, -1, Integer.MIN_VALUE));
    // This is the only route here with an extra of 1 instead of Integer.MIN_VALUE, so code that
    // reads a RouteMeta's extra sees a different value for the home page than for the other six
    // routes.
    atlas.put("/home/homePage", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/home/homepage", "home", null, -1, 1));
    // This path has three segments, yet the group is still "home" because it is passed in as an
    // argument and not parsed from the path; the path is already lower case, so key and stored
    // path match.
    atlas.put("/home/qrcode/trans", RouteMeta.build(RouteType.ACTIVITY, ScanCodeFromMaia.class, "/home/qrcode/trans", "home", null, -1, Integer.MIN_VALUE));
    atlas.put("/home/router", RouteMeta.build(RouteType.PROVIDER, RouterService.class, "/home/router", "home", null, -1, Integer.MIN_VALUE));
    atlas.put("/home/webActivity", RouteMeta.build(RouteType.ACTIVITY, WebActivity.class, "/home/webactivity", "home", null, -1, Integer.MIN_VALUE));
    atlas.put("/home/welcome", RouteMeta.build(RouteType.ACTIVITY, SplashActivity.class, "/home/welcome", "home", null, -1, Integer.MIN_VALUE));
  }
}
