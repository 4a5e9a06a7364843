/*
 * Callbacks for a page's load. Each one names the IMaiaWebView it came from, so one listener can
 * serve several pages. They cover start, progress, title, finish and error.
 */
package com.calsalia.app.maia.base.entity;

/**
 * A page's load progress.
 */
public interface IPageProgress {
    void onPageStarted(IMaiaWebView webView, String url);

    void onPageFinished(IMaiaWebView webView, String url);

    void onPageProgressChanged(IMaiaWebView webView, int newProgress);

    void onReceivedTitle(IMaiaWebView webView, String title);

    /**
     * Gives the page URL and a sub-resource URL, so a failed sub-resource can be told apart from a
     * failed page.
     */
    void onPageError(IMaiaWebView webView, int errorCode, String description, String failingUrl, String failingSubUrl);
}
