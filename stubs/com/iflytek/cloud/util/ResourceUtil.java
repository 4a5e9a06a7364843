// Stand-in for the iFlytek MSC SDK helper com.iflytek.cloud.util.ResourceUtil: builds the
// "fo|path" resource locator string that the engine reads for offline resources.
package com.iflytek.cloud.util;

import android.content.Context;

public class ResourceUtil {
    public enum RESOURCE_TYPE {
        assets, res, path
    }

    public static String generateResourcePath(Context context, RESOURCE_TYPE type, String path) {
        if (type == RESOURCE_TYPE.path) {
            return "fo|" + path;
        }
        return "fo|" + path + "|" + type.name();
    }
}
