package com.calsalia.app.maia.base.entity;

/**
 * The host decides whether a page's download runs (false cancels it).
 */
public interface DownloadDecider {
    boolean accept(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
