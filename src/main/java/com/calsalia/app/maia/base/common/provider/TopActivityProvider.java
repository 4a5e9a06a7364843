/*
 * Singleton that records the current top activity through a weak reference, so a destroyed
 * activity can still be collected. setTopActivity replaces the reference when the activity differs
 * or the old one was collected, and getTopActivity returns null when nothing is set or the
 * activity is gone.
 */
package com.calsalia.app.maia.base.common.provider;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * 管理栈顶activity
 */

public final class TopActivityProvider {
    private WeakReference<Activity> mWeakReference;

    private TopActivityProvider() {

    }

    public static TopActivityProvider getInstance() {
        return Holder.ACTIVITY_PROVIDER;
    }

    public Activity getTopActivity() {
        return null != mWeakReference ? mWeakReference.get() : null;
    }

    public void setTopActivity(Activity activity) {
        Activity oldActivity = getTopActivity();
        if (oldActivity == null || oldActivity != activity) {
            mWeakReference = new WeakReference<>(activity);
        }
    }

    public static class Holder {
        private static final TopActivityProvider ACTIVITY_PROVIDER = new TopActivityProvider();

        private Holder() {

        }
    }
}
