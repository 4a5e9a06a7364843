package com.calsalia.app.maia.sharp.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The serial thread Sharp writes its event cache on.
 */
public class ExecutorUtils {

    private static final ExecutorService SYNC_EXECUTOR = Executors.newSingleThreadExecutor();

    private ExecutorUtils() {
    }

    /**
     * Runs the task on the serial thread, after every task handed in before it.
     */
    public static void executeSync(Runnable runnable) {
        SYNC_EXECUTOR.execute(runnable);
    }
}
