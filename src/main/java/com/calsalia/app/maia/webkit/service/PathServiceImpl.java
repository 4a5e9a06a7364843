/*
 * Implements the PathService routed at "/maia_webKit/service/path" by passing each path request
 * straight to BridgeUtil. The class keeps no state, which is why init is empty. The only logic of
 * its own is assembling a new photo file path.
 */
package com.calsalia.app.maia.webkit.service;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalia.app.maia.base.biz.service.PathService;
import com.calsalia.app.maia.webkit.directory.DirectoryTypeOfBridge;
import com.calsalia.app.maia.webkit.util.BridgeUtil;

import java.io.File;

@Route(path = "/maia_webKit/service/path")
public class PathServiceImpl implements PathService {
    @Override
    public void init(Context context) {

    }

    @Override
    public String getFilePathWithoutScheme(String fullPath) {
        return BridgeUtil.getFilePathWithoutScheme(fullPath);
    }

    @Override
    public String getOpenResourcesAbsolutePath(String last) {
        // Joins the PHOTO-type open-resources directory for last, a separator, and a file name
        // built from the clock. The two currentTimeMillis calls are separate reads and can differ
        // by a millisecond.
        return BridgeUtil.getOpenResourcesAbsolutePath(last, DirectoryTypeOfBridge.PHOTO) + File.separator + BridgeUtil.getImageFileName(System.currentTimeMillis(), System.currentTimeMillis());
    }

    @Override
    public String getPath(Activity context, Uri uri) {
        return BridgeUtil.getPath(context, uri);
    }
}
