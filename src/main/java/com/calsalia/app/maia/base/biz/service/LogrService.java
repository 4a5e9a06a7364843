/*
 * An ARouter provider contract with two calls: initLogr, which takes the Application, and openLog.
 */
package com.calsalia.app.maia.base.biz.service;

import android.app.Application;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface LogrService extends IProvider {

    void initLogr(Application application);

    void openLog();
}
