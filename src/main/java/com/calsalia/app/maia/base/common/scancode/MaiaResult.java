/*
 * Mutable holder pairing a scanned code's text with its barcode format; both fields stay null
 * until they are set.
 */
package com.calsalia.app.maia.base.common.scancode;

public class MaiaResult {

    private MaiaBarcodeFormat format;

    private String text;

    public MaiaBarcodeFormat getFormat() {
        return format;
    }

    public String getText() {
        return text;
    }

    public void setFormat(MaiaBarcodeFormat format) {
        this.format = format;
    }

    public void setText(String text) {
        this.text = text;
    }
}
