/*
 * Runs upload tasks through TaskManager, keeping one instance per key in a static map. Each task
 * uploads its Uri via UploadHelper.uploadFile. On success, the task's URL is replaced with the one
 * the server returns.
 */
package app.transfer;

import com.calsalia.wii.base.file.FileUploadBean;

import java.util.HashMap;

public class UploadManager extends TaskManager<UploadTask> {

    public static final HashMap<String, UploadManager> managers = new HashMap<>();

    public static UploadManager getOrCreate(String key) {
        UploadManager manager = managers.get(key);
        if (manager == null) {
            manager = new UploadManager();
            managers.put(key, manager);
        }
        return manager;
    }

    @Override
    public void executeTask(UploadTask task) {
        UploadHelper.uploadFile(task.getUri(), new FileTaskCallback<FileUploadBean>(false, false, task) {
            @Override
            public void handleSuccess(FileUploadBean data, TransferTask task) {
                task.setUrl(data.getUrl());
            }
        });
    }
}
