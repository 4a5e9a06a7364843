/*
 * Collects startup tasks that match the current process and runs them in two phases. start records
 * the process type, lets the subclass register tasks in initTask, runs each early task's lazy hook
 * on the calling thread and hands background tasks to the executor. startPostInit later runs each
 * early task's post hook on the caller's thread, then their init hook on the executor. Before
 * start, processType is -1, so only priority 3 tasks added then are kept.
 */
package app.startup;

import android.app.Application;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executor;

import app.common.util.LogUtils2;
import app.util.thread.ElapsedClock;

public abstract class TaskManager {

    public final Executor executor;

    public final List<StartupTask> earlyTasks = new LinkedList<>();
    public final List<StartupTask> backgroundTasks = new LinkedList<>();

    /**
     * Stays -1 until start; matchesProcess then rejects priorities 1 and 2, e.g. a priority 1 task
     * added before start is dropped without notice.
     */
    public int processType = -1;

    public TaskManager(Executor executor) {
        this.executor = executor;
    }

    public void addEarlyTask(StartupTask task) {
        // 判断非空和进程
        if (null == task || !ProcessUtils.matchesProcess(processType, task)) {
            return;
        }

        // Adds lock on the list object itself.
        synchronized (earlyTasks) {
            earlyTasks.add(task);
        }
    }

    public void addBackgroundTask(StartupTask task) {
        // 判断非空和进程
        if (null == task || !ProcessUtils.matchesProcess(processType, task)) {
            return;
        }

        synchronized (backgroundTasks) {
            backgroundTasks.add(task);
        }
    }

    public class TaskRunnable implements Runnable {

        public final boolean isMainProcess;

        public final Application application;

        public TaskRunnable(boolean mainProcess, Application application) {
            isMainProcess = mainProcess;
            this.application = application;
        }

        @Override
        public void run() {
            try {
                // canRunOn lets a deferred task run only in the main process; in another process a
                // task whose isDeferred returns true is skipped.
                for (StartupTask task : backgroundTasks) {
                    if (canRunOn(isMainProcess, task)) {
                        task.runMainInit(application);
                    }
                }
            } catch (Exception e) {
                // runMainInit already catches what its hook throws, so this catch handles anything
                // else; it ends the loop, and the remaining tasks are not run.
                LogUtils2.logError(e.getMessage());
            }
        }
    }

    public void start(Application application) {
        ElapsedClock.elapsedRealtime();
        processType = ProcessUtils.getProcessType(application);

        // initTask runs after processType is set, so priority 1 or 2 tasks added there pass the
        // process check. Early tasks run right after it.
        initTask(application);

        // 在当前线程执行的任务
        for (StartupTask task : earlyTasks) {
            task.runLazyInit(application);
        }

        // Passes true only when getProcessType reported the main process.
        executor.execute(new TaskRunnable(processType == 1, application));
    }

    public abstract void initTask(Application application);

    /**
     * 在当前线程执行 onPostInit，再在线程池中执行 onInit
     */
    public void startPostInit(Application application) {
        for (StartupTask task : earlyTasks) {
            task.runPostInit(application);
        }

        // Submitted after the loop above finishes, so each early task's onPostInit completes
        // before any onInit is queued.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                for (StartupTask task : earlyTasks) {
                    task.runInit(application);
                }
            }
        });
    }


    public static boolean canRunOn(boolean isMainProcess, StartupTask task) {
        return isRunnable(isMainProcess, task);
    }

    /**
     * Example: isMainProcess false and isDeferred true gives false; every other combination gives
     * true.
     */
    public static boolean isRunnable(boolean isMainProcess, StartupTask task) {
        return isMainProcess || !task.isDeferred();
    }
}
