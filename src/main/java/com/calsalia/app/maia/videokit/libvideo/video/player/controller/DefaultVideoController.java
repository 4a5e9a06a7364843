/*
 * A tap layer for the video: each click asks VideoPlayerManager whether playback is running, then
 * pauses it or plays it. Because it acts through the manager, the state stays with the shared
 * player and not with this view.
 */
package com.calsalia.app.maia.videokit.libvideo.video.player.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.calsalia.app.maia.videokit.libvideo.video.player.manager.VideoPlayerManager;

/**
 * 播放控制层: a tap pauses or resumes the playing video.
 */
public class DefaultVideoController extends FrameLayout {

    public DefaultVideoController(Context context) {
        this(context, null);
    }

    public DefaultVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            VideoPlayerManager manager = VideoPlayerManager.getInstance();
            if (manager.isPlaying()) {
                manager.onPause();
            } else {
                manager.play();
            }
        });
    }
}
