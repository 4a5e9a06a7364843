/*
 * Listener for three argument-free update steps: prepare, complete and cancel.
 */
package app.updater.core.callback;

public interface UpdateStepListener {

    void onPrepare();

    void onComplete();

    void onCancel();
}
