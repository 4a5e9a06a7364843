package com.previewlibrary.wight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** Stand-in for previewlibrary's zoomable image view: keeps the largest zoom it allows. */
public class SmoothImageView extends ImageView {

    /**
     * Only stored here; this view never zooms, unlike the library's.
     */
    private float maximumScale = 3.0f;

    public SmoothImageView(Context context) {
        super(context);
    }

    public SmoothImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getMaximumScale() {
        return maximumScale;
    }

    public void setMaximumScale(float maximumScale) {
        this.maximumScale = maximumScale;
    }
}
