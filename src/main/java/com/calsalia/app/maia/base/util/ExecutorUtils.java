package com.calsalia.app.maia.base.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Background executors: a shared pool for independent work and a single thread for work that
 * must run in order.
 */
public class ExecutorUtils {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();
    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor();

    private ExecutorUtils() {
    }

    public static void execute(Runnable runnable) {
        POOL.execute(runnable);
    }

    public static Future<?> submit(Runnable runnable) {
        return POOL.submit(runnable);
    }

    /**
     * Runs the task on the single serial thread, after every task submitted before it.
     */
    public static Future<?> submitSync(Runnable runnable) {
        return SERIAL.submit(runnable);
    }
}
