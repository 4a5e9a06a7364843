/*
 * An abstract FrameLayout base for player cover overlays. A click anywhere on the view calls the
 * OnStartListener if one is set. onDestroy drops the listener.
 */
package com.calsalia.app.maia.videokit.libvideo.video.player.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public abstract class BaseCoverController extends FrameLayout {
    /**
     * Public so subclasses can call it from their own click handlers.
     */
    public OnStartListener mOnStartListener;
    public interface OnStartListener{
        void onStartPlay();
    }

    public BaseCoverController(Context context) {
        this(context,null);
    }

    public BaseCoverController(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BaseCoverController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Subclasses may replace or remove this handler after super returns.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if(mOnStartListener != null){
                    mOnStartListener.onStartPlay();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * After this call, clicks do nothing until a listener is set again.
     */
    public void onDestroy(){
        mOnStartListener = null;
    }

    public void setOnStartListener(OnStartListener listener){
        mOnStartListener = listener;
    }
}
