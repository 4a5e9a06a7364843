/*
 * A process-wide singleton that wraps one android.media.MediaPlayer and sends its events to a
 * single listener. Each startPlayer call releases the previous MediaPlayer and prepares the new
 * source asynchronously, starting playback as soon as it is prepared. Video goes to the Surface of
 * the TextureView made most recently by createTextureView. The surface may appear before or after
 * startPlayer; both orders attach it. mPrepared keeps calls that MediaPlayer rejects before
 * preparation from reaching it.
 */
package com.calsalia.app.maia.videokit.libvideo.video.player.base;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * 单例播放内核: one android.media.MediaPlayer drawing into the current TextureView.
 */
public final class IMediaPlayer implements TextureView.SurfaceTextureListener {

    public interface OnPlayerEventListener {
        void onPrepared();

        void onCompletion();

        void onError(int what, int extra);
    }

    private static volatile IMediaPlayer sInstance;

    private MediaPlayer mMediaPlayer;
    private TextureView mTextureView;
    private Surface mSurface;
    private SurfaceTexture mSurfaceTexture;
    private boolean mLoop;
    private boolean mPrepared;
    private OnPlayerEventListener mListener;

    public static IMediaPlayer getInstance() {
        if (sInstance == null) {
            synchronized (IMediaPlayer.class) {
                if (sInstance == null) {
                    sInstance = new IMediaPlayer();
                }
            }
        }
        return sInstance;
    }

    public TextureView getTextureView() {
        return mTextureView;
    }

    /**
     * A new TextureView for the given context; the player draws into it once its surface exists.
     */
    public TextureView createTextureView(Context context) {
        // Each call replaces the texture the player tracks. The previous view's surface stays in
        // use until this one's onSurfaceTextureAvailable runs.
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        return mTextureView;
    }

    /**
     * The value is also stored, so players created later by startPlayer pick it up.
     */
    public void setLoop(boolean loop) {
        mLoop = loop;
        if (mMediaPlayer != null) {
            mMediaPlayer.setLooping(loop);
        }
    }

    public void setOnPlayerEventListener(OnPlayerEventListener listener) {
        mListener = listener;
    }

    public void startPlayer(Context context, String dataSource) {
        release();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setLooping(mLoop);
        // If the surface is not ready yet, onSurfaceTextureAvailable attaches it later.
        if (mSurface != null) {
            mMediaPlayer.setSurface(mSurface);
        }
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                mp.start();
                if (mListener != null) {
                    mListener.onPrepared();
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mListener != null) {
                    mListener.onCompletion();
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mListener != null) {
                    mListener.onError(what, extra);
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            mMediaPlayer.setDataSource(context, Uri.parse(dataSource));
            mMediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            if (mListener != null) {
                mListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying();
    }

    public boolean isWorking() {
        return mMediaPlayer != null;
    }

    public int getVideoWidth() {
        // These return 0 until the player is prepared; BaseVideoPlayer.onPrepared treats 0 as
        // "size unknown".
        return mMediaPlayer != null && mPrepared ? mMediaPlayer.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return mMediaPlayer != null && mPrepared ? mMediaPlayer.getVideoHeight() : 0;
    }

    public void play() {
        if (mMediaPlayer != null && mPrepared && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
    }

    public void pause() {
        if (isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public void release() {
        // The flag is cleared first, so no method calls into the MediaPlayer that is being
        // released.
        mPrepared = false;
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Surface oldSurface = mSurface;
        mSurfaceTexture = surfaceTexture;
        // The new surface is attached before the old one is released, so the player never holds a
        // released surface.
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
        if (oldSurface != null) {
            oldSurface.release();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // A destroyed texture that is not the current one is ignored. Otherwise an older view
        // removed after a newer one attached would detach the newer view's surface.
        if (surfaceTexture != mSurfaceTexture) {
            return true;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
        }
        mSurface = null;
        mSurfaceTexture = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
