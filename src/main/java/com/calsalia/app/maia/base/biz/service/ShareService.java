/*
 * An ARouter provider for sharing. registerWxApp and registerWWApp set up the apps with their ids.
 * share and the shareX methods send one kind of content straight to a platform and scene.
 * showShare opens a share panel in a FragmentActivity. Every call reports to an OnShareListener.
 */
package com.calsalia.app.maia.base.biz.service;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.calsalia.app.maia.base.entity.OnShareListener;
import com.calsalia.app.maia.base.entity.ShareModel;

import java.util.List;

/**
 * 分享服务（微信、企业微信、分享面板），经 ARouter 查找
 */
public interface ShareService extends IProvider {

    /**
     * Returns a boolean and also takes a listener, so the result can come back through
     * OnShareListener too.
     */
    boolean isInstallApp(int platType, OnShareListener listener);

    /**
     * Takes a corp id, agent id and secret; the WeChat variant below takes only an app id.
     */
    void registerWWApp(Context context, String corpId, String agentId, String secret);

    void registerWxApp(Context context, String appId);

    void share(ShareModel data, OnShareListener listener);

    /**
     * The shareX methods all take a title, a shareType and platScene int pair, and a listener;
     * they differ in the content they carry.
     */
    void shareAudio(String title, String description, Bitmap thumbImg, String audioUrl, int shareType, int platScene, OnShareListener listener);

    void shareImage(String title, Bitmap thumbImg, Bitmap image, int shareType, int platScene, OnShareListener listener);

    /**
     * The mini-app form also takes a webpageUrl alongside the mini-app path and id.
     */
    void shareMiniApp(String title, String description, Bitmap thumbImg, String path, String miniId, int shareType, int platScene, String webpageUrl, OnShareListener listener);

    void shareText(String title, String content, int shareType, int platScene, OnShareListener listener);

    void shareVideo(String title, String description, Bitmap thumbImg, String videoUrl, int shareType, int platScene, OnShareListener listener);

    void shareWeb(String title, String description, Bitmap thumbImg, String webpageUrl, int shareType, int platScene, OnShareListener listener);

    void showShare(FragmentActivity activity, ShareModel data, OnShareListener listener);

    /**
     * Channels are passed as Integer platform codes, so the panel can be limited to the listed
     * platforms.
     */
    void showShare(FragmentActivity activity, String title, List<Integer> channels, OnShareListener listener);
}
