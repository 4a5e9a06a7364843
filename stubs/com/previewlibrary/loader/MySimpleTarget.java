package com.previewlibrary.loader;

import android.graphics.drawable.Drawable;

/** Stand-in for previewlibrary's load callback: the loader reports success or failure. */
public interface MySimpleTarget {

    void onResourceReady();

    void onLoadFailed(Drawable errorDrawable);
}
