/*
 * A startup task that, on main init, runs the base hook and then calls
 * LegacyWebNavigator.openWebPage with fixed arguments.
 */
package app.init.module;

import android.app.Application;

import app.core.LegacyWebNavigator;
import app.startup.StartupTask;

/**
 * 崩溃信息
 */
public class CrashInitTask extends StartupTask {

    @Override
    public void onMainInit(Application context) {
        super.onMainInit(context);
        LegacyWebNavigator.openWebPage(false, "");
    }

    @Override
    public String getName() {
        return "CrashInit";
    }
}
