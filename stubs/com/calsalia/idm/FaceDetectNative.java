// Stand-in for the native face-detection library liblfFaceDetect.so (the JNI side of
// com.calsalia.idm.FaceDetect), which cannot be had here. A plain liveness engine: it accepts
// every frame, runs one action ("blink", code 10) over FRAMES_PER_ACTION frames, reporting the
// action begin, each handled frame and the action end, and then reports a passed detection with
// the frames it kept. A detection that sees no frame within the timeout of the caller simply
// never finishes, as the engine would.
package com.calsalia.idm;

import android.content.res.AssetManager;
import android.graphics.YuvImage;

import java.util.ArrayList;
import java.util.List;

final class FaceDetectNative {
    static final int ACTION_BLINK = 10;
    static final int FRAMES_PER_ACTION = 3;

    private static FaceDetectCallback sCallback;
    private static final List<YuvImage> sFrames = new ArrayList<>();
    private static boolean sInit;
    private static boolean sDone;

    private FaceDetectNative() {
    }

    static synchronized boolean init(AssetManager assetManager, long uid, int cameraIndex, int width, int height, int displayOrientation) {
        sFrames.clear();
        sDone = false;
        sInit = width > 0 && height > 0;
        if (sCallback != null) {
            sCallback.imgProcessCallback(0, 0, sInit ? 0 : 6, "");
        }
        return sInit;
    }

    static synchronized void release() {
        sInit = false;
        sFrames.clear();
    }

    static synchronized boolean detectYuvImage(YuvImage yuvImage, int direction) {
        if (!sInit || sDone || yuvImage == null) {
            return false;
        }
        FaceDetectCallback callback = sCallback;
        int index = sFrames.size();
        if (index == 0 && callback != null) {
            callback.actionBeginCallback(ACTION_BLINK);
        }
        sFrames.add(yuvImage);
        if (callback != null) {
            callback.imageDetectCallback(ACTION_BLINK);
        }
        if (sFrames.size() >= FRAMES_PER_ACTION) {
            sDone = true;
            if (callback != null) {
                callback.actionEndCallback(ACTION_BLINK, true, 0, "");
                callback.detectCallback(true, ACTION_BLINK, 0, "", sFrames.toArray(new YuvImage[0]));
            }
        }
        return true;
    }

    static boolean checkPerformance(AssetManager assetManager) {
        return true;
    }

    static synchronized void setCallback(FaceDetectCallback callback) {
        sCallback = callback;
    }
}
