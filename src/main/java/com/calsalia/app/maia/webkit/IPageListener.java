/*
 * Receives page loading events, each carried as a PageMessage. PageInfo is the payload built by
 * BridgeX5WebViewClient from the view's WebLoadInfo tag for start, url, finished and error events;
 * error events also carry the failing request URL and the error code. Objects come only from the
 * static factories, as the constructor is private.
 */
package com.calsalia.app.maia.webkit;

import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.base.entity.PageMessage;

/**
 * 页面网络加载回调监听
 */
public interface IPageListener {

    void onPageProgress(IMaiaWebView webView, PageMessage message);

    void onPageStarted(IMaiaWebView webView, PageMessage message);

    void onPageTimer(IMaiaWebView webView, PageMessage message);

    void onPageFinished(IMaiaWebView webView, PageMessage message);

    void onPageUrl(IMaiaWebView webView, PageMessage message);

    void onPageError(IMaiaWebView webView, PageMessage message);


    final class PageInfo {
        private PageInfo() {

        }

        /**
         * The parameter named pageDesc is stored as resUrl; error events pass the failing request
         * URL there.
         */
        public static PageInfo create(String appkey, String pageUrl, String pageDesc, int progress,long duration, String paramExtend,int code) {
            PageInfo info = new PageInfo();
            info.appkey = appkey;
            info.pageUrl = pageUrl;
            info.resUrl = pageDesc;
            info.progress = progress;
            info.duration = duration;
            info.paramExtend = paramExtend;
            info.code = code;
            return info;
        }

        /**
         * Note the order: this overload takes paramExtend before duration, the seven-argument one
         * takes duration first. code is set to Integer.MIN_VALUE to mark that no error code
         * applies.
         */
        public static PageInfo create(String appkey, String pageUrl, String pageDesc, int progress,String paramExtend, long duration) {
            return create(appkey, pageUrl, pageDesc, progress, duration,paramExtend,Integer.MIN_VALUE);
        }
        /**
         * Same as the seven-argument factory but also sets desc, which the other factories leave
         * null.
         */
        public static PageInfo create(String appkey, String pageUrl, String pageDesc, String desc, int progress,long duration, String paramExtend,int code) {
            PageInfo info = new PageInfo();
            info.appkey = appkey;
            info.pageUrl = pageUrl;
            info.resUrl = pageDesc;
            info.desc = desc;
            info.progress = progress;
            info.duration = duration;
            info.paramExtend = paramExtend;
            info.code = code;
            return info;
        }

        public static PageInfo create(String appkey, String pageUrl, String pageDesc, String desc, int progress,String paramExtend,long duration) {
            return create(appkey, pageUrl, pageDesc, desc, progress, duration,paramExtend,Integer.MIN_VALUE);
        }

        /**
         * All fields keep Java defaults: null strings, progress and duration 0, and code 0 rather
         * than Integer.MIN_VALUE.
         */
        public static PageInfo empty() {
            PageInfo info = new PageInfo();
            return info;
        }

        public String getAppkey() {
            return appkey;
        }

        public int getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }

        public long getDuration() {
            return duration;
        }

        public String getPageUrl() {
            return pageUrl;
        }

        public String getParamExtend() {
            return paramExtend;
        }

        public int getProgress() {
            return progress;
        }

        public String getResUrl() {
            return resUrl;
        }

        public void setAppkey(String appkey) {
            this.appkey = appkey;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        public void setPageUrl(String pageUrl) {
            this.pageUrl = pageUrl;
        }

        public void setParamExtend(String paramExtend) {
            this.paramExtend = paramExtend;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public void setResUrl(String resUrl) {
            this.resUrl = resUrl;
        }

        private String appkey;
        /**
         * Public unlike the other fields, so it can be written directly as well as through
         * setProgress.
         */
        public int progress;
        private String resUrl;
        private String pageUrl;
        private String desc;
        private String paramExtend;
        private long   duration;
        private int    code;
    }

}
