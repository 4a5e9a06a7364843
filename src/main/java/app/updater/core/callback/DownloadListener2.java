package app.updater.core.callback;

import java.io.File;

public interface DownloadListener2 {

    /**
     * Progress arrives together with a second int tag on each call.
     */
    void onProgress(int progress, int uniqueFeatureTag);

    void onFail(Exception e);

    void onStart();

    void onSuccess(File file);
}
