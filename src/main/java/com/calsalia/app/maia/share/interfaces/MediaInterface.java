/*
 * Read-only accessors for a share item's extra parameter string, text and title.
 */
package com.calsalia.app.maia.share.interfaces;

public interface MediaInterface {
    String extraParam();

    String getText();

    String getTitle();
}
