package com.calsalia.app.maia.share;

import android.graphics.Bitmap;

import com.calsalia.app.maia.base.entity.OnShareListener;
import com.calsalia.app.maia.share.interfaces.ShareInterface;
import com.calsalia.app.maia.share.interfaces.ShareListener;
import com.calsalia.app.maia.share.model.BaseMedia;
import com.calsalia.app.maia.share.model.PlatformNames;

import java.util.List;

/**
 * Maps integer platform codes to PLAT_FORMS and builds a ShareAdapter per call. Start and outcome
 * are reported through OnShareListener.
 */
public class ShareAction implements ShareInterface {


    /**
     * 根据平台类型获取对应的分享平台。
     *
     * @param platform 平台类型
     * @return 分享平台，未知类型时为微信
     */
    private PlatformNames.PLAT_FORMS getSharePlatForms(int platform) {
        // Codes 1 and 3 and any unknown code all map to WEIXIN; only 2 and 4 select another
        // platform.
        PlatformNames.PLAT_FORMS platForms = PlatformNames.PLAT_FORMS.WEIXIN;
        switch (platform) {
            case 1:
                platForms = PlatformNames.PLAT_FORMS.WEIXIN;
                break;
            case 2:
                platForms = PlatformNames.PLAT_FORMS.WEIXINWORK;
                break;
            case 3:
                platForms = PlatformNames.PLAT_FORMS.WEIXIN;
                break;
            case 4:
                // ShareConfigs registers only WEIXIN and WEIXINWORK. COPY finds no IShareApi
                // unless one was added through setShareApis. Sharing then returns with no
                // callback, and isInstallApp reports false.
                platForms = PlatformNames.PLAT_FORMS.COPY;
                break;
            default:
                break;
        }
        return platForms;
    }

    /**
     * 配置分享回调并执行分享
     *
     * @param listener 监听回调
     * @param adapter  分享配置
     */
    private void setCallbackAndShare(final OnShareListener listener,
                                     ShareAdapter adapter) {
        // Without a listener the share still runs, only silently.
        if (listener != null) {
            // Adapts the share-layer callbacks onto OnShareListener, passing error message and
            // platform through unchanged.
            adapter.setShareCallBack(new ShareListener() {
                @Override
                public void onCancel() {
                    listener.cancel();
                }

                @Override
                public void onError(String message, String platForm) {
                    listener.fail(message, platForm);
                }

                @Override
                public void notInstalled() {
                    listener.notInstalled();
                }

                @Override
                public void onSuccess() {
                    listener.success();
                }
            });
        }

        // The callback must be set before this call, because share hands it to the platform API.
        adapter.share();
    }

    /**
     * 是否安装某个APP应用
     *
     * @param platForms 平台标识
     * @return 是否安装
     */
    @Override
    public boolean isInstallApp(int platForms) {
        // A fresh adapter is used only for the platform lookup; no media is built.
        return new ShareAdapter().setPlatForm(getSharePlatForms(platForms)).isInstall();
    }

    /**
     * 分享图片
     *
     * @param title         标题
     * @param thumbImg      小图
     * @param platForms     分享到的平台
     * @param platformScene 分享到的平台分组
     * @param listener      分享回调
     * @param imgUrls       图片地址
     */
    @Override
    public void shareImage(String title,Bitmap thumbImg,
                           int platForms, int platformScene,
                           final OnShareListener listener,
                           List<String> imgUrls) {
        // A null imgUrls list is ignored, leaving no image addresses.
        ShareAdapter adapter = new ShareAdapter().setMediaMode(BaseMedia.MediaMode.IMAGE)
                .setPlatForm(this.getSharePlatForms(platForms))
                .setPlatformScene(platformScene)
                .setThumb(thumbImg)
                .setTitle(title)
                .setImageUrls(imgUrls);
        // start fires before the share, even when the platform turns out to be missing. Its second
        // argument is the media code this class uses: 0 text, 1 image, 2 web, 3 video, 5 mini
        // program.
        if (null != listener) {
            listener.start(platForms, 1);
        }
        setCallbackAndShare(listener, adapter);

    }

    /**
     * 分享微信小程序
     *
     * @param title         标题
     * @param description   描述
     * @param thumbImg      小图
     * @param pagePath      未使用
     * @param miniAppId     未使用
     * @param platform      分享到的平台
     * @param platformScene 分享到的平台分组
     * @param listener      回调
     * @param url           地址
     */
    @Override
    public void shareMiniApp(String title, String description,
                             Bitmap thumbImg, String pagePath, String miniAppId,
                             int platform, int platformScene,
                             OnShareListener listener, String url) {
        // Env and ticket stay at 0 and false here; the longer overload sets them.
        ShareAdapter adapter = new ShareAdapter().setMediaMode(BaseMedia.MediaMode.MINI_APP).
                setPlatForm(getSharePlatForms(platform)).setPlatformScene(platformScene)
                .setTitle(title)
                .setThumb(thumbImg)
                .setText(description)
                .setUrl(url);
        // Same media code 5 as the longer mini program overload.
        if (null != listener) {
            listener.start(platform, 5);
        }

        setCallbackAndShare(listener, adapter);
    }

    /**
     * 分享文本
     *
     * @param title         标题
     * @param text          内容
     * @param platform      分享到的平台
     * @param platformScene 分享到的平台分组
     * @param listener      回调
     */
    @Override
    public void shareText(String title,String text,
                          int platform, int platformScene,
                          final OnShareListener listener) {
        ShareAdapter adapter = new ShareAdapter().
                setTitle(title).
                setText(text).
                setMediaMode(BaseMedia.MediaMode.TEXT).
                setPlatForm(this.getSharePlatForms(platform)).setPlatformScene(platformScene);
        if (null != listener) {
            // Code 0 marks text; the adapter carries no thumbnail or URL for this mode.
            listener.start(platform, 0);
        }

        setCallbackAndShare(listener, adapter);
    }

    /**
     * 分享视频
     *
     * @param title         标题
     * @param thumbImg      小图
     * @param description   内容
     * @param platform      分享到的平台
     * @param platformScene 分享到的平台分组
     * @param listener      回调
     * @param url           视频地址
     */
    @Override
    public void shareVideo(String title,Bitmap thumbImg,
                           String description, int platform, int platformScene,
                           final OnShareListener listener,
                           String url) {
        ShareAdapter adapter = new ShareAdapter().setMediaMode(BaseMedia.MediaMode.VIDEO).
                setPlatForm(this.getSharePlatForms(platform)).
                setPlatformScene(platformScene)
                .setTitle(title)
                .setThumb(thumbImg)
                .setText(description)
                .setUrl(url);
        if (null != listener) {
            // Code 3 marks video; the video address travels in url.
            listener.start(platform, 3);
        }

        setCallbackAndShare(listener, adapter);
    }

    /**
     * 分享web
     *
     * @param title         标题
     * @param thumbImg      小图
     * @param description   内容
     * @param platform      分享到的平台
     * @param platformScene 分享到的平台分组
     * @param listener      回调
     * @param url           地址
     */
    @Override
    public void shareWeb(String title,Bitmap thumbImg,
                         String description, int platform, int platformScene,
                         final OnShareListener listener,
                         String url) {
        ShareAdapter adapter = new ShareAdapter().setMediaMode(BaseMedia.MediaMode.WEB).
                setPlatForm(this.getSharePlatForms(platform))
                .setPlatformScene(platformScene)
                .setThumb(thumbImg)
                .setText(description)
                .setTitle(title)
                .setUrl(url);
        if (null != listener) {
            // Code 2 marks web pages.
            listener.start(platform, 2);
        }
        setCallbackAndShare(listener, adapter);
    }

    /**
     * 分享图片
     *
     * @param title         标题
     * @param thumbImg      小图
     * @param platform      平台
     * @param platformScene 分享到的平台分组
     * @param listener      回调
     * @param shareImg      长图
     */
    @Override
    public void shareImage(String title,Bitmap thumbImg,
                           int platform, int platformScene,
                           final OnShareListener listener, Bitmap shareImg) {
        // The image is given as a bitmap rather than addresses, so the image list stays empty.
        ShareAdapter adapter = new ShareAdapter().setMediaMode(BaseMedia.MediaMode.IMAGE)
                .setPlatForm(this.getSharePlatForms(platform))
                .setPlatformScene(platformScene)
                .setThumb(thumbImg)
                .setTitle(title)
                .setShareImg(shareImg);
        if (null != listener) {
            listener.start(platform, 1);
        }
        setCallbackAndShare(listener, adapter);
    }

    /**
     * 分享微信小程序
     *
     * @param title         标题
     * @param description   描述
     * @param thumbImg      小图
     * @param pagePath      小程序页面路径
     * @param miniAppId     小程序ID
     * @param platform      分享到的平台
     * @param platformScene 分享到的平台分组
     * @param envVersion    小程序版本环境
     * @param ticket        是否带分享票据
     * @param listener      回调
     * @param url           地址
     */
    @Override
    public void shareMiniApp(String title, String description,
                             Bitmap thumbImg, String pagePath, String miniAppId,
                             int platform, int platformScene, int envVersion, boolean ticket,
                             OnShareListener listener, String url) {

        // The only overload that forwards page path, app id, environment and ticket.
        ShareAdapter adapter = new ShareAdapter().setMediaMode(BaseMedia.MediaMode.MINI_APP).
                setPlatForm(this.getSharePlatForms(platform)).setPlatformScene(platformScene)
                .setTitle(title)
                .setThumb(thumbImg)
                .setText(description)
                .setPagePath(pagePath)
                .setMiniAppId(miniAppId)
                .setEnv(envVersion)
                .setTicket(ticket)
                .setUrl(url);
        if (null != listener) {
            listener.start(platform, 5);
        }

        setCallbackAndShare(listener, adapter);
    }
}
