/*
 * A startup task that initialises LogUtils2 on lazy init and switches logging off right after.
 */
package app.init.task;

import android.app.Application;

import app.common.util.LogUtils2;
import app.startup.StartupTask;

public class LogInitTask extends StartupTask {

    @Override
    public void onLazyInit(Application application) {
        super.onLazyInit(application);
        LogUtils2.init();
        LogUtils2.setLogEnabled(false);
    }

    @Override
    public String getName() {
        return "LogInit";
    }

}
