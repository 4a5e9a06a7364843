/*
 * Holds one shared set of update components: an optional UpdateListener, a DownloadTask as the
 * Downloader and a NotificationUpdateNotifier as the UpdateNotifier. Both handlers are created
 * together with the manager. The shared instance is built when UpdateManagerHolder is first
 * loaded.
 */
package app.updater.core.manager;

import java.io.File;

import app.updater.notify.NotificationUpdateNotifier;
import app.updater.notify.UpdateNotifier;
import app.updater.task.DownloadTask;
import app.updater.task.Downloader;

public class UpdateManager {

    public UpdateListener listener;

    public Downloader downloadHandler = new DownloadTask();

    public UpdateNotifier installHandler = new NotificationUpdateNotifier();

    /**
     * The constructor is public, so instances separate from the shared one can be created, each
     * with its own handlers.
     */
    public UpdateManager() {
    }

    public static UpdateManager getInstance() {
        return UpdateManagerHolder.getInstance();
    }

    public static final class UpdateManagerHolder {

        public static final UpdateManager INSTANCE = new UpdateManager();

        public static UpdateManager getInstance() {
            return UpdateManagerHolder.INSTANCE;
        }
    }

    public UpdateListener getListener() {
        return listener;
    }

    public Downloader getDownloadHandler() {
        return downloadHandler;
    }

    public UpdateNotifier getInstallHandler() {
        return installHandler;
    }

    /**
     * Replaces any earlier listener, and passing null clears it.
     */
    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Carries the same four events as DownloadListener2.
     */
    public interface UpdateListener {

        void onStart();

        void onProgress(int progress, int total);

        void onFail(Exception e);

        void onSuccess(File file);
    }

}
