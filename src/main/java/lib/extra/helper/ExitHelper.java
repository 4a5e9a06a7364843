/*
 * Hands out one helper per Activity. with() returns the helper stored for that Activity or creates
 * and stores one, and release() removes the entry so a later with() makes a new helper.
 */
package lib.extra.helper;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 退出帮助类：每个页面一个，退出时释放。
 */
public class ExitHelper {
    private static final Map<Activity, ExitHelper> HELPERS = new WeakHashMap<>();

    private final Activity activity;

    private ExitHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Synchronized on the class, the same lock release() takes, so the lookup and insert cannot
     * interleave with another with() or with a removal.
     */
    public static synchronized ExitHelper with(Activity activity) {
        ExitHelper helper = HELPERS.get(activity);
        if (helper == null) {
            helper = new ExitHelper(activity);
            HELPERS.put(activity, helper);
        }
        return helper;
    }

    public void release() {
        synchronized (ExitHelper.class) {
            HELPERS.remove(activity);
        }
    }
}
