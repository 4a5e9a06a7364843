package com.calsalia.app.maia.webkit;

/**
 * A click on the page's title.
 */
public interface PageTitleClickListener {
    void onClick(String url, String title);
}
