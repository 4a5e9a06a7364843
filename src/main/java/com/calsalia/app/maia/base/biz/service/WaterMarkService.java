/*
 * An ARouter provider with one call: initWaterMark, which takes the Application and a
 * WaterMarkConfig.
 */
package com.calsalia.app.maia.base.biz.service;

import android.app.Application;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.calsalia.app.maia.base.common.watermark.WaterMarkConfig;

public interface WaterMarkService extends IProvider {

    void initWaterMark(Application application, WaterMarkConfig config);
}
