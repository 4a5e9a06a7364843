/*
 * Holds one process-wide registry, created on first getInstance through the holder class, that
 * maps platform ordinals to share implementations. init must run before sharing: it keeps the
 * application context and registers the WX and WW implementations, calling onCreate on each.
 * ShareAdapter looks entries up by ordinal, so an entry stored under any other int key is not
 * reached by it.
 */
package com.calsalia.app.maia.share;

import android.content.Context;
import android.util.SparseArray;

import com.calsalia.app.maia.share.interfaces.IShareApi;
import com.calsalia.app.maia.share.model.PlatformNames;
import com.calsalia.app.maia.share.ww.ShareWWApiImpl;
import com.calsalia.app.maia.share.wx.ShareWXApiImpl;

public class ShareConfigs {

    private Context app;

    /**
     * 平台分享逻辑，当前分享给具体平台实现。
     */
    public final SparseArray<IShareApi> platformShares = new SparseArray<>();

    private ShareConfigs() {
    }

    public static ShareConfigs getInstance() {
        return HOLDER.INSTANCE;
    }

    /**
     * 初始化分享SDK
     */
    public static void init(Context application) {
        if (application == null) {
            throw new IllegalArgumentException("Context is Null");
        }
        ShareConfigs.getInstance().app = application.getApplicationContext();
        //获取所有的分享平台的实现类

        ShareConfigs.getInstance().loadAndInitImpl();
    }

    private void loadAndInitImpl() {
        setShareApis(app, PlatformNames.PLAT_FORMS.WEIXIN, new ShareWXApiImpl());
        setShareApis(app, PlatformNames.PLAT_FORMS.WEIXINWORK, new ShareWWApiImpl());
    }

    public Context getContext() {
        return app;
    }

    public void setShareApis(Context context, PlatformNames.PLAT_FORMS platform, IShareApi shareApi) {
        shareApi.onCreate(context);
        // SparseArray.append replaces an existing entry with the same key, so calling init again
        // swaps in new instances.
        this.platformShares.append(platform.ordinal(), shareApi);
    }

    /**
     * 设置不同平台的分享实体
     *
     * @param context 上下文
     * @param platform  平台
     * @param shareApi  分享实体
     * @return ShareConfigs
     */
    public ShareConfigs setShareApis(Context context, int platform, IShareApi shareApi) {
        shareApi.onCreate(context);

        this.platformShares.append(platform, shareApi);
        return this;
    }

    public static class HOLDER {
        private static final ShareConfigs INSTANCE = new ShareConfigs();

        private HOLDER() {
        }
    }
}
