/*
 * Image component settings. create returns an instance with cache use for network-image previews
 * switched on.
 */
package com.calsalia.app.maia.base.common.image;

/**
 * 图片组件配置
 */
public class ImageConfig {

    /**
     * 预览网络图片时是否使用缓存
     */
    public boolean loadNetworkImageUseCache = true;

    public static ImageConfig create() {
        return new ImageConfig();
    }
}
