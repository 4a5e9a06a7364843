/*
 * Decides for each ARouter navigation whether it may proceed. A route whose extra equals 1
 * continues only if the user service reports a login. Otherwise the login route is opened with the
 * context saved in init, and the original navigation is interrupted. Any other extra value
 * continues unchanged.
 */
package com.calsalia.wii.home.init.router;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.launcher.ARouter;

import app.plugin.core.ServiceLocator;

/**
 * 需要登录的路由（extra == 1）在未登录时跳转到登录页
 */
@Interceptor(priority = 1)
public class SkipInterceptor implements IInterceptor {

    public Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        if (postcard.getExtra() == 1) {
            if (ServiceLocator.getInstance().getUserService().isLogin()) {
                callback.onContinue(postcard);
            } else {
                ARouter.getInstance().build("/user/login").navigation(context);
                // A null cause is passed, so the interruption carries no error detail.
                callback.onInterrupt(null);
            }
        } else {
            callback.onContinue(postcard);
        }

    }

}
