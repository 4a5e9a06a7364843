package com.calsalia.app.maia.webkit;

import android.app.Activity;
import android.view.View;

/**
 * The host's own loading / error view for pages.
 */
public interface ICreateViewCallback {
    View onCreateView(Activity activity);
}
