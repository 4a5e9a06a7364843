/*
 * Entry point for sharing by platform number and scene, with one method per content kind, each
 * reporting its outcome through the OnShareListener passed in. The two shareImage overloads differ
 * only in their last argument: a list of image URLs or a ready bitmap to share. The two
 * shareMiniApp overloads differ by the envVersion and ticket arguments that the longer one adds.
 * Thumbnails travel as Bitmaps beside the title and description.
 */
package com.calsalia.app.maia.share.interfaces;

import android.graphics.Bitmap;

import com.calsalia.app.maia.base.entity.OnShareListener;

import java.util.List;

/**
 * 分享动作：按平台编号（1 微信 2 企业微信 3 朋友圈 4 复制）分享各类内容
 */
public interface ShareInterface {
    /**
     * Takes the same platform numbers as the share methods.
     */
    boolean isInstallApp(int platform);

    void shareText(String title, String text, int platform, int platformScene, OnShareListener listener);

    void shareImage(String title, Bitmap thumbImg, int platform, int platformScene, OnShareListener listener, List<String> imgUrls);

    void shareImage(String title, Bitmap thumbImg, int platform, int platformScene, OnShareListener listener, Bitmap shareImg);

    void shareWeb(String title, Bitmap thumbImg, String description, int platform, int platformScene, OnShareListener listener, String url);

    void shareVideo(String title, Bitmap thumbImg, String description, int platform, int platformScene, OnShareListener listener, String url);

    void shareMiniApp(String title, String description, Bitmap thumbImg, String pagePath, String miniAppId,
                      int platform, int platformScene, OnShareListener listener, String url);

    void shareMiniApp(String title, String description, Bitmap thumbImg, String pagePath, String miniAppId,
                      int platform, int platformScene, int envVersion, boolean ticket, OnShareListener listener, String url);
}
