/*
 * Builds an empty 200 WebResourceResponse carrying CORS allow headers that echo the origin of the
 * given URL, so a WebView request such as a CORS preflight can be answered locally.
 */
package com.calsalia.app.maia.webkit.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.webkit.WebResourceResponse;

import com.calsalia.app.maia.base.util.LogUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class OptionsAllowResponseUtils {
    /**
     * Formats in US English and GMT (set in the static block below), giving an HTTP-style date
     * without a zone suffix; build appends " GMT".
     */
    public static final SimpleDateFormat formatter = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss", Locale.US);

    static {
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static WebResourceResponse build(final String url) {
        final Date date = new Date();
        final String str = formatter.format(date);
        androidx.collection.ArrayMap<String, String> responseHeaders = new androidx.collection.ArrayMap<>();
        try {
            URI requestURL = new URI(url);
            final String ret = requestURL.getScheme() + "://" + requestURL.getAuthority();
            responseHeaders = new androidx.collection.ArrayMap<String, String>() {{
                put("Connection", "keep-alive");
                put("Content-Type", "text/plain");
                put("Content-Length", "0");
                put("Date", str + " GMT");
                put("Access-Control-Allow-Credentials", "true");
                put("Access-Control-Allow-Headers", "x-gaia-api-key, content-type, access-control-request-headers, access-control-request-method, SESSIONID");
                put("Access-Control-Allow-Methods", "GET, POST, DELETE, PUT, OPTIONS");
                put("Access-Control-Allow-Origin", ret);
            }};

        } catch (URISyntaxException e) {
            // For an unparsable URL the headers map stays empty, and a 200 response with no
            // headers is still returned.
            LogUtils.e(e);
        }

        LogUtils.d(responseHeaders.toString());
        // The body stream is null, so the response has no content, matching Content-Length 0.
        return new WebResourceResponse("text/plain", "UTF-8", 200, "OK", responseHeaders,
                null);
    }
}
