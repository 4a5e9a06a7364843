/*
 * Base class for startup tasks with four hooks, each wrapped by a final run method that executes
 * the hook at most once per instance, catches any Throwable and prints its stack trace, and reads
 * the thread and uptime clocks around it when traceEnabled is set. TaskManager calls runLazyInit
 * and runPostInit on the calling thread and runMainInit and runInit from its executor. The default
 * priority of 1 keeps a task to the main process unless a subclass overrides getPriority.
 */
package app.startup;

import android.app.Application;
import android.os.SystemClock;

import app.common.util.LogUtils2;
import app.util.thread.ThreadUtils;

/**
 * 启动任务基类
 */
public abstract class StartupTask implements TaskMeta {

    // 为 true 时在任务前后读取线程时间与开机时间
    public static boolean traceEnabled;
    /**
     * One once-only flag per run method; each is set before its hook runs, so a hook that throws
     * still counts as done and is never retried.
     */
    public boolean lazyInitDone = false;
    public boolean mainInitDone = false;
    public boolean postInitDone = false;
    public boolean initDone = false;

    public static long threadCpuTime() {
        return SystemClock.currentThreadTimeMillis();
    }

    public static long realtimeMillis() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * 在线程池中执行，晚于 onPostInit
     */
    public void onInit(Application application) {
    }

    /**
     * 后台任务，在线程池中执行
     */
    public void onMainInit(Application application) {
        // The default hook only logs, under the task's name, whether it ran on the main thread or
        // a worker thread.
        String thread = ThreadUtils.isMainThread() ? "主线程" : "子线程";
        LogUtils2.logWithTag(getName(), thread);
    }

    /**
     * 在调用 TaskManager.start 的线程中执行
     */
    public void onLazyInit(Application application) {
        String thread = ThreadUtils.isMainThread() ? "主线程" : "子线程";
        LogUtils2.logWithTag(getName(), thread);
    }

    /**
     * 在调用 TaskManager.startPostInit 的线程中执行，早于 onInit
     */
    public void onPostInit(Application application) {

    }

    /**
     * 是否延后执行，只对后台任务有效
     */
    public boolean isDeferred() {
        return false;
    }

    /**
     * Synchronized on the task, so a second concurrent caller waits, then sees initDone and
     * returns without calling onInit.
     */
    public final synchronized void runInit(Application application) {
        if (initDone) {
            return;
        }
        initDone = true;
        if (traceEnabled) {
            threadCpuTime();
            realtimeMillis();
        }
        try {
            onInit(application);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        if (traceEnabled) {
            realtimeMillis();
            threadCpuTime();
        }
    }

    public final synchronized void runMainInit(Application application) {
        if (mainInitDone) {
            return;
        }
        mainInitDone = true;

        if (traceEnabled) {
            threadCpuTime();
            realtimeMillis();
        }

        try {
            onMainInit(application);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        if (traceEnabled) {
            realtimeMillis();
            threadCpuTime();
        }
    }

    /**
     * TaskManager.start calls this on its own thread; the flag makes any later call, such as from
     * a second start, return without running onLazyInit again.
     */
    public final void runLazyInit(Application application) {
        if (lazyInitDone) {
            return;
        }
        lazyInitDone = true;
        if (traceEnabled) {
            threadCpuTime();
            realtimeMillis();
        }

        try {
            onLazyInit(application);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        if (traceEnabled) {
            realtimeMillis();
            threadCpuTime();
        }
    }

    public final synchronized void runPostInit(Application application) {
        if (postInitDone) {
            return;
        }
        postInitDone = true;
        if (traceEnabled) {
            threadCpuTime();
            realtimeMillis();
        }

        try {
            onPostInit(application);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        if (traceEnabled) {
            realtimeMillis();
            threadCpuTime();
        }

    }

    /**
     * Per matchesProcess, 1 admits the task only in the main process; return 2 for other processes
     * or 3 for all.
     */
    @Override
    public int getPriority() {
        return 1;
    }
}
