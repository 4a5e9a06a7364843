/*
 * Dispatches a web view given through the IMaiaWebView interface to the listener callback for its
 * concrete class, BridgeWebView or BridgeX5WebView, so callers can use engine-specific calls
 * without casting themselves. The provider keeps no state, and one shared instance is reached
 * through getInstance. The intercept variant wraps that dispatch in before and after calls, and
 * the abstract adapter lets a listener override only the hooks it needs.
 */
package com.calsalia.app.maia.webkit.common;

import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.webkit.BridgeWebView;
import com.calsalia.app.maia.webkit.BridgeX5WebView;

public class MaiaWebViewProvider {

    /**
     * The holder class is loaded on the first call, so the single instance is created lazily and
     * once, by the class loader's initialisation rules.
     */
    public static MaiaWebViewProvider getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private MaiaWebViewProvider() {
    }

    public static class InstanceHolder {
        private static MaiaWebViewProvider INSTANCE = new MaiaWebViewProvider();
    }

    /**
     * A null listener ends the call at once; a null view, or a view of neither class, reaches no
     * onDetect.
     */
    public void detect(IMaiaWebView webView, DetectListener listener) {
        if (listener == null)
            return;
        if (webView instanceof BridgeWebView) {
            BridgeWebView x5WebView = (BridgeWebView) webView;
            listener.onDetect(x5WebView);
        } else if (webView instanceof BridgeX5WebView) {
            BridgeX5WebView bridgeWebView = (BridgeX5WebView) webView;
            listener.onDetect(bridgeWebView);
        }
    }

    /**
     * before and after run for any view, null or of another class included, even when no onDetect
     * fires.
     */
    public void detect(IMaiaWebView webView, DetectInterceptListener listener) {
        if (listener == null)
            return;
        listener.before(webView);
        if (webView instanceof BridgeWebView) {
            BridgeWebView x5WebView = (BridgeWebView) webView;
            listener.onDetect(x5WebView);
        } else if (webView instanceof BridgeX5WebView) {
            BridgeX5WebView bridgeWebView = (BridgeX5WebView) webView;
            listener.onDetect(bridgeWebView);
        }
        listener.after(webView);
    }

    public interface DetectListener {

        void onDetect(BridgeWebView webView);

        void onDetect(BridgeX5WebView bridgeWebView);

    }

    public interface DetectInterceptListener extends DetectListener {
        void before(IMaiaWebView webView);

        void after(IMaiaWebView webView);
    }

    public static abstract class DetectInterceptAdapter implements DetectInterceptListener {

        @Override
        public void onDetect(BridgeWebView webView) {

        }

        @Override
        public void onDetect(BridgeX5WebView bridgeWebView) {

        }

        @Override
        public void before(IMaiaWebView webView) {

        }

        @Override
        public void after(IMaiaWebView webView) {

        }
    }
}
