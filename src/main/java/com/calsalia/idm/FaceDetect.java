package com.calsalia.idm;

import android.content.res.AssetManager;
import android.graphics.YuvImage;

/**
 * Loading happens when the class is first used; if the library is missing, that first use throws
 * UnsatisfiedLinkError.
 */
public class FaceDetect {

    /**
     * 加载检测SO库
     */
    static {
        System.loadLibrary("lfFaceDetect");
    }

    /**
     * 初始化
     *
     * @return true表示初始成功, false表示初始化失败
     */
    public static native boolean init(AssetManager assetManager, long uid, int cameraIndex, int width, int height, int displayOrientation);

    /**
     * 释放
     */
    public static native void release();


    /**
     * 检测一帧图像
     */
    public static native boolean detectYuvImage(YuvImage yuvImage, int direction);

    /**
     * 性能检测
     *
     * @return true通过, false不通过
     */
    public static native boolean checkPerformance(AssetManager assetManager);

    /**
     * Registers the receiver for the detection callbacks declared in FaceDetectCallback.
     */
    public static native void setCallback(FaceDetectCallback callback);
}
