package com.calsalia.app.maia.base.download;

/**
 * The progress of a managed download task.
 */
public interface DownloadResponseListener<T> {
    void onStart(String requestId);

    void onFailed(Exception exception, String message);

    void onSuccess(T result);

    void onOtherMessage(int errorCode, String errorMsg);
}
