/*
 * Implements the app's sharing service, registered with ARouter under the route path, by
 * forwarding each call to a ShareInterface created in init. Callers must run init with a non-null
 * context first, because every share and install check goes through that instance. The direct
 * share methods turn a ShareModel's category, or their own explicit arguments, into one
 * ShareInterface call. The showShare overloads instead open a ShareDialog, which makes its own
 * ShareAction and shares when a channel is tapped. App registration goes to separate manager
 * singletons and leaves share untouched.
 */
package com.calsalia.app.maia.share;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalia.app.maia.base.biz.service.ShareService;
import com.calsalia.app.maia.base.entity.OnShareListener;
import com.calsalia.app.maia.base.entity.ShareModel;
import com.calsalia.app.maia.share.interfaces.ShareInterface;
import com.calsalia.app.maia.share.ui.ShareDialog;
import com.calsalia.app.maia.share.ww.manager.IWWAPIManager;
import com.calsalia.app.maia.share.wx.manager.IWXAPIManager;

import java.util.List;

@Route(path = "/maia_share/service/share")
public class ShareServiceImpl implements ShareService {
    private ShareInterface share;

    @Override
    public void init(Context context) {
        // A null context skips all setup and leaves share null, so every later share call depends
        // on a non-null context here.
        if (context != null) {
            ShareConfigs.init(context);
            share = new ShareAction();
        }
    }

    @Override
    public boolean isInstallApp(int platType, OnShareListener listener) {
        // The listener hears exactly one of success or notInstalled, matching the returned value.
        // A null listener gets only the return value.
        boolean res = share.isInstallApp(platType);
        if (res) {
            if (listener != null) listener.success();
        } else {
            if (listener != null) listener.notInstalled();
        }
        return res;
    }

    @Override
    public void registerWWApp(Context context, String corpId, String agentId, String secret) {
        IWWAPIManager.get().registerApp(context, corpId, agentId, secret);
    }

    @Override
    public void registerWxApp(Context context, String appId) {
        IWXAPIManager.get().registerApp(context, appId);
    }

    @Override
    public void share(ShareModel data, OnShareListener listener) {
        // Categories 3 and 4 both go through shareVideo. Any category outside 0 to 5 returns
        // without calling the listener. Mini programs take env and ticket from the model here.
        if (data.category == 0) {  //分享文本
            share.shareText(data.title, data.desc, data.platType, data.platScene, listener);
        } else if (data.category == 1) {   // 分享图片
            share.shareImage(data.title, data.thumb, data.platType, data.platScene, listener, data.img);
        } else if (data.category == 2) {   // 分享网页
            share.shareWeb(data.title, data.thumb, data.desc, data.platType, data.platScene, listener, data.url);
        } else if (data.category == 3 || data.category == 4) {   // 分享音视频
            share.shareVideo(data.title, data.thumb, data.desc, data.platType, data.platScene, listener, data.url);
        } else if (data.category == 5) {   // 分享小程序
            share.shareMiniApp(data.title, data.desc, data.thumb, data.pagePath, data.miniId, data.platType, data.platScene, data.env, data.ticket, listener, data.url);
        }
    }

    @Override
    public void shareAudio(String title, String description, Bitmap thumbImg, String audioUrl, int shareType, int platScene, OnShareListener listener) {
        // Audio reuses the video path, with the audio address in the URL slot.
        share.shareVideo(title, thumbImg, description, shareType, platScene, listener, audioUrl);
    }

    @Override
    public void shareImage(String title, Bitmap thumbImg, Bitmap image, int shareType, int platScene, OnShareListener listener) {
        // ShareInterface takes the full image last, after the listener.
        share.shareImage(title, thumbImg, shareType, platScene, listener, image);
    }

    @Override
    public void shareMiniApp(String title, String description, Bitmap thumbImg, String path, String miniId, int shareType, int platScene, String webpageUrl, OnShareListener listener) {
        // Fixes env to 0 and ticket to true. Use share(ShareModel) to pass other values.
        share.shareMiniApp(title, description, thumbImg, path, miniId, shareType, platScene, 0, true, listener, webpageUrl);
    }

    @Override
    public void shareText(String title, String content, int shareType, int platScene, OnShareListener listener) {
        share.shareText(title, content, shareType, platScene, listener);
    }

    @Override
    public void shareVideo(String title, String description, Bitmap thumbImg, String videoUrl, int shareType, int platScene, OnShareListener listener) {
        share.shareVideo(title, thumbImg, description, shareType, platScene, listener, videoUrl);
    }

    @Override
    public void shareWeb(String title, String description, Bitmap thumbImg, String webpageUrl, int shareType, int platScene, OnShareListener listener) {
        // Description and thumbnail swap places, because ShareInterface takes the thumbnail first.
        share.shareWeb(title, thumbImg, description, shareType, platScene, listener, webpageUrl);
    }

    @Override
    public void showShare(FragmentActivity activity, ShareModel data, OnShareListener listener) {
        // A null activity shows nothing and never calls the listener. The dialog is shown with an
        // empty tag.
        if (activity != null) {
            new ShareDialog().setData(data)
                    .setCallBack(listener)
                    .show(activity.getSupportFragmentManager(), "");
        }
    }

    @Override
    public void showShare(FragmentActivity activity, String title, List<Integer> channels, OnShareListener listener) {
        if (activity != null) {
            ShareModel data = new ShareModel();
            data.title = title;
            data.channels = channels;
            // dialogType 1 makes the dialog skip thumbnail loading and the share itself, so a tap
            // only reports position and channel type to the listener.
            data.dialogType = 1;
            new ShareDialog().setData(data)
                    .setCallBack(listener)
                    .show(activity.getSupportFragmentManager(), "");
        }
    }
}
