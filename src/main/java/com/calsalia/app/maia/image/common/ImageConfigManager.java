/*
 * Holds one process-wide ImageConfig through a holder-class singleton; init replaces the stored
 * config, and getImageConfig falls back to ImageConfig.create() when none is set, including after
 * init(null).
 */
package com.calsalia.app.maia.image.common;

import com.calsalia.app.maia.base.common.image.ImageConfig;

public class ImageConfigManager {

    private ImageConfig mImageConfig;

    public static class IMGConfigManagerHolder {
        private static final ImageConfigManager sInstance = new ImageConfigManager();
    }

    public static ImageConfigManager getInstance() {
        return IMGConfigManagerHolder.sInstance;
    }

    private ImageConfigManager() {
    }

    public ImageConfig getImageConfig() {
        if (mImageConfig == null) {
            mImageConfig = ImageConfig.create();
        }
        return mImageConfig;
    }

    public void init(ImageConfig imageConfig) {
        mImageConfig = imageConfig;
    }

}
