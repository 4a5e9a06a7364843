/*
 * Helpers shared by the web kit tests. start must run first in every test: it clears ARouter's
 * static state and registers the generated route tables before Maia starts and the web kit is
 * enabled. openPage and startNext turn a host's launch into a running activity. fragmentOf,
 * webViewOf and shadowWeb reach the page's WebView through its first fragment. request and
 * callFromJs hand URLs to the page's WebViewClient as a navigation from the page would.
 */
package com.calsalia.app.maia.webkit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.calsalia.app.maia.base.biz.service.JsBridgeService;
import com.calsalia.app.maia.base.common.http.WebKitConfig;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.biz.container.Maia;
import com.calsalia.app.maia.webkit.ui.fragment.JsBridgeFragment;
import com.tencent.mmkv.MMKV;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;

/**
 * Starts the web kit the way the program does (Maia.init, then enableWebKit) and opens pages
 * through JsBridgeService and their ARouter route.
 */
public final class WebkitTestSupport {
    private WebkitTestSupport() {
    }

    /**
     * The order matters: MMKV is initialised and ARouter reset and filled with routes before
     * Maia.init, and the service is looked up only after enableWebKit.
     */
    public static JsBridgeService start() {
        Application app = RuntimeEnvironment.getApplication();
        MMKV.initialize(app);
        resetRouter();
        registerRoutes();
        Maia.getInstance().init(app, false);
        WebKitConfig config = WebKitConfig.create();
        // The enableX5 switch is turned off before the config is passed to enableWebKit.
        config.enableX5 = false;
        Maia.getInstance().enableWebKit(config);
        return RouteProvider.getInstance().getService(JsBridgeService.class);
    }

    /** ARouter keeps its state in statics that outlive the previous test's application: start it afresh. */
    static void resetRouter() {
        try {
            // Both the public launcher and its internal class keep a hasInit static; clearing only
            // one would leave ARouter treating itself as already initialised.
            for (Class<?> c : new Class<?>[] {com.alibaba.android.arouter.launcher.ARouter.class,
                    Class.forName("com.alibaba.android.arouter.launcher._ARouter")}) {
                java.lang.reflect.Field hasInit = c.getDeclaredField("hasInit");
                hasInit.setAccessible(true);
                hasInit.set(null, false);
            }
            // Warehouse.clear empties the route tables left by the previous test's application.
            Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(null);
        } catch (Exception e) {
            // Any reflection failure fails the test at once instead of leaving the router half
            // reset.
            throw new IllegalStateException(e);
        }
    }

    /** Under Robolectric ARouter cannot scan dex files, so the generated tables are registered as its plugin does. */
    static void registerRoutes() {
        try {
            // register is private, so it is made accessible and then called with each table's
            // class name.
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            // Finds the generated routes package on the test class path, read as a directory of
            // class files.
            URL dir = WebkitTestSupport.class.getClassLoader().getResource("com/alibaba/android/arouter/routes");
            for (File f : new File(dir.toURI()).listFiles()) {
                String name = f.getName();
                // Only root, provider and interceptor tables are registered and group tables are
                // skipped, e.g. ARouter$$Root$$webkit.class becomes
                // com.alibaba.android.arouter.routes.ARouter$$Root$$webkit.
                if ((name.startsWith("ARouter$$Root$$") || name.startsWith("ARouter$$Providers$$")
                        || name.startsWith("ARouter$$Interceptors$$")) && !name.contains("$$Group")) {
                    register.invoke(null, "com.alibaba.android.arouter.routes." + name.replace(".class", ""));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens the URL from a host activity through the service and starts the screen it launched. */
    public static FragmentActivity openPage(JsBridgeService service, String url) {
        // A new host for each page, so getNextStartedActivity sees only this launch.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        service.openPage(host, url);
        return startNext(host);
    }

    /** Waits for the screen the host launched (ARouter runs its interceptors on a pool thread) and starts it. */
    public static FragmentActivity startNext(Activity host) {
        // Polls for up to ten seconds: idle the main looper, look for a launched intent, then
        // sleep 20 ms so work on the pool thread can post it.
        Intent started = null;
        long end = System.currentTimeMillis() + 10000;
        while (started == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(host).getNextStartedActivity();
            if (started == null) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag; the loop still runs until the intent appears or
                    // time is up.
                    Thread.currentThread().interrupt();
                }
            }
        }
        if (started == null) {
            throw new AssertionError("no page was started");
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, started).setup();
            // Idles once more so work the new screen posted during setup has run before it is
            // returned.
            shadowOf(Looper.getMainLooper()).idle();
            // The launched screen must be a FragmentActivity, or the cast throws
            // ClassCastException.
            return (FragmentActivity) controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsBridgeFragment fragmentOf(FragmentActivity page) {
        // The page's first fragment must be its JsBridgeFragment.
        return (JsBridgeFragment) page.getSupportFragmentManager().getFragments().get(0);
    }

    static WebView webViewOf(FragmentActivity page) {
        // The fragment's web view is a wrapper; its inner view is cast to the platform WebView so
        // the Robolectric shadow can reach it.
        return (WebView) fragmentOf(page).getWebView().getWebView();
    }

    public static ShadowWebView shadowWeb(FragmentActivity page) {
        return shadowOf(webViewOf(page));
    }

    static android.webkit.WebResourceRequest request(String url) {
        final android.net.Uri uri = android.net.Uri.parse(url);
        // Every call stands for a main-frame GET with a user gesture, no redirect and no headers.
        return new android.webkit.WebResourceRequest() {
            @Override public android.net.Uri getUrl() { return uri; }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
    }

    /** What a page does with a bridge URL: its WebViewClient takes the navigation. */
    public static boolean callFromJs(FragmentActivity page, String url) {
        WebView view = webViewOf(page);
        // The WebViewClient decides whether the bridge takes the URL; idling afterwards runs
        // posted handler work and callback evaluation before the result is returned.
        boolean handled = shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, request(url));
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }
}
