/*
 * Decodes camera frames on this handler's looper thread and reports the outcome to the capture
 * activity's handler. A decode message carries the frame bytes in obj, with width in arg1 and
 * height in arg2. The frame is rotated a quarter turn, wrapped by CameraManager and decoded by
 * QRCodeParser with the hints given at construction.
 */
package com.calsalia.app.maia.scancode.zxing.decoding;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.calsalia.app.maia.scancode.R;
import com.calsalia.app.maia.scancode.activity.ZXCaptureActivity;
import com.calsalia.app.maia.scancode.zxing.camera.CameraManager;
import com.calsalia.app.maia.scancode.zxing.camera.PlanarYUVLuminanceSource;

import java.util.Hashtable;

public final class DecodeHandler extends Handler {

    private final ZXCaptureActivity activity;
    private Hashtable<DecodeHintType, Object> hints;
    private static final String TAG = DecodeHandler.class.getSimpleName();


    public DecodeHandler(ZXCaptureActivity activity,
                  Hashtable<DecodeHintType, Object> hints) {
        this.activity = activity;
        this.hints = hints;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.decode) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == R.id.quit) {
            Looper.myLooper().quit();
        }
    }

    private void decode(byte[] data, int width, int height) {
        long start = System.currentTimeMillis();
        // Rotates the first width*height bytes 90 degrees clockwise: pixel (x, y) of a width-wide
        // image lands at row x, column height-1-y of a height-wide image. For width 4 and height
        // 2, pixel (3, 1) goes to index 3*2+2-1-1 = 6, which is row 3, column 0. Any bytes past
        // width*height stay zero.
        byte[] rotatedData = new byte[data.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++)
                rotatedData[x * height + height - y - 1] = data[x + y * width];
        }
        // The rotated image is height wide, so the dimensions swap before the source is built.
        int tmp = width; // Here we are swapping
        width = height;
        height = tmp;
        PlanarYUVLuminanceSource planarYUVLuminanceSource = CameraManager
                .get().buildLuminanceSource(rotatedData, width, height
                );
        Result rawResult = QRCodeParser.decodeWithState(planarYUVLuminanceSource,hints);
        if (rawResult != null) {
            long end = System.currentTimeMillis();
            Log.d(TAG, "Found barcode (" + (end - start) + " ms):\n"
                    + rawResult.toString());
            // On success the Result travels as obj, and a greyscale bitmap rendered from the same
            // source goes in the bundle under barcode_bitmap.
            Message message = Message.obtain(activity.getCaptureActivityHandler(),
                    R.id.decode_succeeded, rawResult);
            Bundle bundle = new Bundle();
            bundle.putParcelable("barcode_bitmap",
                    planarYUVLuminanceSource.renderCroppedGreyscaleBitmap());
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message message = Message.obtain(activity.getCaptureActivityHandler(),
                    R.id.decode_failed);
            message.sendToTarget();
        }
    }

}
