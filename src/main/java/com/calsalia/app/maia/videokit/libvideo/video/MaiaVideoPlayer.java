/*
 * A player view built on BaseVideoPlayer with the default video and gesture controllers and
 * MaiaCoverController as its cover. It also holds a watermark view. setWatermark replaces that
 * view's background with a MaiaWaterMarkBg drawable, which tiles the given text across the view.
 */
package com.calsalia.app.maia.videokit.libvideo.video;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.calsalia.app.maia.videokit.R;
import com.calsalia.app.maia.videokit.libvideo.video.player.base.BaseVideoPlayer;
import com.calsalia.app.maia.videokit.libvideo.video.player.controller.DefaultGestureController;
import com.calsalia.app.maia.videokit.libvideo.video.player.controller.DefaultVideoController;

import java.util.ArrayList;
import java.util.List;

public class MaiaVideoPlayer extends BaseVideoPlayer<DefaultVideoController,MaiaCoverController,DefaultGestureController> {
    private View vWatermark;
    public MaiaVideoPlayer(Context context) {
        this(context,null);
    }

    public MaiaVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MaiaVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVideoCoverController(new MaiaCoverController(context, attrs, defStyleAttr),false);
        // Looked up only after super has run, from the layout returned by getLayoutID.
        vWatermark = findViewById(R.id.v_water_mark);
    }

    @Override
    public int getLayoutID() {
        return R.layout.maia_video_default_track_layout;
    }

    /**
     * The color string is checked by parsing it once. An empty or unparsable value falls back to
     * the fixed default, so the later parse inside the runnable cannot fail. The text itself is
     * not checked.
     */
    public void setWatermark(final String watermarkText,String watermarkColor){
        if(!TextUtils.isEmpty(watermarkColor)) {
            try {
                Color.parseColor(watermarkColor);
            }catch (Exception e){
                watermarkColor = "#26C1C1C1";
            }
        }else{
            watermarkColor = "#26C1C1C1";
        }
        final  String finalWatermarkColor=watermarkColor;

        // Posted to the watermark view's queue, so the drawable is built on the UI thread after
        // work already queued there. It uses a -15 degree tilt, a 12 sp font and a fully
        // transparent background.
        vWatermark.post(new Runnable() {
            @Override
            public void run() {
                // A single-entry list, so each tile prints one line of text.
                List<String> list=new ArrayList<>();
                list.add(watermarkText);

                vWatermark.setBackground(new MaiaWaterMarkBg(getContext(), list,-15,12,Color.parseColor("#00000000"), Color.parseColor(finalWatermarkColor)));
            }
        });
    }
}
