/*
 * Single-method callback that takes a completion flag and progress and returns a boolean verdict.
 */
package app.updater.core.callback;

public interface ResultCheckCallback {

    boolean checkResult(boolean isComplete, int progress);
}
