/*
 * Collects one share's parameters through chained setters and sends it through the platform
 * implementation registered in ShareConfigs. share builds a media object with MediaModeFactory,
 * looks the platform up by its enum ordinal and dispatches on the media's concrete type. The
 * platform must be set before isInstall or share, because both call ordinal() on it. The looked-up
 * API object is shared by all adapters, so each share overwrites its listener and scene.
 */
package com.calsalia.app.maia.share;

import android.graphics.Bitmap;

import com.calsalia.app.maia.share.interfaces.IShareApi;
import com.calsalia.app.maia.share.interfaces.ShareListener;
import com.calsalia.app.maia.share.model.BaseMedia;
import com.calsalia.app.maia.share.model.ImageMedia;
import com.calsalia.app.maia.share.model.MiniAppMedia;
import com.calsalia.app.maia.share.model.PlatformNames;
import com.calsalia.app.maia.share.model.TextMedia;
import com.calsalia.app.maia.share.model.VideoMedia;
import com.calsalia.app.maia.share.model.WebMedia;
import com.calsalia.app.maia.share.util.MediaModeFactory;

import java.util.ArrayList;
import java.util.List;

public class ShareAdapter {
    /**
     * Accumulates across setImageUrl and setImageUrls calls rather than being replaced.
     */
    private final List<String> imageUrl = new ArrayList<>();
    private int env;
    private String pagePath;
    private String miniAppId;
    private String extra;
    private BaseMedia.MediaMode mode;
    private String url;
    private Bitmap thumb;
    private String title;
    private String text;
    private boolean ticket;
    private Bitmap shareImg;
    private PlatformNames.PLAT_FORMS platForms;
    private int platformScene;
    private ShareListener listener;

    /**
     * 是否当前平台被安装
     *
     * @return 是否安装
     */
    public boolean isInstall() {
        // False when ShareConfigs holds no implementation under this ordinal, as before init or
        // for COPY, which loadAndInitImpl does not register.
        IShareApi shareApi = ShareConfigs.getInstance().platformShares.get(this.platForms.ordinal());
        if (shareApi == null) {
            return false;
        }
        if (shareApi.hasInstalled()) {
            return true;
        }
        return false;
    }

    public ShareAdapter setEnv(int env) {
        this.env = env;
        return this;
    }

    public ShareAdapter setExtra(String extra) {
        this.extra = extra;
        return this;
    }

    /**
     * Adds one URL; despite the setter name, earlier URLs are kept.
     */
    public ShareAdapter setImageUrl(String imageUrl) {
        this.imageUrl.add(imageUrl);
        return this;
    }

    public ShareAdapter setImageUrls(List<String> list) {
        // A null list is ignored and the existing URLs stay.
        if (list != null) {
            this.imageUrl.addAll(list);
        }
        return this;
    }

    /**
     * 设置具体的分享模式
     *
     * @param mode 分享模式
     * @return ShareAdapter
     */
    public ShareAdapter setMediaMode(BaseMedia.MediaMode mode) {
        this.mode = mode;
        return this;
    }

    public ShareAdapter setMiniAppId(String miniAppId) {
        this.miniAppId = miniAppId;
        return this;
    }

    public ShareAdapter setPagePath(String pagePath) {
        this.pagePath = pagePath;
        return this;
    }

    /**
     * 设置当前分享的平台
     *
     * @param platForms 平台
     * @return ShareAdapter
     */
    public ShareAdapter setPlatForm(PlatformNames.PLAT_FORMS platForms) {
        this.platForms = platForms;
        return this;
    }

    public ShareAdapter setPlatformScene(int platformScene) {
        this.platformScene = platformScene;
        return this;
    }

    /**
     * 设置分享监听对象
     *
     * @param listener 分享状态监听对象
     * @return ShareAdapter
     */
    public ShareAdapter setShareCallBack(ShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 长图
     *
     * @param shareImg 长图Bitmap
     * @return ShareAdapter
     */
    public ShareAdapter setShareImg(Bitmap shareImg) {
        this.shareImg = shareImg;
        return this;
    }

    /**
     * 设置分享文本
     *
     * @param content 被分享文本 exp: 文本内容
     * @return ShareAdapter
     */
    public ShareAdapter setText(String content) {
        this.text = content;
        return this;
    }

    /**
     * 设置分享缩略图
     *
     * @param thumb 缩略图
     * @return ShareAdapter
     */
    public ShareAdapter setThumb(Bitmap thumb) {
        this.thumb = thumb;
        return this;
    }

    public ShareAdapter setTicket(boolean ticket) {
        this.ticket = ticket;
        return this;
    }

    /**
     * 设置分享标题
     *
     * @param title 标题
     * @return ShareAdapter
     */
    public ShareAdapter setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * 设置分享链接
     *
     * @param url 链接
     * @return ShareAdapter
     */
    public ShareAdapter setUrl(String url) {
        this.url = url;
        return this;
    }

    /**
     * 执行分享方法
     */
    public void share() {
        // 获取适配模式
        BaseMedia media = MediaModeFactory.getMedia(mode, title, text, extra, url, imageUrl, thumb, shareImg, pagePath, miniAppId, env, ticket);

        // The media is built even when no implementation is registered; in that case share returns
        // without notifying the listener.
        IShareApi shareApi = ShareConfigs.getInstance().platformShares.get(this.platForms.ordinal());
        if (shareApi == null) {
            return;
        }
        if (shareApi.hasInstalled()) {
            // Listener and scene are set on the shared API before dispatch, so this share's
            // callbacks and scene apply instead of a previous share's.
            shareApi.setShareListener(listener);
            shareApi.setSharePlatformScene(platformScene);

            // A media matching none of these five types is not sent, and the listener hears
            // nothing.
            if (media instanceof TextMedia) {
                // 文本
                shareApi.shareText((TextMedia) media);
            } else if (media instanceof ImageMedia) {
                // 图片
                shareApi.shareImage((ImageMedia) media);
            } else if (media instanceof VideoMedia) {
                // 视频
                shareApi.shareVideo((VideoMedia) media);
            } else if (media instanceof MiniAppMedia) {
                // 小程序
                shareApi.shareMiniApp((MiniAppMedia) media);
            } else if (media instanceof WebMedia) {
                // 网页
                shareApi.shareWeb((WebMedia) media);
            }
        } else if (listener != null) {
            // Reported only when a listener was set; without one, an uninstalled platform stays
            // silent.
            listener.notInstalled();
        }
    }

}
