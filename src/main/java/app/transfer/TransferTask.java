/*
 * Mutable state shared by upload and download tasks: where the data lives (URL, local path or
 * Uri), progress, a numeric state, and the link back to the owning manager. Callbacks change these
 * fields and then call notifyManager so the manager republishes the task. cancel disposes the
 * running request.
 */
package app.transfer;

import android.net.Uri;

import rxhttp.RxHttp;

import app.common.util.FileUtil;

/**
 * 下载或上传操作的任务对象
 */
public class TransferTask {

    public String url;
    public String fileName;
    public String cacheName;
    public int progress;
    /**
     * States used in this code: 1 waiting, 2 requesting, 4 completed, 5 failed, 6 cancelled. The
     * value is 0 until it is first set.
     */
    public int state;
    public Uri uri;
    /**
     * Null means not yet known; isImage then computes the flag from fileName and caches it.
     */
    public Boolean imageFlag;

    /**
     * Set by TaskManager.startTask. While it is null, notifyManager does nothing.
     */
    public TaskManager manager;
    public io.reactivex.disposables.Disposable disposable;

    /**
     * Disposes the stored request, then marks the task cancelled without notifying the manager.
     */
    public void cancel() {
        RxHttp.dispose(disposable);
        setState(6); // 已取消
    }

    public String getFileName() {
        return fileName;
    }

    public int getProgress() {
        return progress;
    }

    public int getState() {
        return state;
    }

    public Uri getUri() {
        return uri;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCompleted() {
        return state == 4; // 已完成
    }

    public boolean isImage() {
        if (imageFlag == null) {
            if (fileName == null) {
                return false;
            }
            // The flag is computed only once a file name exists; a null name returns false without
            // caching anything.
            imageFlag = FileUtil.isDecodableImage(fileName);
        }
        return imageFlag;
    }

    public boolean isZipFile() {
        if (fileName == null) {
            return false;
        }
        // The check is case-sensitive, so "a.ZIP" is not treated as a zip file.
        return fileName.endsWith(".zip");
    }

    public void notifyManager() {
        if (manager != null) {
            manager.notifyTaskChanged(this);
        }
    }

    public void setCurrentSize(long currentSize) {

    }

    public void setCacheName(String cacheName) {
        this.cacheName = cacheName;
    }

    public void setDisposable(io.reactivex.disposables.Disposable disposable) {
        this.disposable = disposable;
    }

    public void setImageFlag(Boolean imageFlag) {
        this.imageFlag = imageFlag;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setManager(TaskManager manager) {
        this.manager = manager;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTotalSize(long totalSize) {

    }
}
