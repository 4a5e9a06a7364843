/*
 * An ARouter interceptor that logs the path of each route it sees and then lets navigation go on
 * unchanged. It keeps no state.
 */
package com.calsalia.app.maia.webkit.interceptor;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.calsalia.app.maia.base.util.LogUtils;

/**
 * The priority value sets where this interceptor runs among the app's other ARouter interceptors.
 */
@Interceptor(priority = 11)
public class FastAppPageInterceptor implements IInterceptor {
    @Override
    public void init(Context context) {
        LogUtils.d("FastAppPageInterceptor|init");
    }

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        try {
            LogUtils.d("FastAppPageInterceptor|process|" + postcard.getPath());
            switch (postcard.getPath()){
                case "/maia_jsbridge/page/jsbridge":
                    break;
                default:
                    break;
            }
        } catch (Exception exception) {
            LogUtils.e(exception);
        }
        // This call sits outside the try block, so the route still proceeds even when logging or
        // the path lookup throws an Exception.
        callback.onContinue(postcard);
    }
}
