/*
 * Represents an upload task identified by its file name: two tasks are equal only when they share
 * the same non-null file name. The cache name is derived from that name on first request.
 */
package app.transfer;

import app.common.util.FileUtil;

public class UploadTask extends TransferTask {

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || UploadTask.class != o.getClass()) return false;
        UploadTask that = (UploadTask) o;
        String name = getFileName();
        return name != null && name.equals(that.getFileName());
    }

    @Override
    public int hashCode() {
        String name = getFileName();
        return name == null ? 0 : name.hashCode();
    }

    /**
     * Once cached, the name no longer changes, even if the file name is set again later.
     */
    public String getCacheName() {
        if (cacheName == null) {
            cacheName = FileUtil.getFileName(getFileName());
        }
        return cacheName;
    }

}
