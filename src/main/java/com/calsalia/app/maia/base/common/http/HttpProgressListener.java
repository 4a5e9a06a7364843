package com.calsalia.app.maia.base.common.http;

/**
 * Upload or download progress of a request.
 */
public interface HttpProgressListener {
    void onProgress(ProgressEvent progressEvent);
}
