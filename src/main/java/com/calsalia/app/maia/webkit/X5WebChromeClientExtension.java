package com.calsalia.app.maia.webkit;

import androidx.fragment.app.FragmentActivity;

import com.tencent.smtt.export.external.extension.proxy.ProxyWebChromeClientExtension;

import java.lang.ref.WeakReference;

/**
 * The X5 web view's chrome-client extension for a page's activity; it keeps X5's default handling.
 */
public class X5WebChromeClientExtension extends ProxyWebChromeClientExtension {
    private final WeakReference<FragmentActivity> activityReference;

    public X5WebChromeClientExtension(FragmentActivity activity) {
        this.activityReference = new WeakReference<>(activity);
    }

    public FragmentActivity getActivity() {
        return activityReference.get();
    }
}
