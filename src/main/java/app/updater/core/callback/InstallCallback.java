/*
 * Callback for an install step: start, failure with its exception, and success with a boolean
 * flag.
 */
package app.updater.core.callback;

public interface InstallCallback {

    void onFail(Exception e);

    void onStart();

    void onSuccess(boolean foregroundInstall);
}
