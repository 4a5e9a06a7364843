/*
 * Builds WWAPI SDK message objects for links, mini programs, text, video, files and images and
 * sends them through the shared IWWAPI handle. Each share method fills one message type and hands
 * it to sendReq. sendReq checks that the target app is installed, copies the host app's identity
 * onto the message, sends it, and reports the outcome to listeners under the "ww_maia_share" key.
 * The singleton depends on state set by IWWAPIManager.registerApp: the static context stored
 * through init and the IWWAPI handle. Shares must therefore come after registration.
 */
package com.calsalia.app.maia.share.ww.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;

import com.calsalia.app.maia.base.util.AppUtils;
import com.calsalia.app.maia.base.util.StringUtils;
import com.calsalia.app.maia.share.ShareListenerManager;
import com.calsalia.app.maia.share.util.BitmapUtils;
import com.calsalia.app.maia.share.util.ShareUtils;
import com.calsalia.app.maia.share.wx.manager.WechatManager;
import com.calsalia.app.maia.sharp.util.SharpUtils;
import com.tencent.wework.api.model.WWBaseMessage;
import com.tencent.wework.api.model.WWMediaFile;
import com.tencent.wework.api.model.WWMediaImage;
import com.tencent.wework.api.model.WWMediaLink;
import com.tencent.wework.api.model.WWMediaMessage;
import com.tencent.wework.api.model.WWMediaMiniProgram;
import com.tencent.wework.api.model.WWMediaText;
import com.tencent.wework.api.model.WWMediaVideo;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class WWorkManager {

    @SuppressLint("StaticFieldLeak")
    private static volatile WWorkManager sInstance;
    @SuppressLint("StaticFieldLeak")
    private static Context sContext;
    private WWorkManager(){

    }
    public static WWorkManager get(){
        if (sInstance == null) {
            synchronized (WWorkManager.class) {
                if (sInstance == null) {
                    sInstance = new WWorkManager();
                }
            }
        }
        return sInstance;
    }
    public void init(Context appContext) {
        sContext = appContext;
    }

    /**
     * 获取当前的应用上下文
     *
     * @return
     */
    public Context getContext() {
        return sContext;
    }

    /**
     * 获取当前企业微信版本支持的接口
     *
     * @return
     */
    public int getWXAppSupportAPI() {
        // Reads from IWWAPIManager's handle, so this throws a NullPointerException if registerApp
        // has not run. hasInstalled below has the same precondition.
        return IWWAPIManager.get().getIWWAPI().getWWAppSupportAPI();
    }

    /**
     * 判断企业微信客户端是否已安装
     *
     * @return
     */
    public boolean hasInstalled() {
        return IWWAPIManager.get().getIWWAPI().isWWAppInstalled();
    }

    /**
     * 分享网页
     *
     * @param title     标题
     * @param desc      描述
     * @param imgUrl    图片地址
     * @param webpageUrl 跳转的链接地址
     */
    public void shareWeb(String title, String desc, String imgUrl, String webpageUrl) {
        WWMediaLink webpage = new WWMediaLink();
        // This overload passes the thumbnail as a URL and skips the size check that the Bitmap
        // overload applies.
        webpage.thumbUrl = imgUrl;
        webpage.webpageUrl = webpageUrl;
        webpage.title = title;
        webpage.description = desc;
        sendReq(webpage);
    }

    /**
     * 分享网页
     *
     * @param title      标题
     * @param desc       描述
     * @param thumbImage 图片Bitmap
     * @param webpageUrl  跳转的链接地址
     */
    public void shareWeb(String title, String desc, Bitmap thumbImage, String webpageUrl) {
        WWMediaLink webpage = new WWMediaLink();
        if (thumbImage != null) {
            // A thumbnail that fails ShareUtils.thumbSizeIsAllow is recompressed toward 32 KB by
            // onCompressPicQuality. The same check-then-compress block repeats in shareVideo,
            // shareFile and both shareImage overloads.
            if (thumbSizeIsAllow(thumbImage)) {
                webpage.setThumbImage(thumbImage);
            } else {
                Bitmap bitmap = BitmapUtils.onCompressPicQuality(thumbImage, 32);
                webpage.setThumbImage(bitmap);
            }
        }
        webpage.webpageUrl = webpageUrl;
        webpage.title = title;
        webpage.description = desc;
        sendReq(webpage);
    }

    /**
     * 分享小程序
     *
     * @param title      标题
     * @param desc       描述
     * @param thumbImage 图片缩略图
     * @param pagePath  小程序页面路径
     */
    public void shareMiniApp(String title, String desc, Bitmap thumbImage, String webpageUrl, String pagePath, String userName) {
        WWMediaMiniProgram mini = new WWMediaMiniProgram();
        // Sends the schema stored by IWWAPIManager.registerApp, which is null if registration has
        // not happened.
        mini.schema = IWWAPIManager.get().getWwSchemaId();
        //自己小程序的原始id，必传
        mini.username = userName + "@app";
        mini.description = desc;
        mini.title = title;
        //跳转到小程序的具体页面path。
        mini.path = pagePath;
        // When the given URL is empty, webpageUrl is left at the message's default.
        if (!StringUtils.isEmpty(webpageUrl)) {
            mini.webpageUrl = webpageUrl;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap b = null;
        if (thumbImage != null) {
            // Unlike the other share methods, this one stores the thumbnail in hdImageData as JPEG
            // bytes at quality 85. It first runs imgCompress with a 128 * 1024 = 131,072 byte
            // target instead of going through setThumbImage and the 32 KB check.
            b = BitmapUtils.imgCompress(thumbImage, 128 * 1024);
            b.compress(Bitmap.CompressFormat.JPEG, 85, baos);
            mini.hdImageData = baos.toByteArray();
        }
        sendReq(mini);
    }

    /**
     * 分享文本
     *
     * @param title 标题
     * @param desc  描述
     */
    public void shareText(String title, String desc) {
        WWMediaMessage msg = new WWMediaText(desc);
        msg.title = title;
        sendReq(msg);
    }

    /**
     * 分享视频
     *
     * @param title      标题
     * @param desc       描述
     * @param thumbImage 视频缩略图
     * @param filePath   视频资源地址
     */
    public void shareVideo(String title, String desc, Bitmap thumbImage, String filePath) {
        WWMediaVideo mediaVideo = new WWMediaVideo();
        //缩略图Bitmap
        if (thumbImage != null) {
            if (thumbSizeIsAllow(thumbImage)) {
                mediaVideo.setThumbImage(thumbImage);
            } else {
                //超过32kb，压缩质量
                Bitmap bitmap = BitmapUtils.onCompressPicQuality(thumbImage, 32);
                mediaVideo.setThumbImage(bitmap);
            }
        }
        mediaVideo.title = title;
        mediaVideo.description = desc;
        // The name is the text after the last slash. "/sdcard/v/clip.mp4" has its last slash at
        // index 9 and length 18 > 10, so it gives "clip.mp4". "/sdcard/v/" has length 10, which is
        // not > 10, so it gives "". A path with no slash also gives "".
        mediaVideo.fileName = filePath.contains("/") && filePath.length() > filePath.lastIndexOf("/") + 1 ? filePath.substring(filePath.lastIndexOf("/") + 1) : "";
        //视频地址
        mediaVideo.filePath = filePath;
        sendReq(mediaVideo);
    }

    /**
     * 分享文件
     *
     * @param title      标题
     * @param desc       描述
     * @param thumbImage 文件缩略图
     * @param filePath   文件资源地址
     */
    public void shareFile(String title, String desc, Bitmap thumbImage, String filePath) {
        WWMediaFile mediaFile = new WWMediaFile();
        //缩略图Bitmap
        if (thumbImage != null) {
            if (thumbSizeIsAllow(thumbImage)) {
                mediaFile.setThumbImage(thumbImage);
            } else {
                //超过32kb，压缩质量
                Bitmap bitmap = BitmapUtils.onCompressPicQuality(thumbImage, 32);
                mediaFile.setThumbImage(bitmap);
            }
        }
        mediaFile.title = title;
        mediaFile.description = desc;
        // Same derivation as shareVideo, so a bare name with no slash, such as "report.pdf",
        // yields an empty fileName.
        mediaFile.fileName = filePath.contains("/") && filePath.length() > filePath.lastIndexOf("/") + 1 ? filePath.substring(filePath.lastIndexOf("/") + 1) : "";
        //文件地址
        mediaFile.filePath = filePath;
        sendReq(mediaFile);
    }

    /**
     * 分享图片
     *
     * @param thumbImage 图片缩略图
     * @param bitmap     图片
     */
    public void shareImage(Bitmap thumbImage, Bitmap bitmap) {
        // The full image goes in as a Bitmap through the constructor, and unlike the path overload
        // no fileName or filePath is set.
        WWMediaMessage msg = new WWMediaImage(bitmap);
        if(thumbImage!=null){
            if(thumbSizeIsAllow(thumbImage)){
                msg.setThumbImage(thumbImage);
            }else{
                //超过32kb，压缩质量
                Bitmap newBitmap = BitmapUtils.onCompressPicQuality(thumbImage, 32);
                msg.setThumbImage(newBitmap);
            }
        }
        sendReq(msg);
    }

    public void shareImage(Bitmap thumbImage, String bitmap) {
        //本地图片分享，bitmap 为图片在本地的存储路径
        WWMediaImage msg =new WWMediaImage();
        // The parameter named bitmap holds a file path here. The name is its last segment, derived
        // as in shareVideo, so "/a/b.png" gives "b.png".
        String fileName = bitmap.contains("/") && bitmap.length() > bitmap.lastIndexOf("/") + 1? bitmap.substring(bitmap.lastIndexOf("/") + 1):"";
        if(thumbImage!=null){
            if(thumbSizeIsAllow(thumbImage)){
                msg.setThumbImage(thumbImage);
            }else{
                //超过32kb，压缩质量
                Bitmap newBitmap = BitmapUtils.onCompressPicQuality(thumbImage, 32);
                msg.setThumbImage(newBitmap);
            }
        }
        msg.fileName = fileName;
        msg.filePath = bitmap;
        sendReq(msg);
    }

    public boolean thumbSizeIsAllow(Bitmap bitmap) {
        // Delegating to ShareUtils gives every message builder here the same thumbnail limit.
        return ShareUtils.thumbSizeIsAllow(bitmap);
    }
    /**
     * 发送请求到企业微信客户端
     *
     * @param baseMessage
     * @return
     */
    private boolean sendReq(WWBaseMessage baseMessage) {
        // Checking installation here makes each share report error code 2001 to listeners instead
        // of sending. It returns false before sContext is read.
        if (!IWWAPIManager.get().getIWWAPI().isWWAppInstalled()) {
            ShareListenerManager.get().notifyError("ww_maia_share","2001","企业微信未安装");
            return false;
        }
        // Every message carries the host package, its display name, and the app and agent ids
        // stored by IWWAPIManager.registerApp.
        baseMessage.appPkg = sContext.getPackageName();
        baseMessage.appName = AppUtils.getAppName(sContext);
        baseMessage.appId = IWWAPIManager.get().getWwAppId();
        baseMessage.agentId = IWWAPIManager.get().getWwAgentId();
        // The boolean from sendMessage decides the outcome. false notifies listeners with code
        // 2000 and records a share_internal_fail event with type "2"; true notifies success. Both
        // outcomes use the "ww_maia_share" key.
        boolean result = IWWAPIManager.get().getIWWAPI().sendMessage(baseMessage);
        if (!result) {
            ShareListenerManager.get().notifyError("ww_maia_share","2000","企业微信分享内部错误");
            Map<String, Object> map = new HashMap<>();
            map.put("type", "2");
            map.put("code", "2000");
            map.put("errmsg", "企业微信分享内部错误");
            // The event is written with WechatManager's context rather than sContext.
            SharpUtils.writeEventVersion(WechatManager.get().getContext(), "share_internal_fail", map);
        } else {
            ShareListenerManager.get().notifySuccess("ww_maia_share");
        }
        // The public share methods that call this return void, so the result is visible only
        // inside this class.
        return result;
    }
}
