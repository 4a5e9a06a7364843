package com.calsalia.app.maia.webkit;

import android.app.Activity;
import android.view.View;

/**
 * The host's own loading / error view for pages, told the page's position in the page stack
 * (-1 for a page opened natively).
 */
public interface ICreateConfigViewCallback {
    View onCreateView(Activity activity, int pageIndex);
}
