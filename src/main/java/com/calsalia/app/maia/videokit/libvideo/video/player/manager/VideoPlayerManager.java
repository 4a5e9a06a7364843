/*
 * A process-wide singleton that holds the current BaseVideoPlayer, the display type and the
 * playback flags, and passes commands to the IMediaPlayer singleton. onPause and onResume form a
 * pair: onPause records in mPausedByPage whether video was playing, and onResume plays again if it
 * was or if continue-play is set. onReset and onDestroy release the player and forget the current
 * view.
 */
package com.calsalia.app.maia.videokit.libvideo.video.player.manager;

import com.calsalia.app.maia.videokit.libvideo.video.player.base.BaseVideoPlayer;
import com.calsalia.app.maia.videokit.libvideo.video.player.base.IMediaPlayer;

/**
 * 播放管理: one active player at a time, its settings, and the lifecycle calls of the page.
 */
public final class VideoPlayerManager {

    private static volatile VideoPlayerManager sInstance;

    private BaseVideoPlayer mCurrentPlayer;
    private boolean mMobileWorkEnable;
    private boolean mContinuePlay;
    private int mVideoDisplayType;
    /**
     * True when onPause found the video playing; onResume and the teardown methods clear it.
     */
    private boolean mPausedByPage;

    public static VideoPlayerManager getInstance() {
        if (sInstance == null) {
            synchronized (VideoPlayerManager.class) {
                if (sInstance == null) {
                    sInstance = new VideoPlayerManager();
                }
            }
        }
        return sInstance;
    }

    public void setLoop(boolean loop) {
        IMediaPlayer.getInstance().setLoop(loop);
    }

    /**
     * 是否允许移动网络下播放网络视频
     */
    public void setMobileWorkEnable(boolean mobileWorkEnable) {
        mMobileWorkEnable = mobileWorkEnable;
    }

    public boolean isMobileWorkEnable() {
        return mMobileWorkEnable;
    }

    /**
     * 暂停后回到页面时是否继续播放
     */
    public void setContinuePlay(boolean continuePlay) {
        mContinuePlay = continuePlay;
    }

    /**
     * 画面缩放方式: 3 crops to fill the player, any other value fits the whole frame.
     */
    public void setVideoDisplayType(int videoDisplayType) {
        mVideoDisplayType = videoDisplayType;
    }

    public int getVideoDisplayType() {
        return mVideoDisplayType;
    }

    public void setCurrentPlayer(BaseVideoPlayer player) {
        mCurrentPlayer = player;
    }

    public BaseVideoPlayer getCurrentPlayer() {
        return mCurrentPlayer;
    }

    public boolean isWorking() {
        return IMediaPlayer.getInstance().isWorking();
    }

    public boolean isPlaying() {
        return IMediaPlayer.getInstance().isPlaying();
    }

    public void play() {
        IMediaPlayer.getInstance().play();
    }

    public void onPause() {
        // The playing state is recorded before pausing, because pause() changes it.
        mPausedByPage = IMediaPlayer.getInstance().isPlaying();
        IMediaPlayer.getInstance().pause();
    }

    public void onResume() {
        // If continue-play is set, a video that was already paused also plays again, but only when
        // the player is prepared.
        if (mPausedByPage || mContinuePlay) {
            IMediaPlayer.getInstance().play();
        }
        mPausedByPage = false;
    }

    /**
     * 停止播放; with isReset the player also goes back to its cover.
     */
    public void onStop(boolean isReset) {
        // Releasing leaves the listener and current player in place, so the view can start playing
        // again.
        IMediaPlayer.getInstance().release();
        if (isReset && mCurrentPlayer != null) {
            mCurrentPlayer.onReset();
        }
    }

    public void onReset() {
        onStop(true);
        mCurrentPlayer = null;
        mPausedByPage = false;
    }

    /**
     * The page may close on back: there is no full-screen mode to leave first.
     */
    public boolean isBackPressed() {
        return true;
    }

    public void onDestroy() {
        IMediaPlayer.getInstance().release();
        // Dropping the listener keeps late events from reaching a view that is going away.
        IMediaPlayer.getInstance().setOnPlayerEventListener(null);
        mCurrentPlayer = null;
        mPausedByPage = false;
    }
}
