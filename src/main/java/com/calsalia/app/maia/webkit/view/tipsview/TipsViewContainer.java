package com.calsalia.app.maia.webkit.view.tipsview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The frame that takes a target view's place while a tip (loading, empty, error) is laid over it.
 */
public class TipsViewContainer extends FrameLayout {
    public TipsViewContainer(Context context) {
        super(context);
    }

    public TipsViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
