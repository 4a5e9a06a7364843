/*
 * Serializable, mutable record for one download: source url, file name and save path, a resume
 * value, a request id, the counters done, progress, total and has, a start time and the download
 * path. It has only plain getters and setters, and carries the same fields as DownloadDataBean
 * plus extra fields of its own.
 */
package com.calsalia.app.maia.base.download;

import java.io.Serializable;

public class DownloadInfo implements Serializable {

    private String url;
    private String fileName;
    private String savePath;
    private String resume;
    private String requestId;
    /**
     * done is a primitive int here, so it reads 0 before being set, whereas DownloadDataBean's
     * Integer done reads null.
     */
    private int done;
    /**
     * progress has no initializer and reads null until set, while total and has start at 0.
     */
    private Integer progress;
    private Integer total= 0;
    private Integer has = 0;
    /**
     * startTime is 0 until setStartTime is called.
     */
    private long startTime;
    private String downloadPath;

    public int getDone() {
        return done;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public String getFileName() {
        return fileName;
    }

    public Integer getHas() {
        return has;
    }

    public Integer getProgress() {
        return progress;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getResume() {
        return resume;
    }

    public String getSavePath() {
        return savePath;
    }

    public long getStartTime() {
        return startTime;
    }

    public Integer getTotal() {
        return total;
    }

    public String getUrl() {
        return url;
    }

    public void setDone(int done) {
        this.done = done;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setHas(Integer has) {
        this.has = has;
    }

    public void setProgress(Integer progress) {
        this.progress = progress;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
