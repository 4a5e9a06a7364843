/*
 * Keeps one process-wide stack of activities so other code can reach the top activity or finish
 * all open ones. The nested holder creates the single instance. The stack changes only through
 * push and remove, which callers pair with each activity's lifecycle.
 */
package app.common.util;

import android.app.Activity;

import java.util.Stack;

/**
 * <p>页面栈管理类.</p>
 */

public class ActivityStack {

    public static class InstanceHolder {
        public static final ActivityStack INSTANCE = new ActivityStack();
        public static ActivityStack getInstance() {
            return INSTANCE;
        }
    }

    public static ActivityStack getInstance() {
        return ActivityStack.InstanceHolder.getInstance();
    }

    public final Stack<Activity> activities = new Stack<>();

    public void push(Activity activity) {
        activities.add(activity);
    }

    public Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.peek();
    }

    public Stack<Activity> getActivities() {
        return activities;
    }

    public void remove(Activity activity) {
          activities.remove(activity);
    }

    /**
     * Finishes each listed activity that is not already finishing. The activities stay in the
     * stack until remove is called for them.
     */
    public void finishAll() {
        for (Activity activity: activities) {
            if (!activity.isFinishing()) activity.finish();
        }
    }
}
