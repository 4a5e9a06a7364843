/*
 * Shows a web page whose url, title and bar options arrive as routing parameters, which are
 * injected into the annotated fields before the base class builds and loads the page. The base
 * class reads them back through getActivityTitle and getLocalPagePath. Each non-empty title that
 * the web view reports replaces the toolbar title.
 */
package com.calsalia.app.maia.core.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalia.app.maia.base.util.LogUtils;

/**
 * 通用的 Webview 页面，通过路由参数传入 url 和标题
 */
public class CommonWebviewActivity extends WebViewActivity {

    /**
     * 页面标题
     */
    @Autowired(name = "page_param_title")
    public String title;

    /**
     * 页面 url
     */
    @Autowired(name = "page_param_url")
    public String url;

    /**
     * 是否显示标题
     */
    @Autowired(name = "page_param_show_title")
    public boolean showTitle;

    /**
     * 是否显示加载进度条
     */
    @Autowired(name = "page_param_show_progress")
    public boolean showProgress;

    /**
     * 获取页面 title
     */
    @Override
    public String getActivityTitle() {
        return TextUtils.isEmpty(title) ? "" : title;
    }

    /**
     * 获取页面的地址
     */
    @Override
    public String getLocalPagePath() {
        return url;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection has to come before super.onCreate, because the base onCreate calls loadData,
        // which reads the url field through getLocalPagePath.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        LogUtils.i("url|" + url);

        setProgressBarShow(showProgress);
        if (showTitle) {
            showTitleBar();
        } else {
            hideTitleBar();
        }
    }

    /**
     * 收到页面标题时，显示 title
     */
    @Override
    public void onWebViewTitleChanged(WebView view, String title) {
        setTitleText(title);
    }
}
