/*
 * Sets up FlutterBoost during lazy init and decides where each route opens. The delegate sends
 * native routes to UrlRouter. Flutter routes go either to a Flutter container activity on a cached
 * engine or, when the page name lacks "flutter", back to UrlRouter, in both cases from
 * FlutterBoost's current activity. The engine callback registers plugins and bridge handlers
 * before running StartupTasks.
 */
package app.init.module;

import android.app.Application;
import android.content.Intent;

import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.idlefish.flutterboost.wii.WiiBoostFlutterActivity;

import app.core.UrlRouter;
import app.core.startup.StartupTasks;
import app.mobile.plugin.flutter.AppBridgePlugin;
import app.plugin.ProjectPlugin;
import app.plugin.share.EnterpriseShareBridge;
import app.plugin.web.WebPluginBridge;
import app.startup.StartupTask;
import app.workbench.image.PreviewPluginRegistrar;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostDelegate;
import com.idlefish.flutterboost.FlutterBoostRouteOptions;
import speech.plugin.SpeechPlugin;

/**
 * Flutter 初始化与路由分发
 */
public class FlutterInitTask extends StartupTask {
    
    @Override
    public void onLazyInit(Application context) {
        super.onLazyInit(context);
        initFlutter(context);
    }

    public final void initFlutter(Application application) {
        FlutterBoost.instance().setup(application, new FlutterBoostDelegate() {

            @Override
            public void pushNativeRoute(FlutterBoostRouteOptions params) {
                UrlRouter.openUrlWithParams(FlutterBoost.instance().currentActivity(), params.pageName(), params.arguments());
            }

            @Override
            public void pushFlutterRoute(FlutterBoostRouteOptions params) {
                // This is a plain substring test: "home_flutter_page" opens the Flutter container,
                // while "order/detail" goes to UrlRouter like a native route.
                if (params.pageName().contains("flutter")) {
                    FlutterBoostActivity.CachedEngineIntentBuilder boostBuilder = new FlutterBoostActivity.CachedEngineIntentBuilder(WiiBoostFlutterActivity.class);
                    // Keeps the cached engine alive when this activity closes, so later Flutter
                    // pages can reuse it.
                    boostBuilder.destroyEngineWithActivity(false);
                    // Carries the requesting route's uniqueId into the container intent along with
                    // its URL and arguments.
                    boostBuilder.uniqueId(params.uniqueId());
                    boostBuilder.url(params.pageName());
                    boostBuilder.urlParams(params.arguments());
                    Intent intent = boostBuilder.build(FlutterBoost.instance().currentActivity());
                    FlutterBoost.instance().currentActivity().startActivity(intent);
                } else {
                    UrlRouter.openUrlWithParams(FlutterBoost.instance().currentActivity(), params.pageName(), params.arguments());
                }
            }
        }, engine -> {
            ProjectPlugin RCFCPlugin = new ProjectPlugin();
            RCFCPlugin.registerHandler();
            PreviewPluginRegistrar.registerPreviewPlugin();
            // AppBridgePlugin and SpeechPlugin go into this engine's plugin registry, while the
            // other calls register handlers through their own classes.
            engine.getPlugins().add(new AppBridgePlugin());
            engine.getPlugins().add(new SpeechPlugin());
            new EnterpriseShareBridge().registerEnterpriseShare();
            new bridge.plugin.WorkOrderJsBridge().registerHandler();
            WebPluginBridge.getInstance().registerReloadHandler();
            // Runs last, after every plugin and handler above has been registered.
            StartupTasks.runStartupTasks();
        });
    }

    @Override
    public String getName() {
        return "FlutterInitial";
    }

}
