/*
 * Registers the logging, network and crypto setup tasks as early tasks of the group that
 * AppInitManager starts before PrimaryInitGroup.
 */
package app.init;

import android.app.Application;

import java.util.concurrent.Executor;

import app.init.task.CryptoInitTask;
import app.init.task.LogInitTask;
import app.init.task.NetInitTask;
import app.startup.TaskManager;

/**
 * 次任务组
 */
public class SecondaryInitGroup extends TaskManager {

    public SecondaryInitGroup(Executor executor) {
        super(executor);
    }

    @Override
    public void initTask(Application application) {
        addEarlyTask(new LogInitTask());
        addEarlyTask(new NetInitTask());
        addEarlyTask(new CryptoInitTask());
    }
}
