/*
 * Abstract web page screen built on the titled base. onCreate inflates the web layout into the
 * container, clears the title, finds the views and applies web settings. It then loads either the
 * url from getLocalPagePath or, when that is empty, the HTML from getHtmlPageData. The chrome
 * client moves the progress bar and forwards non-empty page titles to onWebViewTitleChanged. The
 * page client switches between the web view and an empty view when a page finishes or the main
 * frame fails, and tapping the empty view reloads the failing url. Back presses step through the
 * web history before the screen closes.
 */
package com.calsalia.app.maia.core.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calsalia.app.maia.core.R;
import com.calsalia.app.maia.core.common.web.MyWebChromeClient;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

/**
 * 独立的Webview页面，需要继承使用
 */
@NBSInstrumented
public abstract class WebViewActivity extends TitleActivity {

    private ProgressBar pbLoading;
    private TextView tvEmptyView;
    /**
     * Read by loadData when it builds the clients; by default the bar is shown.
     */
    private boolean isProgressBarShow = true;
    public WebView webView;
    private MyWebChromeClient webChromeClient;
    private boolean isSuccess = false;
    /**
     * Set by showLoadUrlErrorHint and read and cleared by the next onPageFinished, so a later load
     * starts without the error mark.
     */
    private boolean isError = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The super call installs the title frame and the content container that the next line
        // fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maia_core_activity_webview);
        // Clears the app name set by the base class, so the bar stays blank until the page reports
        // a title.
        setTitleText("");
        initViews();
        initSettings();
        // loadData runs last because it needs the views from initViews and the applied settings;
        // any subclass fields it reads through getLocalPagePath or getHtmlPageData must be set
        // before this onCreate runs.
        loadData();
    }

    private void initViews() {
        webView = findViewById(R.id.webview);
        pbLoading = findViewById(R.id.pb_loading);
        tvEmptyView = findViewById(R.id.tv_empty_view);
    }

    /**
     * Only has an effect when called before loadData, which reads the flag once.
     */
    public void setProgressBarShow(boolean isProgressBarShow) {
        this.isProgressBarShow = isProgressBarShow;
    }

    public WebView getWebView() {
        return webView;
    }

    public void initSettings() {
        WebSettings settings = webView.getSettings();

        // With no HTTP cache, every load goes to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);

        // The wide viewport together with overview mode lays the page out at its declared width
        // and zooms out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Mixed-content mode exists from API 21; in compatibility mode the web view decides per
        // resource type whether to load insecure content on a secure page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            /* 允许MixContent */
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Subclasses override this to supply a url; the empty default makes loadData use
     * getHtmlPageData instead.
     */
    public String getLocalPagePath() {
        return "";
    }

    public String getHtmlPageData() {
        return "";
    }


    public void loadData() {
        // The clients are set either way; the setting, as it is now, only hides the progress bar.
        final boolean showProgress = isProgressBarShow;
        pbLoading.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        webChromeClient = new MyWebChromeClient(this, webView) {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // Progress runs from 0 to 100 and is shown on the bar even while the bar is
                // hidden.
                pbLoading.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                if (!TextUtils.isEmpty(title)) {
                    // The empty check is made on the title argument, but webView.getTitle() is
                    // what gets forwarded.
                    WebViewActivity.this.onWebViewTitleChanged(webView, webView.getTitle());
                }
            }
        };
        webView.setWebChromeClient(webChromeClient);


        NBSWebViewClient nbsWebViewClient = new NBSWebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bar is hidden on every finish; the branch below then decides which view is
                // visible.
                pbLoading.setVisibility(View.GONE);
                // For example, when a main-frame failure has called showLoadUrlErrorHint before
                // this finish, isError is true, so the web view stays hidden and the flag is
                // cleared for the next load.
                if (!isError) {
                    isSuccess = true;
                    pbLoading.setVisibility(View.GONE);
                    tvEmptyView.setVisibility(View.GONE);
                    view.setVisibility(View.VISIBLE);
                } else {
                    isError = false;
                    pbLoading.setVisibility(View.GONE);
                    tvEmptyView.setVisibility(View.VISIBLE);
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // showProgress was captured when loadData ran, so each page start, including link
                // navigation, shows the bar only if it was enabled then.
                if (showProgress) {
                    pbLoading.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
                // On API 23 and up, the request-based overload's default implementation can
                // forward main-frame errors to this one, so the early return keeps the hint from
                // being handled twice.
                super.onReceivedError(view, errorCode, description, failingUrl);
                // 6.0 及以上由 WebResourceRequest 版本的回调处理
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                showLoadUrlErrorHint(view, failingUrl);
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Subresource failures such as a missing image are ignored; only a main-frame
                // failure replaces the page with the empty view.
                if (request.isForMainFrame()) {
                    showLoadUrlErrorHint(view, request.getUrl().toString());
                }
            }
        };
        NBSWebLoadInstrument.setWebViewClient(webView, nbsWebViewClient);

        // A non-empty path is loaded as a url; otherwise the HTML string is loaded with an empty
        // base url, utf-8 encoding and an empty history url.
        if (!TextUtils.isEmpty(getLocalPagePath())) {
            webView.loadUrl(getLocalPagePath());
        } else {
            webView.loadDataWithBaseURL("", getHtmlPageData(), "text/html", "utf-8", "");
        }
    }

    private void showLoadUrlErrorHint(WebView view, final String failingUrl) {
        // Hides the web view and shows the empty view at once; the finish callback later keeps the
        // same state and clears isError.
        isError = true;
        isSuccess = false;
        tvEmptyView.setVisibility(View.VISIBLE);
        view.setVisibility(View.GONE);
        // Tapping the empty view hides it and reloads the url that failed; the web view becomes
        // visible again only through onPageFinished.
        tvEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                tvEmptyView.setVisibility(View.GONE);
                webView.loadUrl(failingUrl);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        tvEmptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                tvEmptyView.setVisibility(View.GONE);
                webView.loadUrl(failingUrl);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the web view's history, and only at the first page does the
        // screen close.
        doBack();
    }

    private void doBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chrome client is created in loadData, so it is null until that has run.
        if (webChromeClient != null) {
            webChromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 获取页面 title
     */
    public abstract String getActivityTitle();

    /**
     * 收到页面标题时触发
     */
    public abstract void onWebViewTitleChanged(WebView view, String title);

}
