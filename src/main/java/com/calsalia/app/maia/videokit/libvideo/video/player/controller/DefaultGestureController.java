package com.calsalia.app.maia.videokit.libvideo.video.player.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 手势层 over the video; it passes every touch on.
 */
public class DefaultGestureController extends FrameLayout {

    public DefaultGestureController(Context context) {
        this(context, null);
    }

    public DefaultGestureController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
