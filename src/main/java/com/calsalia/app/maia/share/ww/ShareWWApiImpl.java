/*
 * Adapts the app's generic share interface to the WW share channel by unpacking each media model
 * and forwarding its fields to the WWorkManager singleton, which builds and sends the SDK message.
 * onCreate must run before any share or hasInstalled call. Results reach listeners registered
 * through setShareListener under the "ww_maia_share" key, which is the key WWorkManager uses when
 * it reports success or failure. Only images are size-checked here; the other media types are
 * forwarded as they are.
 */
package com.calsalia.app.maia.share.ww;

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
import com.calsalia.app.maia.share.ww.manager.WWorkManager;

import java.io.ByteArrayOutputStream;

public class ShareWWApiImpl implements IShareApi {

    private final String TAG = ShareWWApiImpl.class.getSimpleName();
    //32kb
    private static final int THUMB_LIMIT_SIZE = 32 * 1024;
    //10M
    private static final int IMAGE_LIMIT_SIZE = 10 * 1024 * 1024;
    /**
     * Set in onCreate to the process-wide WWorkManager instance, so every ShareWWApiImpl shares
     * the same manager.
     */
    private WWorkManager wwManager;

    @Override
    public void setSharePlatformScene(int sharePlatformScene) {

    }

    @Override
    public boolean hasInstalled() {
        return wwManager.hasInstalled();
    }

    @Override
    public void onCreate(Context context) {
        // Until this runs wwManager is null and every share or hasInstalled call throws.
        wwManager = WWorkManager.get();
    }

    @Override
    public void setShareListener(ShareListener callback) {
        // The key must match the one WWorkManager.sendReq passes to notifySuccess and notifyError,
        // or this listener never hears results.
        ShareListenerManager.get().addListener("ww_maia_share", callback);
    }

    @Override
    public void shareText(TextMedia media) {
         wwManager.shareText(media.getTitle(), media.getText());
    }

    @Override
    public void shareImage(ImageMedia media) {
        // A path list takes precedence over a Bitmap, which is read only when the list is empty.
        // If the list is empty and the Bitmap is null, the call does nothing and no listener is
        // notified.
        if (!media.getImageUrl().isEmpty()){
            //图片路径，只取第一张
            if (imageIsAllow(media.getImageUrl().get(0))) {
                wwManager.shareImage(media.getThumb(), media.getImageUrl().get(0));
            } else {
                LogUtils.d("图片超过了10mb限制");
            }
        }else {
            //Bitmap图片
            if (media.getImg() != null) {
                if (imageIsAllow(media.getImg())) {
                    wwManager.shareImage(media.getThumb(), media.getImg());
                } else {
                    LogUtils.e("图片超过了10mb限制");
                }
            }
        }
    }

    private boolean imageIsAllow(String path) {
        long imgSize = ShareUtils.getFileSize(path);
        // The limit is 10 * 1024 * 1024 = 10,485,760 bytes and is inclusive, so a file of exactly
        // that size is still shared.
        return imgSize <= IMAGE_LIMIT_SIZE;
    }

    private boolean imageIsAllow(Bitmap bitmap) {
        // 按JPEG质量85压缩后计算大小
        ByteArrayOutputStream imageOutputStream = new ByteArrayOutputStream();
        // The check measures the JPEG-encoded bytes rather than the bitmap's pixel buffer, so
        // every Bitmap share pays for a full encode before anything is sent.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, imageOutputStream);
        byte[] imageDatas = imageOutputStream.toByteArray();
        return imageDatas.length <= IMAGE_LIMIT_SIZE;
    }

    @Override
    public void shareAudio(AudioMedia media) {

    }

    @Override
    public void shareVideo(VideoMedia media) {
        // The thumbnail is read from the nested image media, so getImgMedia() must be non-null for
        // any video share.
        wwManager.shareVideo(media.getTitle(), media.getText(),
                media.getImgMedia().getThumb(), media.getVideoUrl());
    }

    @Override
    public void shareWeb(WebMedia media) {
        wwManager.shareWeb(media.getTitle(),media.getText(), media.getImageMedia().getThumb(),media.getUrl());

    }

    @Override
    public void shareMiniApp(MiniAppMedia media) {
        // getMiniAppId is passed as the userName argument, to which WWorkManager appends "@app".
        wwManager.shareMiniApp(media.getTitle(),media.getText(),media.getImageMedia().getThumb(),media.getUrl(),
                media.getPagePath(),media.getMiniAppId());
    }

    @Override
    public void clear() {

    }
}
