// Stand-in for the iFlytek MSC SDK entry com.iflytek.cloud.SpeechUtility: keeps the app id and
// engine mode given as "key=value,key=value" so that SpeechRecognizer can be created.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechUtility {
    private static SpeechUtility sUtility;
    private final Map<String, String> params = new HashMap<>();

    private SpeechUtility(String param) {
        if (param != null) {
            for (String pair : param.split(",")) {
                int i = pair.indexOf('=');
                if (i > 0) {
                    params.put(pair.substring(0, i).trim(), pair.substring(i + 1).trim());
                }
            }
        }
    }

    public static synchronized SpeechUtility createUtility(Context context, String param) {
        sUtility = new SpeechUtility(param);
        return sUtility;
    }

    public static synchronized SpeechUtility getUtility() {
        return sUtility;
    }

    public String getParameter(String key) {
        return params.get(key);
    }
}
