/*
 * A startup task that starts push through PushManager.initPush after the base onMainInit hook;
 * PrimaryInitGroup registers it as a background task.
 */
package app.init.module;

import android.app.Application;

import app.push.PushManager;
import app.startup.StartupTask;

/**
 * 推送
 */
public class PushInitTask extends StartupTask {

    @Override
    public void onMainInit(Application context) {
        super.onMainInit(context);
        PushManager.initPush();
    }

    @Override
    public String getName() {
        return "PushInit";
    }

}
