/*
 * Contract for one share platform: a context handed in through onCreate, an install check, a
 * result listener and a scene number, then one share method for each media kind. clear releases
 * what the implementation holds. The media models passed in carry the title, text and extra
 * parameters plus the content for each kind.
 */
package com.calsalia.app.maia.share.interfaces;

import android.content.Context;

import com.calsalia.app.maia.share.model.AudioMedia;
import com.calsalia.app.maia.share.model.ImageMedia;
import com.calsalia.app.maia.share.model.MiniAppMedia;
import com.calsalia.app.maia.share.model.TextMedia;
import com.calsalia.app.maia.share.model.VideoMedia;
import com.calsalia.app.maia.share.model.WebMedia;

/**
 * 单个分享平台（微信、企业微信）的实现
 */
public interface IShareApi {
    void onCreate(Context context);

    boolean hasInstalled();

    void setShareListener(ShareListener listener);

    void setSharePlatformScene(int sharePlatformScene);

    void shareText(TextMedia media);

    void shareImage(ImageMedia media);

    void shareAudio(AudioMedia media);

    void shareVideo(VideoMedia media);

    void shareWeb(WebMedia media);

    void shareMiniApp(MiniAppMedia media);

    void clear();
}
