package com.previewlibrary.enitity;

import android.graphics.Rect;
import android.os.Parcelable;

/** Stand-in for previewlibrary's item to preview: its url and the bounds of its thumbnail. */
public interface IThumbViewInfo extends Parcelable {

    String getUrl();

    Rect getBounds();

    String getVideoUrl();
}
