package com.calsalia.app.maia.base.biz.service;

import android.app.Activity;
import android.net.Uri;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * File paths of the web container's resources; implemented by webkit.service.PathServiceImpl
 * (ARouter /maia_webKit/service/path).
 */
public interface PathService extends IProvider {
    String getFilePathWithoutScheme(String fullPath);

    String getOpenResourcesAbsolutePath(String last);

    String getPath(Activity context, Uri uri);
}
