/*
 * Collapses bursts of request calls into fewer runs of one task. It schedules delayed runs by
 * uptime through a Handler created on the constructing thread. request either fires now or
 * reschedules, and fire and cancel reset the burst start time that the next request reads.
 */
package util.debounce;

import android.os.Handler;
import android.os.SystemClock;

public class Debouncer implements Runnable {

  static public class Builder {

    private Runnable task;
    private long interval = 50;
    private long maxDelay = 600;
    private boolean leading = true;

    public Builder(Runnable task) {
      this.task = task;
    }

    public Builder interval(long interval) {
      this.interval = interval;
      return this;
    }

    public Builder maxDelay(long maxDelay) {
      this.maxDelay = maxDelay;
      return this;
    }

    public Builder leading(boolean leading) {
      this.leading = leading;
      return this;
    }

    public Debouncer build() {
      Debouncer debouncer = new Debouncer(task);
      debouncer.setIntervalMs(this.maxDelay);
      debouncer.setMaxDelayMs(this.interval);
      debouncer.setLeading(this.leading);
      return debouncer;
    }
  }

  private final Runnable task;
  /**
   * -1 means there has been no run yet or a cancel, 0 means a run has just fired, and a positive
   * value is the uptime at which the current burst began.
   */
  private long firstTriggerTime = -1L;
  private long intervalMs;
  private long maxDelayMs;
  private boolean leading;
  private final Handler handler = new Handler();

  private Debouncer(Runnable task) {
    this.task = task;
  }

  private void setIntervalMs(long intervalMs) {
    this.intervalMs = intervalMs;
  }

  private void setMaxDelayMs(long maxDelayMs) {
    this.maxDelayMs = maxDelayMs;
  }

  private void setLeading(boolean leading) {
    this.leading = leading;
  }

  public void cancel() {
    firstTriggerTime = -1L;
    handler.removeCallbacks(this);
  }

  public void fire() {
    handler.removeCallbacks(this);
    firstTriggerTime = 0L;
    task.run();
  }

  // Runs the task now or schedules it for the earlier of the window end and the next delay.
  public void request() {
    long callTime = SystemClock.uptimeMillis();
    if (0 == this.maxDelayMs) {
      fire();
      return;
    }
    // With leading set, only the first request ever, or the first after cancel, runs at once,
    // because fire resets the start time to 0 rather than -1.
    if (-1 == firstTriggerTime && leading) {
      fire();
      return;
    } else if (firstTriggerTime > 0 && callTime - firstTriggerTime >= intervalMs) {
      fire();
      return;
    }
    if (firstTriggerTime <= 0) {
      firstTriggerTime = callTime;
    }
    handler.removeCallbacks(this);
    // For example, if a burst began at 1000 with intervalMs 600 and maxDelayMs 50, a call at 1200
    // is scheduled for min(1600, 1250) = 1250.
    long triggerTime = Math.min(firstTriggerTime + intervalMs, callTime + maxDelayMs);
    handler.postAtTime(this, triggerTime);
  }

  @Override
  public void run() {
    fire();
  }
}
