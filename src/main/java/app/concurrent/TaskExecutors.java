/*
 * Holds one main-thread executor and one background executor behind a lazily created singleton,
 * with static shortcuts that send a task to either one.
 */
package app.concurrent;

import java.util.concurrent.Executor;

/**
 * 管理Executor的类
 */
public class TaskExecutors {

    public static TaskExecutors instance;
    public final Executor mainExecutor;
    public final Executor backgroundExecutor;

    public TaskExecutors() {
        mainExecutor = new MainThreadExecutor();
        backgroundExecutor = new BackgroundExecutor();
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public synchronized static TaskExecutors getInstance() {
        if (instance == null)
            instance = new TaskExecutors();
        return instance;
    }

    public static void runOnMain(Runnable runnable) {
        TaskExecutors.getInstance().getMainExecutor().execute(runnable);
    }

    /**
     * Tasks beyond the background pool's 50-thread limit are rejected, not queued.
     */
    public static void runOnBackground(Runnable runnable) {
        TaskExecutors.getInstance().getBackgroundExecutor().execute(runnable);
    }

    public final Executor getMainExecutor() {
        return mainExecutor;
    }

    public final Executor getBackgroundExecutor() {
        return backgroundExecutor;
    }
}
