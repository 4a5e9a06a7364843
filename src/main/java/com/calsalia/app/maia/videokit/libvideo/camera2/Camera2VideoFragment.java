/*
 * Shows the camera preview in a TextureView and records MP4 clips with MediaRecorder through the
 * Camera2 API. onResume opens a camera, onOpened keeps the device and builds a preview session,
 * and startRecordingVideo prepares the recorder and rebuilds the session with the recorder's
 * surface added. stopRecordingVideo closes that session and hands the file path to the listener,
 * and restartMediaPreview brings the preview back afterwards. mIsRecording is shared by all these
 * paths: it stops preview restarts from replacing a recording session, and it keeps the camera
 * open through onPause. Camera callbacks run on the main looper.
 */
package com.calsalia.app.maia.videokit.libvideo.camera2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 录像页的相机(Camera2): a preview on a TextureView and MP4 recording through MediaRecorder.
 */
public class Camera2VideoFragment extends Fragment {

    public interface OnVideoRecorderListener2 {
        void onVideoRecorderSuc(String videoFilePath);
    }

    /**
     * The preview buffer and the recorder both use this size, so the two outputs of a recording
     * session match at 1280x720 (16:9).
     */
    private static final int VIDEO_WIDTH = 1280;
    private static final int VIDEO_HEIGHT = 720;

    /**
     * Camera device and session callbacks are posted here, so they run on the main thread, like
     * the lifecycle methods that read the same fields.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AutoFitTextureView mTextureView;
    private CameraDevice mCameraDevice;
    private CameraCaptureSession mSession;
    private MediaRecorder mMediaRecorder;
    /**
     * Degrees reported by the chosen camera's sensor, 0 when it reports none; setUpMediaRecorder
     * copies the value into the recorder's orientation hint.
     */
    private int mSensorOrientation;
    private String mParentPath;
    private String mVideoAbsolutePath;
    /**
     * True from a prepared recorder until stopRecordingVideo or a failed recording session.
     */
    private boolean mIsRecording;

    public static Camera2VideoFragment newInstance() {
        return new Camera2VideoFragment();
    }

    /**
     * 录像保存目录; empty means the app's movies folder
     */
    public void setParentPath(String parentPath) {
        mParentPath = parentPath;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mTextureView = new AutoFitTextureView(inflater.getContext());
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
                // A preview session would replace a running recording session, so the preview is
                // not started while recording. If the camera is not open yet, startPreview returns
                // and onOpened starts the preview instead, so either order works.
                if (!mIsRecording) {
                    startPreview();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
            }
        });
        return mTextureView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // openCamera returns at once if the device is still open, for example when it was kept
        // through onPause during a recording.
        openCamera();
    }

    @Override
    public void onPause() {
        // While recording, the camera and session stay open, so the clip keeps getting frames
        // while the fragment is paused.
        if (!mIsRecording) {
            closeCamera();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // This closes the camera even during a recording. Releasing the recorder makes
        // startRecordingVideo a no-op until openCamera creates a new one.
        closeCamera();
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        super.onDestroy();
    }

    @SuppressLint("MissingPermission")
    private void openCamera() {
        Context context = getContext();
        // A null context means the fragment is detached, and a non-null device means a camera is
        // already open.
        if (context == null || mCameraDevice != null) {
            return;
        }
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            String cameraId = null;
            // The first id is taken, then replaced by any id that faces back, so the last
            // back-facing camera wins. With ids "1" (front) and "0" (back) in that order, "0" is
            // chosen. The sensor orientation is read together with whichever id is kept.
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics c = manager.getCameraCharacteristics(id);
                Integer facing = c.get(CameraCharacteristics.LENS_FACING);
                if (cameraId == null || (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK)) {
                    cameraId = id;
                    Integer orientation = c.get(CameraCharacteristics.SENSOR_ORIENTATION);
                    mSensorOrientation = orientation == null ? 0 : orientation;
                }
            }
            if (cameraId == null) {
                return;
            }
            // The recorder is created before the device opens, so startRecordingVideo's null check
            // passes once a camera is open. After that, the same instance is reused for each clip
            // through reset().
            if (mMediaRecorder == null) {
                mMediaRecorder = new MediaRecorder();
            }
            // Opening is asynchronous: the device arrives in onOpened on mHandler, and
            // mCameraDevice stays null until then.
            manager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(@NonNull CameraDevice camera) {
                    if (!isResumed()) {
                        // paused while it opened: onPause had nothing to close, onResume opens it again
                        camera.close();
                        return;
                    }
                    mCameraDevice = camera;
                    // This returns early if the TextureView has no surface yet;
                    // onSurfaceTextureAvailable then starts the preview.
                    startPreview();
                }

                @Override
                public void onDisconnected(@NonNull CameraDevice camera) {
                    // Clearing the field lets the next onResume or restartMediaPreview open the
                    // camera again.
                    camera.close();
                    mCameraDevice = null;
                }

                @Override
                public void onError(@NonNull CameraDevice camera, int error) {
                    camera.close();
                    mCameraDevice = null;
                }
            }, mHandler);
        } catch (CameraAccessException | SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null until the TextureView has a SurfaceTexture. Setting the default buffer size
     * decides the frame size the camera delivers into it.
     */
    private Surface previewSurface() {
        if (mTextureView == null || !mTextureView.isAvailable()) {
            return null;
        }
        SurfaceTexture texture = mTextureView.getSurfaceTexture();
        texture.setDefaultBufferSize(VIDEO_WIDTH, VIDEO_HEIGHT);
        return new Surface(texture);
    }

    private void startPreview() {
        Surface preview = previewSurface();
        if (mCameraDevice == null || preview == null) {
            return;
        }
        startSession(CameraDevice.TEMPLATE_PREVIEW, preview, null);
    }

    /**
     * 重新开始预览 (after a clip is recorded or dropped)
     */
    public void restartMediaPreview() {
        // If the camera was never opened, was disconnected or failed, it is opened again, and
        // onOpened starts the preview. Otherwise only a new preview session is built.
        if (mCameraDevice == null) {
            openCamera();
        } else {
            startPreview();
        }
    }

    private void startSession(int template, Surface preview, final Surface recorder) {
        // A device runs one session at a time. Closing the old one first also clears mSession, so
        // it never points at a replaced session.
        closeSession();
        final List<Surface> surfaces = new ArrayList<>();
        if (preview != null) {
            surfaces.add(preview);
        }
        if (recorder != null) {
            surfaces.add(recorder);
        }
        try {
            // Each surface is added as a target of the same request, so every frame goes to both
            // the preview and the recorder.
            final CaptureRequest.Builder builder = mCameraDevice.createCaptureRequest(template);
            for (Surface surface : surfaces) {
                builder.addTarget(surface);
            }
            mCameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession session) {
                    mSession = session;
                    try {
                        // The request repeats until the session is closed. The builder captured
                        // from startSession is built here, after configuration.
                        session.setRepeatingRequest(builder.build(), null, mHandler);
                    } catch (CameraAccessException | IllegalStateException e) {
                        e.printStackTrace();
                    }
                    // The recorder starts only after frames are requested into its surface.
                    // mIsRecording is checked again because stopRecordingVideo may have run before
                    // the session was configured.
                    if (recorder != null && mIsRecording) {
                        mMediaRecorder.start();
                    }
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                    // If a recording session fails, the attempt is dropped silently: the flag is
                    // cleared and the prepared recorder is reset, so a later start can prepare it
                    // again.
                    if (recorder != null && mIsRecording) {
                        mIsRecording = false;
                        mMediaRecorder.reset();
                    }
                }
            }, mHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    private void closeSession() {
        if (mSession != null) {
            mSession.close();
            mSession = null;
        }
    }

    private String nextVideoPath() {
        File dir;
        // A caller-set path is used as given. Otherwise the app's external movies folder is used,
        // falling back to the internal files folder when external storage is unavailable.
        if (!TextUtils.isEmpty(mParentPath)) {
            dir = new File(mParentPath);
        } else {
            dir = requireContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
            if (dir == null) {
                dir = requireContext().getFilesDir();
            }
        }
        dir.mkdirs();
        // The file is named after the current time in milliseconds plus ".mp4".
        return new File(dir, System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }

    /**
     * MediaRecorder needs this order: sources, then output format, then output file and encoder
     * settings, with prepare() last. getSurface() is only valid after prepare().
     */
    private void setUpMediaRecorder() throws IOException {
        mVideoAbsolutePath = nextVideoPath();
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setOutputFile(mVideoAbsolutePath);
        // The video is encoded at 4 Mbit/s and 30 frames per second.
        mMediaRecorder.setVideoEncodingBitRate(4_000_000);
        mMediaRecorder.setVideoFrameRate(30);
        mMediaRecorder.setVideoSize(VIDEO_WIDTH, VIDEO_HEIGHT);
        mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mMediaRecorder.setOrientationHint(mSensorOrientation);
        mMediaRecorder.prepare();
    }

    /**
     * 开始录像; recording starts once the camera session for it is configured.
     */
    public void startRecordingVideo() {
        // A recording cannot start before a camera is open or while another recording runs.
        if (mCameraDevice == null || mMediaRecorder == null || mIsRecording) {
            return;
        }
        try {
            setUpMediaRecorder();
        } catch (IOException | IllegalStateException e) {
            e.printStackTrace();
            // reset() returns the recorder to its idle state, so the next attempt can configure it
            // from the start.
            mMediaRecorder.reset();
            return;
        }
        // The flag must be set before the session is built, because onConfigured only starts the
        // recorder while it is true.
        mIsRecording = true;
        // previewSurface() may be null when the TextureView has no surface; the session then has
        // only the recorder as output.
        startSession(CameraDevice.TEMPLATE_RECORD, previewSurface(), mMediaRecorder.getSurface());
    }

    /**
     * 停止录像; the finished file's path goes to the listener.
     */
    public void stopRecordingVideo(OnVideoRecorderListener2 listener) {
        if (!mIsRecording) {
            return;
        }
        mIsRecording = false;
        // The session is closed before stop(), so the camera no longer feeds the recorder's
        // surface while it finishes the file.
        closeSession();
        try {
            mMediaRecorder.stop();
        } catch (RuntimeException e) {
            // stopped before any frame was recorded: no usable file
            e.printStackTrace();
            mMediaRecorder.reset();
            if (mVideoAbsolutePath != null) {
                new File(mVideoAbsolutePath).delete();
            }
            mVideoAbsolutePath = null;
            // The preview is restored only while the fragment is resumed.
            if (isResumed()) {
                startPreview();
            }
            return;
        }
        // On success the preview is not restarted here; the caller does that through
        // restartMediaPreview.
        mMediaRecorder.reset();
        String path = mVideoAbsolutePath;
        // The field is cleared before the listener runs, so a later failed stop cannot delete the
        // finished file.
        mVideoAbsolutePath = null;
        if (listener != null) {
            listener.onVideoRecorderSuc(path);
        }
    }

    private void closeCamera() {
        // The session is closed before its device, and both fields are nulled, so openCamera opens
        // the camera again afterwards.
        closeSession();
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
    }
}
