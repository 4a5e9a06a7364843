/*
 * Holds the single view a LongForDialog shows as its content; a null view gives a dialog without
 * content.
 */
package com.calsalia.app.maia.webkit.view.dialog.holder;

import android.view.View;

/**
 * The content view of a LongForDialog.
 */
public class ViewHolder {
    private final View contentView;

    public ViewHolder(View contentView) {
        this.contentView = contentView;
    }

    public View getView() {
        return contentView;
    }
}
