package app.init.module;

import android.app.Application;
import android.content.Intent;

import com.idlefish.flutterboost.containers.FlutterBoostActivity;
import com.idlefish.flutterboost.wii.WiiBoostFlutterActivity;

import app.core.UrlRouter;
import app.core.startup.StartupTasks;
import app.plugin.ProjectPlugin;
import app.startup.StartupTask;
import app.workbench.image.PreviewPluginRegistrar;
import flutter.bridge.FlutterEngines;
import flutter.bridge.RouteDelegate;
import flutter.bridge.RouteOptions;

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
        FlutterEngines.getInstance().setup(application, new RouteDelegate() {

            @Override
            public void pushNativeRoute(RouteOptions params) {
                UrlRouter.openUrlWithParams(FlutterEngines.getInstance().getCurrentActivity(), params.getUrl(), params.getArguments());
            }

            @Override
            public void pushFlutterRoute(RouteOptions params) {
                if (params.getUrl().contains("flutter")) {
                    FlutterBoostActivity.a_2 boostBuilder = new FlutterBoostActivity.a_2(WiiBoostFlutterActivity.class);
                    boostBuilder.b(false);
                    boostBuilder.c(params.getUniqueId());
                    boostBuilder.d(params.getUrl());
                    boostBuilder.e(params.getArguments());
                    Intent intent = boostBuilder.a(FlutterEngines.getInstance().getCurrentActivity());
                    FlutterEngines.getInstance().getCurrentActivity().startActivity(intent);
                } else {
                    UrlRouter.openUrlWithParams(FlutterEngines.getInstance().getCurrentActivity(), params.getUrl(), params.getArguments());
                }
            }
        }, engine -> {
            ProjectPlugin RCFCPlugin = new ProjectPlugin();
            RCFCPlugin.registerHandler();
            PreviewPluginRegistrar.registerPreviewPlugin();
            StartupTasks.runStartupTasks();
        });
    }

    @Override
    public String getName() {
        return "FlutterInitial";
    }

}
