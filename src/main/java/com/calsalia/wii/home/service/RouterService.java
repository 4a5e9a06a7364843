/*
 * Serves URL navigation as the ARouter service at /home/router by forwarding each call to
 * UrlRouter. navigate and openPage make the same call, which opens a URL with a parameter map from
 * a context. navigateForResult dispatches from a fragment with a request code, and openUrl passes
 * no parameters.
 */
package com.calsalia.wii.home.service;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalia.wii.base.service.IRouterService;

import java.util.Map;

import app.core.UrlRouter;

@Route(path = "/home/router")
public class RouterService implements IRouterService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void navigate(Context context, String url, Map params) {
        UrlRouter.openUrlWithParams(context, url, params);
    }

    @Override
    public void navigateForResult(Fragment fragment, String url, Map params, int requestCode) {
        UrlRouter.dispatchUrlFromFragment(fragment, url, params, requestCode);
    }

    @Override
    public void openUrl(Context context,String url) {
        UrlRouter.openUrl(context,url);
    }

    @Override
    public void openPage(Context context, String url, Map params) {
        UrlRouter.openUrlWithParams(context, url, params);
    }
}
