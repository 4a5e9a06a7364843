/*
 * Mutable holder of a request id, the counters done, total and has, and a download path, with
 * plain getters and setters and no logic.
 */
package com.calsalia.app.maia.base.download;

public class DownloadDataBean {
    /**
     * requestID : 36ea185b4b8be040f5e73d439741db42
     * done : 0
     * total : 0
     * has : 0
     * downloadPath : ""
     */

    private String requestId;
    /**
     * Unlike total and has, done has no initializer, so getDone returns null until setDone is
     * called.
     */
    private Integer done;
    /**
     * total and has start at 0 and become null only if a setter is passed null.
     */
    private Integer total= 0;
    private Integer has = 0;
    private String downloadPath;

    public Integer getDone() {
        return done;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public Integer getHas() {
        return has;
    }

    public String getRequestId() {
        return requestId;
    }

    public Integer getTotal() {
        return total;
    }

    public void setDone(Integer done) {
        this.done = done;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    public void setHas(Integer has) {
        this.has = has;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }
}
