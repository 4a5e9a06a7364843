/*
 * An enum-backed singleton that owns one worker thread. Tasks run one at a time in the order they
 * were submitted. Any Throwable a task throws is caught and passed with the context to
 * ReportHelper, which keeps the worker alive for later tasks.
 */
package com.calsalia.app.maia.device.helper;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The device module's background thread. A task that throws is reported to Sharp.
 */
public enum ThreadHelper {
    INST;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void execute(final Context context, final Runnable runnable) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Throwable e) {
                    ReportHelper.reportThreadException(context, String.valueOf(e));
                }
            }
        });
    }
}
