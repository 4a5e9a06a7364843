/*
 * Callback contract for face detection: an overall verdict with a token and captured frames,
 * per-image success or failure with FaceAttr details, action begin and end events, and
 * image-processing results delivered as base64 strings.
 */
package com.calsalia.idm;

import android.graphics.YuvImage;

import com.calsalia.idm.sdk.FaceAttr;

public interface FaceDetectCallback {

    void detectCallback(boolean verifySuccess,int detectType,int detectErrorCode,String detectToken, YuvImage[] yuvImage);

    void imageDetectErrorCallback(int index, int errorCode, FaceAttr faceAttr);

    void imageDetectCallback(int index);

    void actionBeginCallback(int actionCode);

    void actionEndCallback(int actionCode, boolean isDetect, int failErrorCode, String failMsg);

    void imgProcessCallback(int type, int errorCode, int index, String base64);

}
