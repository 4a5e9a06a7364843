package com.calsalia.app.maia.webkit.view.dialog.listener;

import android.view.View;

import com.calsalia.app.maia.webkit.view.dialog.LongForDialog;

/**
 * A click on a view inside a LongForDialog's content.
 */
public interface OnClickListener {
    void onClick(LongForDialog dialog, View view);
}
