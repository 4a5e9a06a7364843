/*
 * A startup task that, on lazy init and after the base hook, asks the ServiceLocator singleton to
 * initialise its services; PrimaryInitGroup registers it as an early task.
 */
package app.init.module;

import android.app.Application;

import app.plugin.core.ServiceLocator;
import app.startup.StartupTask;

/**
 * 注入service
 */
public class ServiceInitTask extends StartupTask {

    @Override
    public void onLazyInit(Application context) {
        super.onLazyInit(context);
        ServiceLocator.getInstance().initServices();
    }

    @Override
    public String getName() {
        return "serviceInit";
    }

}
