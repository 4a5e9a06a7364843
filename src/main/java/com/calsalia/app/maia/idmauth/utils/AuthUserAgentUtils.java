/*
 * Builds the IDM-User-Agent header value from the common params of CommonUtils plus the SDK name
 * and version. Each pair is written as key=value followed by a semicolon, in the map's iteration
 * order.
 */
package com.calsalia.app.maia.idmauth.utils;

import com.calsalia.app.maia.core.util.CommonUtils;

import java.util.Iterator;
import java.util.Map;

public class AuthUserAgentUtils {

    public static String getUserAgent() {
        StringBuilder stringBuilder = new StringBuilder();
        Map<String, String> headers = CommonUtils.commonParamsMap();
        // Put into the map returned by CommonUtils, so a common param with the same key is
        // replaced.
        headers.put("maiaAuthSDKName", "idmsdk");
        headers.put("maiaAuthSDKVersion", "3.0.0.4");
        if (null != headers) {
            Iterator iterator = headers.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                stringBuilder.append(entry.getKey() + "=" + entry.getValue() + ";");
            }
        }
        return stringBuilder.toString();
    }
}
