package com.calsalia.app.maia.webkit.view.dialog.listener;

import com.calsalia.app.maia.webkit.view.dialog.LongForDialog;

/**
 * A LongForDialog was cancelled (back key or outside touch).
 */
public interface OnCancelListener {
    void onCancel(LongForDialog dialog);
}
