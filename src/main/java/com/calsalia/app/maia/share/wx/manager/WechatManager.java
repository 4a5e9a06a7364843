/*
 * Builds WeChat open SDK share and launch requests from plain arguments and sends them through the
 * IWXAPI held by IWXAPIManager. Each public share method fills a media object and a
 * WXMediaMessage, fits the thumbnail with ShareUtils and BitmapUtils, then hands off to the
 * private sendReq. sendReq runs the installation and version checks, maps the platform scene,
 * sends, and reports each outcome to ShareListenerManager under the key wx_maia_share. Results
 * reach callers only through those listener notifications, since every share method discards the
 * boolean from sendReq.
 */
package com.calsalia.app.maia.share.wx.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

import com.calsalia.app.maia.share.ShareListenerManager;
import com.calsalia.app.maia.share.util.BitmapUtils;
import com.calsalia.app.maia.share.util.ShareUtils;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

public class WechatManager {

    /**
     * volatile ensures that a thread reading a non-null sInstance also sees the fully constructed
     * object, which the unsynchronized first check in get relies on.
     */
    @SuppressLint("StaticFieldLeak")
    private volatile static WechatManager sInstance;
    /**
     * Written only by init; getContext returns null until init has run.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context sContext;

    private WechatManager() {

    }

    public static WechatManager get() {

        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (WechatManager.class) {
                if (sInstance == null) {
                    sInstance = new WechatManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * @return 是否支持小程序
     */
    public static boolean isSupportShareMiniProgram() {
        // Compares the installed app's support level with 0x25000001, the same threshold
        // shareMiniApp enforces before building a request.
        return (IWXAPIManager.get().getIWXAPI().getWXAppSupportAPI() >= 0x25000001);
    }

    /**
     * Initialize the WXManager.
     * Context should refer to the application context.
     *
     * @param ctx The context.
     */
    public void init(Context ctx) {
        sContext = ctx;
    }

    /**
     * @return The application context.
     */
    public Context getContext() {
        return sContext;
    }

    /**
     * 拉起小程序
     *
     * @param userName          小程序原始 id
     * @param path              小程序页面路径
     * @param miniprogramType   小程序版本, 0:正式版, 1:开发版, 2:体验版
     */
    public void launchMiniProgram(String userName, String path, int miniprogramType) {
        // Unlike sendReq, a missing app here returns silently without notifying any listener.
        if (!IWXAPIManager.get().getIWXAPI().isWXAppInstalled()) {
            return ;
        }

        com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram.Req req = new com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;         // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        req.miniprogramType = miniprogramType;// 可选打开 开发版，体验版和正式版
        IWXAPIManager.get().getIWXAPI().sendReq(req);
    }

    /**
     * Checks run in order: a missing app reports 2001, then scene 2 on an app below 0x21020001
     * reports 2100; either returns false before any request is built.
     */
    private boolean sendReq(int wxScene, final WXMediaMessage data, String transaction) {
        if (!IWXAPIManager.get().getIWXAPI().isWXAppInstalled()) {
            ShareListenerManager.get().notifyError("wx_maia_share", "2001", "微信未安装");
            return false;
        }
        // Only platform scene 2, which becomes SDK scene 1 below, has this extra version
        // requirement.
        if ( wxScene == 2 && IWXAPIManager.get().getIWXAPI().getWXAppSupportAPI() < 0x21020001) {
            ShareListenerManager.get().notifyError("wx_maia_share", "2100", "当前微信版本不支持朋友圈");
            return false;
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = data;
        req.transaction = transaction;
        // 平台场景值 1~5 对应微信场景值 0~4
        if (wxScene == 1) {
            req.scene = 0;
        } else if (wxScene == 2) {
            req.scene = 1;
        } else if (wxScene == 3) {
            req.scene = 2;
        } else if (wxScene == 4) {
            req.scene = 3;
        } else if (wxScene == 5) {
            req.scene = 4;
        }

        // Success is reported as soon as the SDK's sendReq returns true, without waiting for any
        // later response; false reports 2000.
        boolean result = IWXAPIManager.get().getIWXAPI().sendReq(req);
        if (!result) {
            ShareListenerManager.get().notifyError("wx_maia_share", "2000", "微信分享内部错误");
        } else {
            ShareListenerManager.get().notifySuccess("wx_maia_share");
        }
        return result;
    }

    /**
     * 分享文字
     *
     * @param text
     */
    public void shareText(int wxScene, String title, String text) {
        WXTextObject textObject = new WXTextObject();
        // The same text serves as both the object's text and the message description.
        textObject.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.title = title;
        msg.description = text;
        sendReq(wxScene, msg, ShareUtils.buildShareTransaction("text"));
    }

    /**
     * 分享图片
     *
     * @param bitmap 图片
     */
    public void shareImage(int wxScene, Bitmap thumb, String bitmap) {
        WXImageObject imageObject = new WXImageObject();
        // Passes the path string itself to the SDK instead of loading the image into memory.
        imageObject.imagePath = bitmap;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        // Only this path overload tolerates a null thumbnail, leaving the message without one; the
        // bitmap overload checks its thumbnail unconditionally.
        if (thumb != null) {
            boolean flag = ShareUtils.thumbSizeIsAllow(thumb);
            if (flag) {
                msg.setThumbImage(thumb);
            } else {
                // An oversized thumbnail is replaced by BitmapUtils.onCompressPicQuality(thumb,
                // 32); image and web shares use 32, audio and video 64, mini programs 128.
                Bitmap thumbNew = BitmapUtils.onCompressPicQuality(thumb, 32);
                msg.setThumbImage(thumbNew);
            }
        }

        sendReq(wxScene, msg, ShareUtils.buildShareTransaction("image"));
    }

    /**
     * 分享图片
     *
     * @param bitmap 图片
     */
    public void shareImage(int wxScene, Bitmap thumb, Bitmap bitmap) {
        // The full image is replaced by the result of BitmapUtils.imgCompress(bitmap, 25600)
        // before being embedded, so the bitmap sent differs from the one the caller measured.
        bitmap = BitmapUtils.imgCompress(bitmap, 25600);

        WXImageObject imageObject = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        boolean flag = ShareUtils.thumbSizeIsAllow(thumb);
        if (flag) {
            msg.setThumbImage(thumb);
        } else {
            Bitmap thumbNew = BitmapUtils.onCompressPicQuality(thumb, 32);
            msg.setThumbImage(thumbNew);
        }

        sendReq(wxScene, msg, ShareUtils.buildShareTransaction("image"));
    }

    /**
     * 分享音频
     *
     * @param thumb        所缩略图的bitmap
     * @param title        音乐名字
     * @param description  所代表歌手
     * @param musicUrl     分享音频领流的URL地址 、
     * @param musicDataUrl 分享音频的数据URL地址
     */
    public void shareAudio(int wxScene, String title, String description, Bitmap thumb, String musicUrl, String musicDataUrl) {
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = musicUrl;
        music.musicDataUrl = musicDataUrl;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;
        msg.title = title;
        msg.description = description;

        // Audio and video use the two-argument size check with 1, pairing with 64 for
        // recompression, while image and web use the one-argument check.
        boolean flag = ShareUtils.thumbSizeIsAllow(thumb, 1);
        if (flag) {
            msg.setThumbImage(thumb);
        } else {
            Bitmap thumbNew = BitmapUtils.onCompressPicQuality(thumb, 64);
            msg.setThumbImage(thumbNew);
        }

        sendReq(wxScene, msg, ShareUtils.buildShareTransaction("audio"));
    }

    /**
     * 分享视频
     *
     * @param thumb       缩略图的bitmap
     * @param title       视频名字
     * @param description 视频主体描述
     * @param videoUrl    视频网页位置Url地址
     */
    public void shareVideo(int wxScene, String title, String description, Bitmap thumb, String videoUrl) {
        WXVideoObject video = new WXVideoObject();
        video.videoUrl = videoUrl;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = video;
        msg.title = title;
        msg.description = description;

        boolean flag = ShareUtils.thumbSizeIsAllow(thumb, 1);
        if (flag) {
            msg.setThumbImage(thumb);
        } else {
            Bitmap thumbNew = BitmapUtils.onCompressPicQuality(thumb, 64);
            msg.setThumbImage(thumbNew);
        }

        sendReq(wxScene, msg, ShareUtils.buildShareTransaction("video"));
    }

    /**
     * 分享url
     *
     * @param thumb       所缩略图的Bitmap
     * @param title       分享标题名字
     * @param description 分享标题主题描述
     * @param webpageUrl  跳转的URL
     */
    public void shareWeb(int wxScene, String title, String description, Bitmap thumb, String webpageUrl) {
        // The page URL goes into the constructor; title, description and thumbnail complete the
        // card.
        WXWebpageObject webPage = new WXWebpageObject(webpageUrl);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webPage;
        msg.title = title;
        msg.description = description;

        boolean flag = ShareUtils.thumbSizeIsAllow(thumb);
        if (flag) {
            msg.setThumbImage(thumb);
        } else {
            Bitmap thumbNew = BitmapUtils.onCompressPicQuality(thumb, 32);
            msg.setThumbImage(thumbNew);
        }

        sendReq(wxScene, msg, ShareUtils.buildShareTransaction("web"));
    }

    public void shareMiniApp(int wxScene, String title, String description, Bitmap thumb, String webpageUrl, String path, String userName) {
        // Defaults miniprogramType to 0 and withShareTicket to true.
        shareMiniApp(wxScene, title, description, thumb, webpageUrl, path, userName, 0, true);
    }

    public void shareMiniApp(int wxScene, String title, String description, Bitmap thumb, String webpageUrl, String path, String userName, int miniprogramType, boolean withShareTicket) {
        // The version check runs before any object is built and reports 2101, so older apps never
        // reach sendReq.
        if (IWXAPIManager.get().getIWXAPI().getWXAppSupportAPI() < 0x25000001) {
            ShareListenerManager.get().notifyError("wx_maia_share", "2101", "当前微信版本不支持小程序");
            return;
        }
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = webpageUrl;
        miniProgramObj.userName = userName;
        miniProgramObj.path = path;
        miniProgramObj.withShareTicket = withShareTicket;
        miniProgramObj.miniprogramType = miniprogramType;
        // checkArgs is called for its side effects only; its result is discarded, and the request
        // is built whatever it returns.
        miniProgramObj.checkArgs();

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;
        msg.description = description;

        // Mini programs use the two-argument check with 0, pairing with 128 for recompression.
        boolean flag = ShareUtils.thumbSizeIsAllow(thumb, 0);
        if (flag) {
            msg.setThumbImage(thumb);
        } else {
            Bitmap thumbNew = BitmapUtils.onCompressPicQuality(thumb, 128);
            msg.setThumbImage(thumbNew);
        }

        sendReq(wxScene, msg, ShareUtils.buildShareTransaction("mini_app"));
    }

    public int getWXAppSupportAPI() {
        // Queries IWXAPIManager on every call, so the value reflects the app installed at that
        // moment.
        return IWXAPIManager.get().getIWXAPI().getWXAppSupportAPI();
    }

    public boolean hasInstalled() {
        return IWXAPIManager.get().getIWXAPI().isWXAppInstalled();
    }

    public boolean thumbSizeIsAllow(Bitmap thumb) {
        // Exposes the one-argument ShareUtils check that image and web shares use, letting callers
        // test a thumbnail before sharing.
        return ShareUtils.thumbSizeIsAllow(thumb);
    }
}
