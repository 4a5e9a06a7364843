package com.calsalia.app.maia.share.model;

/**
 * 分享平台；ordinal 即 ShareConfigs.platformShares 的键
 */
public class PlatformNames {

    public enum PLAT_FORMS {
        WEIXIN, WEIXINWORK, COPY
    }
}
