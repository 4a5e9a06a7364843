/*
 * An ARouter provider with one call, startSitracker, which takes no arguments.
 */
package com.calsalia.app.maia.base.biz.service;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface SitrackerService extends IProvider {

    void startSitracker();
}
