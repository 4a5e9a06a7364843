/*
 * Provider contract whose single method takes the Application to initialise configuration.
 */
package com.calsalia.app.maia.base.biz.service;

import android.app.Application;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ConfigService extends IProvider {

    void initConfig(Application application);
}
