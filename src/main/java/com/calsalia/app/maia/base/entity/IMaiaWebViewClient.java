package com.calsalia.app.maia.base.entity;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * The web container's WebViewClient, for the system and the X5 engine alike.
 */
public interface IMaiaWebViewClient {
    void init(IMaiaWebView maiaWebView, FragmentActivity act, Fragment fragment, IPageProgress pageProgress,
              IFastAppCallback fastAppCallback, boolean dealHttpError, boolean isCusCors, boolean isFileScheme,
              boolean isInjectLoginJs);

    boolean onReloadByNewIntent(Intent intent);

    void release();
}
