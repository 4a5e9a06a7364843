/*
 * Registered with ARouter as its degrade service. When a route can't be found, onLost logs the
 * postcard's path, group, name and action joined by "|" and does nothing else.
 */
package com.calsalia.app.maia.core.biz.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.DegradeService;
import com.calsalia.app.maia.base.util.LogUtils;

/**
 * 未找到路由降级处理
 */
@Route(path = "/maia_app/*")
public class DegradeServiceImpl implements DegradeService {

    @Override
    public void init(Context context) {
        // init only logs; there is no state to set up.
        LogUtils.d("init");

    }

    @Override
    public void onLost(Context context, Postcard postcard) {
        // ARouter 降级处理
        LogUtils.d("onLost" + "|"
                + postcard.getPath() + "|"
                + postcard.getGroup() + "|"
                + postcard.getName() + "|"
                + postcard.getAction());

    }
}
