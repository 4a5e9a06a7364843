/*
 * Keeps a process-wide registry of download tasks keyed by the MD5 digest of each task's URL, so
 * callers can look up or cancel a task by its URL alone. The single manager instance is built
 * lazily through a holder class. Each DownTask carries the URL, content disposition and MIME type
 * given at creation, plus mutable progress, status flags and an RxJava Disposable. Cancelling
 * works only through that Disposable, so a task must be added and have its Disposable set before
 * cancel or cancelAll can stop it.
 */
package com.calsalia.app.maia.webkit.download;

import com.calsalia.app.maia.base.common.http.ProgressEvent;
import com.calsalia.app.maia.core.util.DigestUtils;

import androidx.collection.ArrayMap;

import java.util.Map;

import io.reactivex.disposables.Disposable;

/**
 * 文件下载管理类
 *
 */
public class BrowserDownloadManager {

    private BrowserDownloadManager() { }

    /**
     * Keys are md5(url), so adding a second task with the same URL replaces the first. ArrayMap is
     * not synchronized.
     */
    private Map<String, DownTask> downMap = new ArrayMap<>();

    /**
     * 获取下载实例
     */
    public static BrowserDownloadManager getInstance() {
        // INSTANCE is created when InstanceHolder is first loaded, which happens on the first
        // getInstance call, and JVM class initialization runs only once.
        return InstanceHolder.INSTANCE;
    }

    public void add(DownTask downTask) {
        // The key is derived the same way getByUrl derives it, so a task added here is found by
        // the same URL string later.
        downMap.put(DigestUtils.md5(downTask.getUrl()), downTask);
    }

    /**
     * 根据文件URL取消下载
     */
    public void cancel(String url) {
        DownTask downTask = getByUrl(url);
        // An unknown URL or a task whose Disposable is not yet set is ignored; after dispose the
        // entry stays in the map.
        if ((downTask != null) && (downTask.getDisposable() != null)) {
            downTask.getDisposable().dispose();
        }
    }

    /**
     * 取消所有添加的下载
     */
    public void cancelAll() {
        if ((downMap == null) || (downMap.isEmpty())) {
            return;
        }
        // Disposes every registered task that has a Disposable; entries are left in the map.
        for (String key : downMap.keySet()) {
            DownTask downTask = downMap.get(key);
            if ((downTask != null) && (downTask.getDisposable() != null)) {
                downTask.getDisposable().dispose();
            }
        }
    }

    /**
     * 通过URL获取下载任务
     */
    public DownTask get(String url) {
        return getByUrl(url);
    }

    /**
     * Hashes the queried URL exactly as add does, so the lookup must use the identical URL string.
     */
    private DownTask getByUrl(String url) {
        return downMap.get(DigestUtils.md5(url));
    }

    public static final class InstanceHolder {
        private static final BrowserDownloadManager INSTANCE = new BrowserDownloadManager();

        private InstanceHolder() { }
    }

    public static final class DownTask {

        private String url;
        private String contentDisposition;
        private String mimeType;
        private ProgressEvent progressEvent;
        private Disposable disposable;
        private boolean isSuccess;
        private boolean isFails;
        private boolean isComplete;

        /**
         * progressEvent and disposable start null and isFails starts false until the setters run.
         */
        private DownTask(String url, String contentDisposition, String mimeType) {
            this.url = url;
            this.contentDisposition = contentDisposition;
            this.mimeType = mimeType;
            this.disposable = disposable;
            this.isSuccess = false;
            this.isComplete = false;
        }

        public static DownTask create(String url, String contentDisposition, String mimeType) {
            return new DownTask(url, contentDisposition, mimeType);
        }

        public String getContentDisposition() {
            return contentDisposition;
        }

        public String getMimeType() {
            return mimeType;
        }

        public boolean isSuccess() {
            return isSuccess;
        }

        public boolean isFails() {
            return isFails;
        }

        public boolean isComplete() {
            return isComplete;
        }

        public String getUrl() {
            return url;
        }

        public ProgressEvent getProgressEvent() {
            return progressEvent;
        }

        public void setProgressEvent(ProgressEvent progressEvent) {
            this.progressEvent = progressEvent;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setFails(boolean fails) {
            isFails = fails;
        }

        public void setComplete(boolean complete) {
            isComplete = complete;
        }

        public void setSuccess(boolean success) {
            isSuccess = success;
        }

        public void setDisposable(Disposable disposable) {
            this.disposable = disposable;
        }

        public Disposable getDisposable() {
            return disposable;
        }
    }
}
