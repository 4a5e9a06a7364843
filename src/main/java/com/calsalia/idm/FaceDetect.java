package com.calsalia.idm;

import android.content.res.AssetManager;
import android.graphics.YuvImage;

/**
 * Entry points of the face-detection library; the native library is stood in for by
 * FaceDetectNative.
 */
public class FaceDetect {

    /**
     * 初始化
     *
     * @return true表示初始成功, false表示初始化失败
     */
    public static boolean init(AssetManager assetManager, long uid, int cameraIndex, int width, int height, int displayOrientation) {
        return FaceDetectNative.init(assetManager, uid, cameraIndex, width, height, displayOrientation);
    }

    /**
     * 释放
     */
    public static void release() {
        FaceDetectNative.release();
    }


    /**
     * 检测一帧图像
     */
    public static boolean detectYuvImage(YuvImage yuvImage, int direction) {
        return FaceDetectNative.detectYuvImage(yuvImage, direction);
    }

    /**
     * 性能检测
     *
     * @return true通过, false不通过
     */
    public static boolean checkPerformance(AssetManager assetManager) {
        return FaceDetectNative.checkPerformance(assetManager);
    }

    /**
     * Registers the receiver for the detection callbacks declared in FaceDetectCallback.
     */
    public static void setCallback(FaceDetectCallback callback) {
        FaceDetectNative.setCallback(callback);
    }
}
