/*
 * Provider contract for downloads addressed by request id. download starts one and reports a File
 * through a DownloadResponseListener. suspend, resume and delete act on an existing id, and query
 * returns DownloadInfo entries for ids passed as a single string.
 */
package com.calsalia.app.maia.base.biz.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.calsalia.app.maia.base.download.DownloadInfo;
import com.calsalia.app.maia.base.download.DownloadResponseListener;

import java.io.File;
import java.util.List;

/**
 * Managed, resumable downloads (the web container's download handler).
 */
public interface DownloadService extends IProvider {
    void download(Context context, String downloadUrl, String savePath, String resume, DownloadResponseListener<File> listener);

    void suspend(Context context, String requestId, DownloadResponseListener<File> listener);

    void resume(Context context, String requestId, DownloadResponseListener<File> listener);

    void delete(String requestId, String delType, DownloadResponseListener<File> listener);

    List<DownloadInfo> query(Context context, String requestIds);
}
