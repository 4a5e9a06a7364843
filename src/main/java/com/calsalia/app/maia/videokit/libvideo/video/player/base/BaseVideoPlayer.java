/*
 * A FrameLayout player view that inflates a subclass layout holding a surface container and places
 * a cover controller on top of it. Playback runs through the shared IMediaPlayer singleton, and
 * VideoPlayerManager tracks which player is current. startPlayVideo resets the previous player,
 * registers this one, puts a fresh TextureView into the container and starts the player with this
 * view as its listener. The player's onPrepared, onCompletion and onError then come back here to
 * size the texture or bring back the cover.
 */
package com.calsalia.app.maia.videokit.libvideo.video.player.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calsalia.app.maia.videokit.R;
import com.calsalia.app.maia.videokit.libvideo.video.player.manager.VideoPlayerManager;

/**
 * 播放器视图: the layout of getLayoutID() with a surface container, the cover controller on top,
 * and the shared IMediaPlayer drawing into a TextureView in the container.
 *
 * @param <V> the video controller
 * @param <C> the cover controller
 * @param <G> the gesture controller
 */
public abstract class BaseVideoPlayer<V extends View, C extends BaseCoverController, G extends View> extends FrameLayout
        implements IMediaPlayer.OnPlayerEventListener {

    public FrameLayout mSurfaceView;
    protected C mCoverController;
    private String mDataSource;
    private String mTitle;
    private boolean mPlayerWorking;

    public BaseVideoPlayer(Context context) {
        this(context, null);
    }

    public BaseVideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * getLayoutID() is called from the constructor, before any subclass field is set, so it must
     * return a constant. The layout must contain maia_videokit_surface, because every later method
     * uses mSurfaceView.
     */
    public BaseVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, getLayoutID(), this);
        mSurfaceView = findViewById(R.id.maia_videokit_surface);
    }

    public abstract int getLayoutID();

    /**
     * @param visible whether the cover shows at once; it always shows again when playback stops
     */
    public void setVideoCoverController(C coverController, boolean visible) {
        // The old cover is removed and destroyed before it is replaced, and passing null just
        // clears it.
        if (mCoverController != null) {
            removeView(mCoverController);
            mCoverController.onDestroy();
        }
        mCoverController = coverController;
        if (coverController == null) {
            return;
        }
        coverController.setOnStartListener(new BaseCoverController.OnStartListener() {
            @Override
            public void onStartPlay() {
                startPlayVideo();
            }
        });
        coverController.setVisibility(visible ? VISIBLE : GONE);
        // The cover is added after the inflated layout, so it sits on top of the video with the
        // full size of the player.
        addView(coverController, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public C getVideoCoverController() {
        return mCoverController;
    }

    public void setDataSource(String dataSource, String title) {
        mDataSource = dataSource;
        mTitle = title;
    }

    public String getDataSource() {
        return mDataSource;
    }

    public String getTitle() {
        return mTitle;
    }

    /**
     * 是否为当前工作中的播放器; the manager then holds this player
     */
    public void setPlayerWorking(boolean playerWorking) {
        mPlayerWorking = playerWorking;
        // Setting false only clears the flag; the manager keeps whichever player it holds.
        if (playerWorking) {
            VideoPlayerManager.getInstance().setCurrentPlayer(this);
        }
    }

    public boolean isPlayerWorking() {
        return mPlayerWorking;
    }

    public void startPlayVideo(String dataSource, String title) {
        setDataSource(dataSource, title);
        startPlayVideo();
    }

    public void startPlayVideo() {
        // Nothing starts until a data source is set.
        if (mDataSource == null) {
            return;
        }
        Object previous = VideoPlayerManager.getInstance().getCurrentPlayer();
        // The single MediaPlayer and TextureView move to this view, so the previous player goes
        // back to its cover.
        if (previous != this && previous instanceof BaseVideoPlayer) {
            ((BaseVideoPlayer<?, ?, ?>) previous).onReset();
        }
        VideoPlayerManager.getInstance().setCurrentPlayer(this);
        IMediaPlayer player = IMediaPlayer.getInstance();
        mSurfaceView.removeAllViews();
        TextureView textureView = player.createTextureView(getContext());
        // For display type 3 the texture fills the container; otherwise it wraps until onPrepared
        // sets its exact size.
        int size = VideoPlayerManager.getInstance().getVideoDisplayType() == 3
                ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        mSurfaceView.addView(textureView, new LayoutParams(size, size, Gravity.CENTER));
        // The listener is set before startPlayer, so prepare and error events from this source
        // reach this view.
        player.setOnPlayerEventListener(this);
        player.startPlayer(getContext(), mDataSource);
        if (mCoverController != null) {
            mCoverController.setVisibility(GONE);
        }
    }

    /**
     * Back to the cover, with nothing in the surface container.
     */
    public void onReset() {
        mSurfaceView.removeAllViews();
        if (mCoverController != null) {
            mCoverController.setVisibility(VISIBLE);
        }
    }

    /**
     * Sizes the texture view to the video's aspect ratio, centred in the container: display type 3
     * covers the container and is cropped at its edges, any other type fits inside it.
     */
    @Override
    public void onPrepared() {
        IMediaPlayer player = IMediaPlayer.getInstance();
        TextureView textureView = player.getTextureView();
        int videoWidth = player.getVideoWidth();
        int videoHeight = player.getVideoHeight();
        // The method does nothing when the texture now belongs to another player, when the video
        // size is unknown (0 before prepare), or when the container is not laid out yet.
        if (textureView == null || textureView.getParent() != mSurfaceView || videoWidth <= 0 || videoHeight <= 0
                || mSurfaceView.getWidth() == 0) {
            return;
        }
        // Worked example: a 1080x1920 container and a 1280x720 video give scales of 0.84375 and
        // 2.667. Fit uses the smaller scale, giving 1080x608. Type 3 uses the larger scale, giving
        // 3413x1920, centred and cropped at the sides.
        float widthScale = (float) mSurfaceView.getWidth() / videoWidth;
        float heightScale = (float) mSurfaceView.getHeight() / videoHeight;
        float scale = VideoPlayerManager.getInstance().getVideoDisplayType() == 3
                ? Math.max(widthScale, heightScale) : Math.min(widthScale, heightScale);
        textureView.setLayoutParams(new LayoutParams(Math.round(videoWidth * scale),
                Math.round(videoHeight * scale), Gravity.CENTER));
    }

    @Override
    public void onCompletion() {
        if (mCoverController != null) {
            mCoverController.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onError(int what, int extra) {
        // The shared player is released only when this view is the current player, so an error on
        // a stale view does not stop another view's playback.
        if (VideoPlayerManager.getInstance().getCurrentPlayer() == this) {
            VideoPlayerManager.getInstance().onDestroy();
        }
        mPlayerWorking = false;
        onReset();
    }

    public void onDestroy() {
        // As in onError, the shared player is released only when this view owns it; the cover is
        // destroyed in either case.
        if (VideoPlayerManager.getInstance().getCurrentPlayer() == this) {
            VideoPlayerManager.getInstance().onDestroy();
        }
        if (mCoverController != null) {
            mCoverController.onDestroy();
        }
        mSurfaceView.removeAllViews();
    }
}
