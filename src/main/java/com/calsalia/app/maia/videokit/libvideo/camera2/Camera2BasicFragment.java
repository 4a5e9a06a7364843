/*
 * Shows a camera preview on a TextureView it creates itself and saves still captures as JPEG
 * files. The camera opens in onResume and closes in onPause. createSession needs both the opened
 * device and the JPEG ImageReader, and it also runs when the texture becomes available, so
 * whichever of the two comes last builds the session with a preview surface. takePicture sends a
 * still request to the reader; the reader's image listener writes the bytes to a file, registers
 * it in the media store and passes it to the listener. The camera, session and reader callbacks
 * run on the main looper through mHandler.
 */
package com.calsalia.app.maia.videokit.libvideo.camera2;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 拍照页的相机(Camera2): a preview on a TextureView and JPEG stills saved to the pictures folder
 * and added to the media store.
 */
public class Camera2BasicFragment extends Fragment {

    public interface OnTakePicListener {
        void onTakePicSuccess(File file);
    }

    /**
     * Used when the camera reports no JPEG output sizes.
     */
    private static final Size DEFAULT_SIZE = new Size(1920, 1080);

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AutoFitTextureView mTextureView;
    private CameraDevice mCameraDevice;
    private CameraCaptureSession mCaptureSession;
    private ImageReader mImageReader;
    private int mLensFacing = CameraCharacteristics.LENS_FACING_BACK;
    /**
     * Both are set for each opened camera in openCamera and are read only by takePicture to set
     * the JPEG orientation.
     */
    private int mSensorOrientation;
    private boolean mFrontCamera;
    private OnTakePicListener mOnTakePicListener;

    public static Camera2BasicFragment newInstance() {
        return new Camera2BasicFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mTextureView = new AutoFitTextureView(inflater.getContext());
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
                // Needed when the camera opened before the texture: that first session had no
                // preview surface, and it is rebuilt here with one.
                createSession();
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
        openCamera();
    }

    @Override
    public void onPause() {
        closeCamera();
        super.onPause();
    }

    /**
     * 切换前后摄像头
     */
    public void switchCamera() {
        // closeCamera nulls mCameraDevice, which openCamera requires before it opens the other
        // lens.
        mLensFacing = mLensFacing == CameraCharacteristics.LENS_FACING_BACK
                ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
        closeCamera();
        openCamera();
    }

    /**
     * 拍照; the saved file goes to the listener.
     */
    public void takePicture(OnTakePicListener listener) {
        // Stored even when no session is ready; in that case the call captures nothing.
        mOnTakePicListener = listener;
        if (mCameraDevice == null || mCaptureSession == null) {
            return;
        }
        try {
            CaptureRequest.Builder builder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            builder.addTarget(mImageReader.getSurface());
            // the sensor's mounting less the display's turn (Surface.ROTATION_0..270 are 0..3); a front camera turns the other way
            int rotation = getActivity() == null ? 0 : getActivity().getWindowManager().getDefaultDisplay().getRotation() * 90;
            // Example: a back sensor at 90 with the display at ROTATION_90 gives (90 + 270) % 360
            // = 0; a front sensor at 270 in the same pose gives (270 + 90) % 360 = 0.
            builder.set(CaptureRequest.JPEG_ORIENTATION, (mSensorOrientation + (mFrontCamera ? rotation : 360 - rotation)) % 360);
            mCaptureSession.capture(builder.build(), null, mHandler);
        } catch (CameraAccessException | IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("MissingPermission")
    private void openCamera() {
        Context context = getContext();
        // A non-null device means the camera is already open, so a second open is skipped.
        if (context == null || mCameraDevice != null) {
            return;
        }
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            String cameraId = null;
            CameraCharacteristics characteristics = null;
            // The first listed camera is kept as a fallback, and each camera facing mLensFacing
            // replaces it, so the last match wins. Example: ids 0 (back) and 1 (front) with FRONT
            // wanted end at 1; with no front camera it stays at 0.
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics c = manager.getCameraCharacteristics(id);
                Integer facing = c.get(CameraCharacteristics.LENS_FACING);
                if (cameraId == null || (facing != null && facing == mLensFacing)) {
                    cameraId = id;
                    characteristics = c;
                }
            }
            if (cameraId == null) {
                return;
            }
            Integer orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            mSensorOrientation = orientation == null ? 0 : orientation;
            mFrontCamera = Integer.valueOf(CameraCharacteristics.LENS_FACING_FRONT).equals(characteristics.get(CameraCharacteristics.LENS_FACING));
            Size size = largestJpegSize(characteristics);
            // Up to two images may be held at once; saveImage closes each one so the reader can
            // deliver the next.
            mImageReader = ImageReader.newInstance(size.getWidth(), size.getHeight(), ImageFormat.JPEG, 2);
            // Runs on the main looper, so saveImage and the picture listener run on the main
            // thread.
            mImageReader.setOnImageAvailableListener(this::saveImage, mHandler);
            manager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(@NonNull CameraDevice camera) {
                    if (!isResumed()) {
                        // paused while it opened: onPause had nothing to close, onResume opens it again
                        camera.close();
                        return;
                    }
                    // The device is stored only here, so takePicture and createSession do nothing
                    // until the open completes.
                    mCameraDevice = camera;
                    createSession();
                }

                @Override
                public void onDisconnected(@NonNull CameraDevice camera) {
                    // Clearing the field lets the next openCamera open a fresh device.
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

    private static Size largestJpegSize(CameraCharacteristics characteristics) {
        StreamConfigurationMap map = characteristics == null ? null
                : characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size[] sizes = map == null ? null : map.getOutputSizes(ImageFormat.JPEG);
        if (sizes == null || sizes.length == 0) {
            return DEFAULT_SIZE;
        }
        Size largest = sizes[0];
        for (Size size : sizes) {
            // Sizes are compared by area in long, so large sizes cannot overflow int; on equal
            // areas the earlier size is kept. Example: 4000x3000 (12,000,000) beats 3840x2160
            // (8,294,400).
            if ((long) size.getWidth() * size.getHeight() > (long) largest.getWidth() * largest.getHeight()) {
                largest = size;
            }
        }
        return largest;
    }

    private void createSession() {
        if (mCameraDevice == null || mImageReader == null) {
            return;
        }
        // The previous session is closed and cleared first, so mCaptureSession never refers to a
        // replaced session.
        if (mCaptureSession != null) {
            mCaptureSession.close();
            mCaptureSession = null;
        }
        // Without an available texture the session holds only the reader, which is enough for
        // stills but shows nothing until onSurfaceTextureAvailable rebuilds it.
        final Surface preview = mTextureView != null && mTextureView.isAvailable()
                ? new Surface(mTextureView.getSurfaceTexture()) : null;
        List<Surface> surfaces = new ArrayList<>(Arrays.asList(mImageReader.getSurface()));
        if (preview != null) {
            surfaces.add(preview);
        }
        try {
            mCameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession session) {
                    // The camera may have been closed while the session was configuring; in that
                    // case the session is left unused.
                    if (mCameraDevice == null) {
                        return;
                    }
                    mCaptureSession = session;
                    // A session without a preview is still stored, so takePicture can use it.
                    if (preview == null) {
                        return;
                    }
                    try {
                        CaptureRequest.Builder builder = mCameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                        builder.addTarget(preview);
                        // The repeating request keeps preview frames flowing into the TextureView
                        // until the session is closed or replaced.
                        session.setRepeatingRequest(builder.build(), null, mHandler);
                    } catch (CameraAccessException | IllegalStateException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                }
            }, mHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    private void saveImage(ImageReader reader) {
        Image image = reader.acquireNextImage();
        if (image == null) {
            return;
        }
        File file;
        try {
            // A JPEG image has one plane holding the whole encoded file.
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            file = writeFile(bytes);
        } finally {
            // Closed before the listener is called, even when writing throws, so the reader's slot
            // is freed.
            image.close();
        }
        // The listener is not called when there was no context or the write failed.
        if (file != null && mOnTakePicListener != null) {
            mOnTakePicListener.onTakePicSuccess(file);
        }
    }

    private File writeFile(byte[] jpeg) {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The result of mkdirs is ignored; a missing directory shows up as the IOException below.
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // indexed at once, so the picture can be found by its path in the media store
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    private void closeCamera() {
        // Closes the session first, then the device it runs on, then the reader whose surface they
        // used; each field is nulled so openCamera and createSession see the closed state.
        if (mCaptureSession != null) {
            mCaptureSession.close();
            mCaptureSession = null;
        }
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
    }
}
