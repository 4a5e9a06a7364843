/*
 * Initialises AppInitializer for the saved or default API host during lazy init, then registers
 * share apps.
 */
package app.init.task;

import android.app.Application;

import app.common.util.SpUtils;
import app.config2.ApiConfig;
import app.core.AppInitializer;
import app.startup.StartupTask;

public class MaiaInitTask extends StartupTask {

    @Override
    public void onLazyInit(Application context) {
        super.onLazyInit(context);
        initMaiaHost(context);
    }

    public static void initMaiaHost(Application application) {
        String host = SpUtils.getString("xdj_current_host", ApiConfig.getHost());

        // Only two hosts trigger AppInitializer.init, and they differ in the third argument, which
        // is "prod" for one of them. Any other host skips init entirely.
        switch (host) {
            case "testapi.example/c4-openapi":
                AppInitializer.init(application, false, "");
                break;

            case "openapi.example/c4-openapi":
                AppInitializer.init(application, false, "prod");
                break;

            default:
                break;
        }

        // Runs after the switch for every host, including hosts that skipped AppInitializer.init.
        AppInitializer.registerShareApps(
                ""
                , ""
                , ""
                , "");
    }

    @Override
    public String getName() {
        return "MaiaInitial";
    }

}
