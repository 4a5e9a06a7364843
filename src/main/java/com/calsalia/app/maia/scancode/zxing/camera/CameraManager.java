/*
 * Process-wide camera owner. init() creates the single instance on the application context, and
 * get() returns it, or null until init has run. Calls go openDriver with a surface, then
 * startPreview, then requestPreviewFrame for each frame wanted, and stopPreview or closeDriver at
 * the end. The previewing and flashOn flags make repeated calls harmless and turn frame requests
 * and flash changes into no-ops when no camera is open.
 */
package com.calsalia.app.maia.scancode.zxing.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 扫码相机: opens the back camera on the preview surface, hands single preview frames to the
 * decode handler and drives the flash.
 */
public final class CameraManager {

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    private boolean previewing;
    private boolean flashOn;

    private CameraManager(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        if (cameraManager == null) {
            // The application context is kept so that the singleton does not hold on to an
            // activity.
            cameraManager = new CameraManager(context.getApplicationContext());
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open() returns null when the device has no back camera.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("camera not available");
            }
            camera.setPreviewDisplay(holder);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
            // Releasing the camera turns the torch off, so the flag is reset to match.
            flashOn = false;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Clears any pending frame callback before stopping, so no frame is delivered after
            // the preview ends.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * 请求一帧预览, delivered to the handler as message {@code what} with the frame in obj and its
     * width and height in arg1 and arg2.
     */
    public void requestPreviewFrame(final Handler handler, final int what) {
        if (camera == null || !previewing) {
            return;
        }
        // A one-shot callback delivers just the next frame, so the caller must request again for
        // each decode attempt.
        camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                Camera.Size size = cam.getParameters().getPreviewSize();
                if (handler != null && size != null) {
                    handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
                }
            }
        });
    }

    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // The crop covers the whole frame: left and top are zero and the size is the frame size.
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height);
    }

    public boolean getSwitch() {
        return flashOn;
    }

    public void switchFlash(Context context) {
        if (flashOn) {
            closeFlash();
        } else {
            openFlash();
        }
    }

    public void openFlash() {
        setFlash(true);
    }

    public void closeFlash() {
        setFlash(false);
    }

    private void setFlash(boolean on) {
        if (camera == null) {
            // Without an open camera, the flag is only kept false.
            flashOn = false;
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        flashOn = on;
    }
}
