/*
 * Shared helpers for mini-app pages: resolving a page's MiniAppType, and opening relaunch,
 * redirect or secondary pages through the JsBridgeService router on a route the caller supplies.
 * The three open methods build the same url from the config's key and secondary entry page path.
 * They differ only in the page cell type extra, plus a title type for secondary pages.
 * MiniAppPageManagerStand delegates its redirect and secondary opens here.
 */
package com.calsalia.app.maia.webkit.mini.page;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.calsalia.app.maia.base.biz.service.JsBridgeService;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.webkit.mini.model.MiniAppConfigModel;
import com.calsalia.app.maia.webkit.type.MiniAppType;
import com.calsalia.app.maia.webkit.type.PageCellTitleType;
import com.calsalia.app.maia.webkit.type.PageCellType;
import com.calsalia.app.maia.webkit.type.WebkitType;
import com.calsalia.app.maia.webkit.ui.activity.BaseMiniAppActivity;
import com.calsalia.app.maia.webkit.util.MiniAppUtils;

public class MiniAppPageManagerUtil {

    /**
     * Resolves the type in order: the page's own value, then the miniapp_type extra read as an
     * ordinal, then NEW_TASK. A page opened by the Stand entry carries STAND.ordinal() and
     * resolves to STAND, while any activity that is not a BaseMiniAppActivity resolves to
     * NEW_TASK.
     */
    public static MiniAppType getMiniAppType(Activity activity) {
        if (activity instanceof BaseMiniAppActivity) {
            BaseMiniAppActivity baseMiniAppActivity = (BaseMiniAppActivity) activity;
            MiniAppType miniAppType = baseMiniAppActivity.getMiniAppType();
            if (miniAppType == null) {
                Intent intent = baseMiniAppActivity.getIntent();
                if (intent == null) {
                    return MiniAppType.NEW_TASK;
                }
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return MiniAppType.NEW_TASK;
                }
                // The stored int indexes values() directly, so it must be a valid MiniAppType
                // ordinal. A missing extra defaults to NEW_TASK.
                miniAppType = MiniAppType.values()[bundle.getInt("miniapp_type", MiniAppType.NEW_TASK.ordinal())];
            }
            return miniAppType;
        }
        return MiniAppType.NEW_TASK;
    }

    /**
     * Compares enum identity, so a null type is neither NEW_TASK nor STAND.
     */
    public static boolean isNewTaskMiniApp(MiniAppType miniAppType) {
        boolean result = MiniAppType.NEW_TASK == miniAppType;
        return result;
    }

    public static boolean isStandTaskMiniApp(MiniAppType miniAppType) {
        boolean result = MiniAppType.STAND == miniAppType;
        return result;
    }

    /**
     * 重启至启动页<br/>
     * 采用不扫描至对应page的方策<br/>
     *
     * @param activity           迷你应用栈中的页面Activity00
     * @param configModel        app配置文件
     * @param miniAppVersionType 打开的迷你应用版本类型(测试，体验版等)
     * @param aRoutePath         ARouter路由
     * @param args               打开应用参数
     */
    public static void openPageAsMiniAppReLaunch(Activity activity,
                                                 MiniAppConfigModel configModel,
                                                 int miniAppVersionType,
                                                 String aRoutePath,
                                                 Bundle args) {

        // A null args gets a fresh bundle; otherwise the caller's bundle is modified in place and
        // handed to the router.
        Bundle b = (args == null) ? new Bundle() : args;

        String url = MiniAppUtils.buildMiniPageUrl(configModel.getMiniAppKey(), configModel.getSecondaryEntryPagePath());

        b.putString("url", url);
        b.putInt("page_cell_type", PageCellType.RELAUNCH_PAG.ordinal());
        b.putInt("webkit_type", WebkitType.MINI_APP.ordinal());
        b.putInt("mini_app_version_type", miniAppVersionType);

        // Opens with no flags, animations or navigation callback, so nothing is recorded here
        // about the opened page.
        RouteProvider.getInstance().getService(JsBridgeService.class).open(
                activity,
                b,
                aRoutePath);

    }

    /**
     * 重定向至新页面（销毁当前页面，打开新页面）
     *
     * @param activity           迷你应用栈中的页面Activity00
     * @param configModel        config模型
     * @param miniAppVersionType 打开的迷你应用版本类型(测试，体验版等)
     * @param aRoutePath         ARouter路由
     * @param args               打开应用参数
     */
    public static void openPageAsMiniAppRedirect(Activity activity,
                                                 MiniAppConfigModel configModel,
                                                 int miniAppVersionType,
                                                 Bundle args,
                                                 String aRoutePath) {
        // Sets the same extras as relaunch except for page_cell_type REDIRECT_PAG. The route path
        // comes last in this signature.
        Bundle b = (args == null) ? new Bundle() : args;

        String url = MiniAppUtils.buildMiniPageUrl(configModel.getMiniAppKey(), configModel.getSecondaryEntryPagePath());

        b.putString("url", url);
        b.putInt("page_cell_type", PageCellType.REDIRECT_PAG.ordinal());
        b.putInt("webkit_type", WebkitType.MINI_APP.ordinal());
        b.putInt("mini_app_version_type", miniAppVersionType);

        RouteProvider.getInstance().getService(JsBridgeService.class).open(
                activity,
                b,
                aRoutePath);

    }

    /**
     * 打开二级页面
     *
     * @param activity           当前迷你应用任意栈内页面(一般传入一级页面)
     * @param configModel        app配置文件
     * @param miniAppVersionType 打开的迷你应用版本类型(测试，体验版等)
     * @param aRoutePath         ARouter路由
     * @param args               打开应用参数
     */
    public static void openPageAsMiniAppSecondary(Activity activity,
                                                  MiniAppConfigModel configModel,
                                                  int miniAppVersionType,
                                                  String aRoutePath,
                                                  Bundle args) {
        Bundle b = (args == null) ? new Bundle() : args;

        String url = MiniAppUtils.buildMiniPageUrl(configModel.getMiniAppKey(), configModel.getSecondaryEntryPagePath());

        b.putString("url", url);
        b.putInt("page_cell_type", PageCellType.SECONDARY_PAG.ordinal());
        // Of the three open methods, only secondary pages also set page_cell_title_type.
        b.putInt("page_cell_title_type", PageCellTitleType.SECONDARY_PAG.ordinal());
        b.putInt("webkit_type", WebkitType.MINI_APP.ordinal());
        b.putInt("mini_app_version_type", miniAppVersionType);

        RouteProvider.getInstance().getService(JsBridgeService.class).open(
                activity,
                b,
                aRoutePath);

    }
}
