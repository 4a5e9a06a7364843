/*
 * Runs download tasks through the shared TaskManager queue, keeping one named instance per key in
 * a static map. Each task is executed via DownloadHelper.download, and on success the task
 * receives the saved path or Uri. buildTask rebuilds a task for a URL whose file was already
 * downloaded and recorded.
 */
package app.transfer;

import com.calsalia.wii.base.file.FileDownloadResult;

import java.util.HashMap;

public class DownloadManager extends TaskManager<DownloadTask> {

    public static final HashMap<String, DownloadManager> managers = new HashMap<>();

    public static DownloadManager getDefault() {
        return getOrCreate("default_multi_task_downloader");
    }

    /**
     * Creates a manager on first use of a key, so repeated calls with the same key return the same
     * instance.
     */
    public static DownloadManager getOrCreate(String key) {
        DownloadManager manager = managers.get(key);
        if (manager == null) {
            manager = new DownloadManager();
            managers.put(key, manager);
        }
        return manager;
    }

    /**
     * Returns null unless getDownloadResult finds an existing, recorded file. The returned task is
     * not enqueued.
     */
    public static DownloadTask buildTask(String url) {
        FileDownloadResult result = DownloadHelper.getDownloadResult(url);
        if (result == null) {
            return null;
        }
        DownloadTask task = new DownloadTask(url);
        task.setImageFlag(result.isImageFile());
        task.setFileName(result.getPath()); // 本地文件路径
        task.setUri(result.getUri());
        task.setCacheName(result.getFileName()); // 真实缓存名称
        return task;
    }

    @Override
    public void executeTask(DownloadTask task) {
        // After handleSuccess, FileTaskCallback sets the completed state and notifies this
        // manager.
        DownloadHelper.download(task.getUrl(), new FileTaskCallback<FileDownloadResult>(false, false, task) {
            @Override
            public void handleSuccess(FileDownloadResult data, TransferTask task) {
                task.setFileName(data.getPath());
                task.setUri(data.getUri());
            }
        });
    }
}
