/*
 * Registers the primary group's tasks through the TaskManager methods: Flutter setup, service
 * injection and the host-based Maia setup as early tasks, and crash, analytics, push and sensor
 * tasks as background tasks.
 */
package app.init;

import android.app.Application;

import java.util.concurrent.Executor;

import app.init.module.CrashInitTask;
import app.init.module.FlutterInitTask;
import app.init.module.PushInitTask;
import app.init.module.ServiceInitTask;
import app.init.module.ZhugeInitTask;
import app.init.task.MaiaInitTask;
import app.startup.TaskManager;

/**
 * 主任务组
 */
public class PrimaryInitGroup extends TaskManager {

    public PrimaryInitGroup(Executor executor) {
        super(executor);
    }

    /**
     * Tasks are added in the order written. AppInitManager starts SecondaryInitGroup, which holds
     * the logging, network and crypto tasks, before this group in both phases.
     */
    @Override
    public void initTask(Application application) {
        //app任务
        addEarlyTask(new FlutterInitTask());
        addEarlyTask(new ServiceInitTask());
        addEarlyTask(new MaiaInitTask());

        // 后台任务
        addBackgroundTask(new CrashInitTask());
        addBackgroundTask(new ZhugeInitTask());
        addBackgroundTask(new PushInitTask());
        addBackgroundTask(new SensorInitTask());
    }
}
