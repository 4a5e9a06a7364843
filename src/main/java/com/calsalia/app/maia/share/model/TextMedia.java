/*
 * Text-only share item that adds nothing to the title, text and extra parameters held by
 * BaseMedia.
 */
package com.calsalia.app.maia.share.model;

public class TextMedia extends BaseMedia {

    public TextMedia(String title, String text, String extraParams) {
        super(title, text, extraParams);
    }
}
