/*
 * Keeps a weak reference to the activity that is currently resumed, and clears it when that
 * activity pauses, so getActivity returns null between a pause and the next resume. Resume stores
 * the activity first and then calls the optional listener.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

  /**
   * Null before the first resume and after every pause; getActivity handles both cases.
   */
  private WeakReference<Activity> activityRef;
  private ResumeListener listener;

  public void watchActivity(Activity activity) {
    if (null == activity) {
      return;
    }
    new WeakReference<>(activity);
  }

  public void setListener(ResumeListener listener) {
    this.listener = listener;
  }

  public Activity getActivity() {
    return activityRef == null ? null : activityRef.get();
  }

  public void setActivity(Activity activity) {
    if (activity == null) {
      activityRef = null;
    } else {
      activityRef = new WeakReference<>(activity);
    }
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    watchActivity(activity);
  }

  @Override
  public void onActivityStarted(Activity activity) {}

  @Override
  public void onActivityResumed(Activity activity) {
    watchActivity(activity);
    setActivity(activity);

    // The listener is optional, and it runs after the reference is stored, so it can already read
    // the activity through getActivity.
    if (listener != null) {
      listener.onResumed(activity);
    }
  }

  @Override
  public void onActivityStopped(Activity activity) {

  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

  }

  @Override
  public void onActivityDestroyed(Activity activity) {

  }

  @Override
  public void onActivityPaused(Activity activity) {
    setActivity(null);
  }

  public interface ResumeListener {

    void onResumed(Activity activity);
  }
}
