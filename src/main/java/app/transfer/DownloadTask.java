/*
 * Represents a download task identified by its URL: two tasks are equal only when they share the
 * same non-null URL. The cache name defaults to the file name taken from that URL.
 */
package app.transfer;

import app.common.util.FileUtil;

public class DownloadTask extends TransferTask {

    public DownloadTask(String url) {
        setUrl(url);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || DownloadTask.class != o.getClass()) return false;
        DownloadTask that = (DownloadTask) o;
        String url = getUrl();
        return url != null && url.equals(that.getUrl());
    }

    @Override
    public int hashCode() {
        String url = getUrl();
        return url == null ? 0 : url.hashCode();
    }

    /**
     * The name is computed once and then cached; a value already set through setCacheName, as
     * buildTask does, takes priority.
     */
    public String getCacheName() {
        if (cacheName == null) {
            cacheName = FileUtil.getFileName(url);
        }
        return cacheName;
    }
}
