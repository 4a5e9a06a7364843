// Stand-in for the Tingyun (networkbench) APM agent, which no registry here serves. Its bytecode
// instrumentation left these calls in the code; the tracing calls do nothing, the pass-throughs make the real call.
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class NBSWebLoadInstrument {
    public static void setWebViewClient(WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
    }
}
