/*
 * A named task whose onMainInit only defers to the base StartupTask; PrimaryInitGroup registers it
 * as a background task.
 */
package app.init;

import android.app.Application;

import app.startup.StartupTask;

public class SensorInitTask extends StartupTask {

    @Override
    public void onMainInit(Application application) {
        super.onMainInit(application);
    }

    @Override
    public String getName() {
        return "SensorInit";
    }
}
