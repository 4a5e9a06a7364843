/*
 * Adapts the generic IShareApi contract to WechatManager: each share method unpacks a media model
 * and forwards its fields, together with the stored scene, to the matching WechatManager call.
 * onCreate must run first, because every share call and hasInstalled use the manager it fetches.
 * The scene stays as set until clear resets it, and listeners registered here are filed under the
 * key WechatManager uses to report results.
 */
package com.calsalia.app.maia.share.wx;

import android.content.Context;
import android.graphics.Bitmap;

import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.share.ShareListenerManager;
import com.calsalia.app.maia.share.interfaces.IShareApi;
import com.calsalia.app.maia.share.interfaces.ShareListener;
import com.calsalia.app.maia.share.model.AudioMedia;
import com.calsalia.app.maia.share.model.ImageMedia;
import com.calsalia.app.maia.share.model.MiniAppMedia;
import com.calsalia.app.maia.share.model.TextMedia;
import com.calsalia.app.maia.share.model.VideoMedia;
import com.calsalia.app.maia.share.model.WebMedia;
import com.calsalia.app.maia.share.util.ShareUtils;
import com.calsalia.app.maia.share.wx.manager.WechatManager;

import java.io.ByteArrayOutputStream;

public class ShareWXApiImpl implements IShareApi {

    private final String TAG = ShareWXApiImpl.class.getSimpleName();

    private WechatManager wechatManager;

    /**
     * Platform scene passed unchanged to every share call; WechatManager only maps 1 to 5, so the
     * 0 left by clear or by default matches none of them.
     */
    private int scene;

    private static final String MSG_SHARE_PREFIX_KEY = "wx_maia_share";

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; an image larger than this is not shared at all.
     */
    private static final int IMAGE_LIMIT_SIZE = 10 * 1024 * 1024;

    private static final int THUMB_LIMIT_SIZE = 32 * 1024;

    @Override
    public void clear() {
        scene = 0;
    }

    @Override
    public void onCreate(Context context) {
        wechatManager = WechatManager.get();
    }

    @Override
    public void setShareListener(ShareListener listener) {
        // The key must equal the literal WechatManager passes to notifySuccess and notifyError, or
        // this listener would never receive those results.
        ShareListenerManager.get().addListener(MSG_SHARE_PREFIX_KEY, listener);
    }

    @Override
    public void setSharePlatformScene(int shareScene) {
        this.scene = shareScene;
    }

    @Override
    public void shareAudio(AudioMedia audio) {
        wechatManager.shareAudio(scene, audio.getTitle(), audio.getText(), audio.getImageMedia().getThumb(), audio.getMusicUrl(), audio.getUrl());
    }

    @Override
    public void shareImage(ImageMedia imageMedia) {
        // A non-empty URL list takes priority over the bitmap, and only its first entry is checked
        // and shared; with an empty list and a null bitmap nothing is sent and no listener is
        // notified.
        if (!imageMedia.getImageUrl().isEmpty()) {
            boolean imageIsAllow = imageIsAllow(imageMedia.getImageUrl().get(0));
            if (imageIsAllow) {
                wechatManager.shareImage(scene, imageMedia.getThumb(), imageMedia.getImageUrl().get(0));
            } else {
                // An oversized image is only logged, so listeners get neither success nor error.
                LogUtils.d("图片超过了10mb限制");
            }
        } else if (imageMedia.getImg() != null) {
            boolean imageIsAllow = imageIsAllow(imageMedia.getImg());
            if (imageIsAllow) {
                wechatManager.shareImage(scene, imageMedia.getThumb(), imageMedia.getImg());
            } else {
                LogUtils.e("图片超过了10mb限制");
            }
        }
    }

    @Override
    public void shareMiniApp(MiniAppMedia miniApp) {
        // The mini app id fills WechatManager's userName, while env and ticket fill the program
        // type and share-ticket flag of the nine-argument overload.
        wechatManager.shareMiniApp(scene, miniApp.getTitle(), miniApp.getText(), miniApp.getImageMedia().getThumb(), miniApp.getUrl(), miniApp.getPagePath(), miniApp.getMiniAppId(), miniApp.getEnv(), miniApp.getTicket());
    }

    @Override
    public void shareText(TextMedia text) {
        wechatManager.shareText(scene, text.getTitle(), text.getText());
    }

    @Override
    public void shareVideo(VideoMedia video) {
        wechatManager.shareVideo(scene, video.getTitle(), video.getText(), video.getImgMedia().getThumb(), video.getVideoUrl());
    }

    @Override
    public void shareWeb(WebMedia web) {
        wechatManager.shareWeb(scene, web.getTitle(), web.getText(), web.getImageMedia().getThumb(), web.getUrl());
    }

    @Override
    public boolean hasInstalled() {
        return wechatManager.hasInstalled();
    }

    // 判断图片大小是否在允许范围以内
    private boolean imageIsAllow(String imgUrl) {
        // Compares the size ShareUtils reports for the path with the limit, so 12,582,912 bytes is
        // rejected while exactly 10,485,760 passes.
        long fileSize = ShareUtils.getFileSize(imgUrl);

        boolean imgIsAllow = fileSize <= IMAGE_LIMIT_SIZE;
        return imgIsAllow;
    }

    // 判断图片大小是否在允许范围以内
    private boolean imageIsAllow(Bitmap thumb) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // A bitmap has no file size, so it is measured by encoding it to JPEG at quality 85 in
        // memory and comparing the encoded length with the same limit.
        thumb.compress(Bitmap.CompressFormat.JPEG, 85, baos);
        byte[] result = baos.toByteArray();

        boolean imgIsAllow = result.length <= IMAGE_LIMIT_SIZE;
        return imgIsAllow;
    }

}
