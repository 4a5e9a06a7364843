/*
 * A cover overlay for the video player. It inflates a layout holding a cover image and a play
 * button. A tap on the play button resumes the shared VideoPlayerManager when it is already
 * working; otherwise it asks the start listener inherited from BaseCoverController to begin
 * playback.
 */
package com.calsalia.app.maia.videokit.libvideo.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.calsalia.app.maia.videokit.R;
import com.calsalia.app.maia.videokit.libvideo.video.player.base.BaseCoverController;
import com.calsalia.app.maia.videokit.libvideo.video.player.manager.VideoPlayerManager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class MaiaCoverController extends BaseCoverController {
    private ImageView videoCover;
    private ImageView videoPlay;
    public MaiaCoverController(Context context) {
        this(context,null);
    }

    public MaiaCoverController(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MaiaCoverController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Drops the click handler set by the base constructor, so taps on the cover outside the
        // play button no longer call the start listener.
        setOnClickListener(null);
        inflate(context, R.layout.maia_videokit_cover,this);
        videoCover = findViewById(R.id.video_cover);
        videoPlay = findViewById(R.id.iv_video_play);
        videoPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instrumentation enter and exit calls bracket the handler body.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // A player that is already working is resumed directly instead of being started
                // again through the listener.
                if(VideoPlayerManager.getInstance().isWorking()){
                    VideoPlayerManager.getInstance().play();
                }else{
                    if(mOnStartListener != null){
                        mOnStartListener.onStartPlay();
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Returns null once onDestroy has run.
     */
    public ImageView getVideoCover(){
        return videoCover;
    }

    /**
     * Clears the cover image and drops the reference after the base class has dropped its
     * listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(videoCover != null){
            videoCover.setImageResource(0);
            videoCover = null;
        }
    }
}
