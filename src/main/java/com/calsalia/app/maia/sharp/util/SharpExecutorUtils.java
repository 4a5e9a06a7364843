/*
 * Runs submitted tasks on one background thread, one at a time, in submission order. The executor
 * lives in a nested holder class, so it is created only when submit first touches it.
 */
package com.calsalia.app.maia.sharp.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class SharpExecutorUtils {

    private SharpExecutorUtils() {
    }

    /**
     * 提交工作到线程池
     *
     * @param runnable task
     * @return future
     */
    public static Future<?> submit(Runnable runnable) {
        return ExecutorServiceSyncHolder.THREAD_POOL.submit(runnable);
    }


    public static class ExecutorServiceSyncHolder {
        private static final ExecutorService THREAD_POOL = Executors
            .newSingleThreadExecutor();

        private ExecutorServiceSyncHolder() {
        }
    }

}
