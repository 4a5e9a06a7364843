package com.calsalia.app.maia.base.entity;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

/**
 * The web container's WebChromeClient, for the system and the X5 engine alike.
 */
public interface IMaiaWebChromeClient {
    void init(IMaiaWebView maiaWebView, FragmentActivity activity, String appKey, IPageProgress progress,
              VideoPlayCallback videoPlayCallback);

    boolean onReloadByNewIntent(Intent intent);

    boolean isFullScreenVideo();

    void exitFullScreenVideo();

    void setInputPager(boolean isShowAudio);

    void onResult(int requestCode, int resultCode, Intent data);
}
