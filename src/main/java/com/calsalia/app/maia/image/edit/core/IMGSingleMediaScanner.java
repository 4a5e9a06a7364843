package com.calsalia.app.maia.image.edit.core;

import android.media.MediaScannerConnection;

import com.calsalia.app.maia.base.config.GlobalConfig;

/**
 * 通知图库刷新
 */
public class IMGSingleMediaScanner {

    public static void refreshGallery(String... paths) {
        MediaScannerConnection.scanFile(GlobalConfig.getApplication(), paths, null, null);
    }
}
