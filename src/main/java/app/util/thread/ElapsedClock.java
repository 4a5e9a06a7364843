package app.util.thread;

import android.os.SystemClock;

/**
 * Counts from boot and does not jump when the wall clock is changed.
 */
public class ElapsedClock {

    /**
     * Returns milliseconds since boot, including time spent in deep sleep.
     */
    public static long elapsedRealtime() {
        return SystemClock.elapsedRealtime();
    }
}
