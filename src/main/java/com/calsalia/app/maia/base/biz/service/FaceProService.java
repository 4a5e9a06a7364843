/*
 * Provider contract set up with either a debug flag or a full FaceProConfig. After setup, verify
 * and recognition each take a FaceProModel and report through a FaceProCallback, which returns a
 * boolean to the implementation.
 */
package com.calsalia.app.maia.base.biz.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.calsalia.app.maia.base.config.FaceProConfig;
import com.calsalia.app.maia.base.entity.FaceProModel;
import com.calsalia.app.maia.base.entity.FaceProResponse;

/**
 * 实人认证（verify）与活体识别（recognition），经 ARouter 查找
 */
public interface FaceProService extends IProvider {

    void initFacePro(boolean isDebug);

    void initFacePro(FaceProConfig config);

    void verify(FaceProModel faceProModel, FaceProCallback faceProCallback);

    void recognition(FaceProModel faceProModel, FaceProCallback faceProCallback);

    interface FaceProCallback {
        boolean response(FaceProResponse response);
    }
}
