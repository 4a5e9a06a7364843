/*
 * The outcome of a face liveness check. Success delivers the captured images as ImageDataBean URL
 * and signature pairs. Failure comes with a code, a permission failure, a cancel or an overtime.
 */
package com.calsalia.app.maia.base.entity;

import com.calsalia.app.maia.base.common.ImageDataBean;

import java.util.List;

/**
 * The result of a face liveness detection.
 */
public interface MaiaFaceLivingDetectCallback {
    void onSuccess(List<ImageDataBean> imagePaths);

    void onFail(int code, String msg);

    void onFailPermission();

    void onCancel();

    void onOvertime();
}
