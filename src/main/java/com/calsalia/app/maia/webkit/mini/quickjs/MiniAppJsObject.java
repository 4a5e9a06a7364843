/*
 * Bridges native calls made from mini-app scripts running in QuickJS to the JS bridge handlers of
 * the foreground page. invoke queues each URL on one lazily created single-thread executor, so
 * calls are handled one at a time in submission order, and a call still waiting for a page holds
 * back the ones behind it. On that thread the URL is parsed into a Message. The top activity is
 * then polled until a resumed BaseJsBridgeActivity shows a resumed JsBridgeFragment, whose web
 * view supplies the handlers keyed by URI host. After dispatch, a MiniAppStatistics bridge event
 * is written with the QuickJS source value.
 */
package com.calsalia.app.maia.webkit.mini.quickjs;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.calsalia.app.maia.base.common.provider.TopActivityProvider;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.webkit.BridgeWebView;
import com.calsalia.app.maia.webkit.BridgeX5WebView;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.common.MaiaWebViewProvider;
import com.calsalia.app.maia.webkit.mini.statistics.MiniAppStatistics;
import com.calsalia.app.maia.webkit.ui.activity.BaseJsBridgeActivity;
import com.calsalia.app.maia.webkit.ui.fragment.JsBridgeFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * description: 小程序js的原生接口定义类
 */
public class MiniAppJsObject {
    /**
     * Created on first use by getExecutorService and shared by every invoke on this instance.
     */
    private ExecutorService mExecutorService;

    //TODO 这里未对内存泄露进行处理
    public ExecutorService getExecutorService() {
        if (mExecutorService == null) {
            mExecutorService = Executors.newSingleThreadExecutor();
        }
        return mExecutorService;
    }

    //实现调用native方法
    @JavascriptInterface
    public void invoke(final String url) {
        // Returns at once; the parsing, waiting and dispatch below all run on the executor thread,
        // so the handler is called on that thread and not on the script's calling thread.
        getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                // Null or empty input is dropped without a log entry.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                Fragment maiaFragment = null;
                Uri uri = null;
                try {
                    // The parsed URI gets an extra callJsBridgeSource=2 query parameter. That URI
                    // feeds the scheme, host, path, fragment and query map below, while the
                    // Message url keeps the caller's string unchanged.
                    uri = Uri.parse(url);
                    uri = uri.buildUpon().appendQueryParameter(MiniAppStatistics.CALL_JS_BRIDGE_SOURCE, MiniAppStatistics.CALL_JS_BRIDGE_FROM_QUICKJS).build();
                } catch (Exception e) {
                }

                // uri stays null only if Uri.parse itself threw; if only the append failed, the
                // parsed URI without the extra parameter is used.
                if (uri == null) {
                    return;
                }

                LogUtils.d("quickjs invoke: " + url);

                Message message = new Message();
                if (!TextUtils.isEmpty(url)) {
                    message.setUrl(url);
                    // The ID joins the URL with the current epoch milliseconds, so repeated calls
                    // of the same URL get different IDs unless they fall in the same millisecond.
                    message.setMessageID(url + System.currentTimeMillis());
                }
                // Each URI part is copied only when non-empty; otherwise that Message field is
                // left unset.
                if (!TextUtils.isEmpty(uri.getScheme()) && uri.getScheme() != null) {
                    message.setProtocol(uri.getScheme());
                }
                if (!TextUtils.isEmpty(uri.getHost()) && uri.getHost() != null) {
                    message.setHost(uri.getHost());
                }
                if (!TextUtils.isEmpty(uri.getPath()) && uri.getPath() != null) {
                    message.setPath(uri.getPath());
                }
                if (!TextUtils.isEmpty(uri.getFragment()) && uri.getFragment() != null) {
                    message.setFragment(uri.getFragment());
                }
                message.setInvokeFromQuickJs(true);

                //request params[Map]
                HashMap queryMap = new HashMap();
                // Builds a plain map of every named query parameter, skipping empty names and
                // taking getQueryParameter's first value for a repeated key. For example, a URL
                // with query t=1 ends with the map {t=1, callJsBridgeSource=2}.
                Set<String> paramSet = uri.getQueryParameterNames();
                for (String key : paramSet) {
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    queryMap.put(key, uri.getQueryParameter(key));
                }
                message.setQueryMap(queryMap);

                //等待前台的JsBridgeFragment处于RESUMED状态后再分发
                while (true) {
                    // Polls every 200 ms until dispatch. The only exit from the loop is the break
                    // after the handler call, so each of these leads to another wait: a top
                    // activity that is not a BaseJsBridgeActivity, an activity that is not
                    // resumed, an empty fragment list, or a fragment that is not resumed.
                    Activity topActivity = TopActivityProvider.getInstance().getTopActivity();
                    if (topActivity instanceof BaseJsBridgeActivity) {
                        BaseJsBridgeActivity baseJsBridgeActivity = (BaseJsBridgeActivity) topActivity;

                        // Both the activity and, below, the first JsBridgeFragment in the fragment
                        // list must be RESUMED, so the handler runs only against a page in the
                        // foreground.
                        if (baseJsBridgeActivity.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                            //直接取fragment
                            final List<Fragment> fragmentList = baseJsBridgeActivity.getSupportFragmentManager().getFragments();
                            if (fragmentList.isEmpty()) {
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                continue;
                            }

                            //遍历fragment
                            for (int i = 0; i < fragmentList.size(); i++) {
                                Fragment fragment = fragmentList.get(i);
                                if (fragment instanceof JsBridgeFragment) {
                                    maiaFragment = fragment;
                                    break;
                                }
                            }

                            if (maiaFragment != null && maiaFragment.getLifecycle().getCurrentState() == Lifecycle.State.RESUMED) {
                                //最终处理执行
                                final Map<String, IBridgehandler> ibridgehandlerMap = new HashMap<>();
                                // Collects the QuickJS handlers of whichever bridge web view type
                                // the provider detects for the fragment's web view. The map is
                                // local, so it is rebuilt on every dispatch.
                                MaiaWebViewProvider.getInstance().detect(((JsBridgeFragment) maiaFragment).getWebView(), new MaiaWebViewProvider.DetectInterceptAdapter() {
                                    @Override
                                    public void onDetect(BridgeWebView bridgeWebView) {
                                        ibridgehandlerMap.putAll(bridgeWebView.getQuickJsHandlers());
                                    }

                                    @Override
                                    public void onDetect(BridgeX5WebView bridgeX5WebView) {
                                        ibridgehandlerMap.putAll(bridgeX5WebView.getQuickJsHandlers());
                                    }
                                });
                                // The handler is chosen by the URI host. A host with no registered
                                // handler drops the message silently, though the statistics event
                                // below is still written.
                                IBridgehandler ibridgehandler = ibridgehandlerMap.get(uri.getHost());
                                if (ibridgehandler != null) {
                                    ibridgehandler.handler(message);
                                }
                                // Reports the fragment's app key, web type and URL rather than
                                // anything taken from the invoked URL.
                                MiniAppStatistics.miniAppJSBridge(((JsBridgeFragment) maiaFragment).getAppkey(), ((JsBridgeFragment) maiaFragment).getWebType(), MiniAppStatistics.CALL_JS_BRIDGE_FROM_QUICKJS, ((JsBridgeFragment) maiaFragment).getStartSource(), ((JsBridgeFragment) maiaFragment).getUrl());
                                break;
                            } else {
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Writes script log text to the Android log at info level under the lifecycle.log tag.
     */
    @JavascriptInterface
    public void log(String msg) {
        Log.i("lifecycle.log", msg);
    }

}
