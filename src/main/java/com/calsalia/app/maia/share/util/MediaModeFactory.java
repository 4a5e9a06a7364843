/*
 * Builds the share item for one MediaMode from a flat list of arguments, using only the ones that
 * mode needs. An ImageMedia is built first from the title, text, extra, image URLs, thumbnail and
 * share image. It is returned as-is for IMAGE and wrapped inside the WEB, VIDEO and MINI_APP
 * items. env and ticket reach only the mini-program item.
 */
package com.calsalia.app.maia.share.util;

import android.graphics.Bitmap;

import com.calsalia.app.maia.share.model.BaseMedia;
import com.calsalia.app.maia.share.model.ImageMedia;
import com.calsalia.app.maia.share.model.MiniAppMedia;
import com.calsalia.app.maia.share.model.TextMedia;
import com.calsalia.app.maia.share.model.VideoMedia;
import com.calsalia.app.maia.share.model.WebMedia;

import java.util.List;

/**
 * 按分享类型组装分享内容
 */
public class MediaModeFactory {

    public static BaseMedia getMedia(BaseMedia.MediaMode mode, String title, String text, String extra, String url,
                                     List<String> imageUrl, Bitmap thumb, Bitmap shareImg, String pagePath,
                                     String miniAppId, int env, boolean ticket) {
        // No mode, no item.
        if (mode == null) {
            return null;
        }
        // Shared by the IMAGE, WEB, VIDEO and MINI_APP branches below.
        ImageMedia imageMedia = new ImageMedia(title, text, extra, imageUrl, thumb, shareImg);
        switch (mode) {
            case TEXT:
                return new TextMedia(title, text, extra);
            case IMAGE:
                return imageMedia;
            case WEB:
                return new WebMedia(title, text, extra, url, imageMedia);
            case VIDEO:
                return new VideoMedia(title, text, url, extra, imageMedia);
            case MINI_APP:
                return new MiniAppMedia(title, text, extra, url, imageMedia, pagePath, miniAppId, env, ticket);
            // Any mode without its own case gives null, the same result as a null mode.
            default:
                return null;
        }
    }
}
