/*
 * Provider contract for setting up routing with the Application, either alone or with a host
 * string or an integer type plus a SyncDataCallback, an interface that declares no methods.
 */
package com.calsalia.app.maia.base.biz.service;

import android.app.Application;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface DRouterService extends IProvider {

    void initDRouter(Application application);

    void initDRouter(Application application, String host, SyncDataCallback callback);

    void initDRouter(Application application, int intType, SyncDataCallback callback);

    /**
     * Told when the route data has been synced.
     */
    interface SyncDataCallback {
    }
}
