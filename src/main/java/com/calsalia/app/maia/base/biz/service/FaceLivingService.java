/*
 * Single-method provider contract: openFaceLivingDetect starts detection and reports the outcome
 * through the given callback.
 */
package com.calsalia.app.maia.base.biz.service;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.calsalia.app.maia.base.entity.MaiaFaceLivingDetectCallback;

/**
 * Face liveness detection.
 */
public interface FaceLivingService extends IProvider {
    void openFaceLivingDetect(MaiaFaceLivingDetectCallback callback);
}
