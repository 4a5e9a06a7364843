// Stand-in for the Huawei HMS Scan Kit (com.huawei.hms.hmsscankit.RemoteView): a plain camera view.
// It opens the camera while resumed, decodes preview frames with zxing core and reports the first
// code found to the result callback; the torch is the camera's flash in torch mode.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.ml.scan.HmsScan;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class RemoteView extends FrameLayout {
    private final Rect boundingBox;
    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;
    private boolean lightOn;
    private boolean paused = true;
    private OnResultCallback resultCallback;
    private OnLightVisibleCallBack lightVisibleCallBack;

    private RemoteView(Context context, Rect boundingBox, int[] types) {
        super(context);
        // The box is stored but never used: decodeFrame hands zxing the whole preview frame,
        // whereas Scan Kit only scans inside the bounding box set on the builder.
        this.boundingBox = boundingBox;
        List<BarcodeFormat> formats = new ArrayList<>();
        for (int type : types) {
            BarcodeFormat format = ScanUtil.formatOf(type);
            if (format != null) {
                formats.add(format);
            }
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (!formats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        }
        reader.setHints(hints);
    }

    public void setOnResultCallback(OnResultCallback callback) {
        resultCallback = callback;
    }

    public void setOnLightVisibleCallback(OnLightVisibleCallBack callBack) {
        lightVisibleCallBack = callBack;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
        paused = false;
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            return;
        }
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera cam) {
                decodeFrame(data);
            }
        });
        camera.startPreview();
        // Flash availability is reported once per camera open, whereas Scan Kit calls this
        // listener as the ambient light changes, so the torch button can be shown in dim light.
        if (lightVisibleCallBack != null) {
            lightVisibleCallBack.onVisibleChanged(getContext().getPackageManager()
                    .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH));
        }
    }

    public void onPause() {
        paused = true;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
            lightOn = false;
        }
    }

    public void onStop() {
    }

    public void onDestroy() {
        onPause();
    }

    public boolean getLightStatus() {
        return lightOn;
    }

    public void switchLight() {
        if (camera == null) {
            return;
        }
        lightOn = !lightOn;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(lightOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    private void decodeFrame(byte[] data) {
        if (paused || resultCallback == null || data == null || camera == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (size == null || data.length < size.width * size.height) {
            return;
        }
        Result result;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException | IllegalArgumentException e) {
            return;
        } finally {
            reader.reset();
        }
        resultCallback.onResult(new HmsScan[] {
                new HmsScan(result.getText(), ScanUtil.typeOf(result.getBarcodeFormat()))});
    }

    public static class Builder {
        private Activity context;
        private Rect boundingBox;
        private int[] types = new int[0];

        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }

        public Builder setBoundingBox(Rect boundingBox) {
            this.boundingBox = boundingBox;
            return this;
        }

        public Builder setFormat(int type, int... otherTypes) {
            types = new int[otherTypes.length + 1];
            types[0] = type;
            System.arraycopy(otherTypes, 0, types, 1, otherTypes.length);
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context, boundingBox, types);
        }
    }
}
