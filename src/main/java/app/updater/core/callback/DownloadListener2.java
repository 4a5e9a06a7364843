package app.updater.core.callback;

import java.io.File;

public interface DownloadListener2 {

    /**
     * Progress arrives together with the total on each call.
     */
    void onProgress(int progress, int total);

    void onFail(Exception e);

    void onStart();

    void onSuccess(File file);
}
