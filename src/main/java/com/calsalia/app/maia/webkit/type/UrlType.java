/*
 * Classifies a URL, given as a string or a Uri, by parsing it as a BridgeLocalOfflineModel and
 * taking that model's type. Input that does not parse falls back to OTHER. Each constant carries a
 * display name.
 */
package com.calsalia.app.maia.webkit.type;

import android.net.Uri;

import com.calsalia.app.maia.webkit.offline.BridgeLocalOfflineModel;

public enum UrlType {

    OTHER("其它"),
    FAST_APP("快应用"),
    MINI_APP("小程序"),
    MINI_APP_JS("小程序公共JS");

    private String name;

    UrlType(String name) {
        this.name = name;
    }

    public static UrlType typeOfUrl(String url) {
        BridgeLocalOfflineModel offlineModel = BridgeLocalOfflineModel.parse(url);
        // A null parse result means the address is not an offline-package URL, so it counts as
        // OTHER.
        if (offlineModel == null)
            return UrlType.OTHER;
        else
            return offlineModel.getUrlType();
    }

    public static UrlType typeOfUrl(Uri uri) {
        BridgeLocalOfflineModel offlineModel = BridgeLocalOfflineModel.parse(uri);
        if (offlineModel == null)
            return UrlType.OTHER;
        else
            return offlineModel.getUrlType();
    }

    public String getName() {
        return name;
    }
}
