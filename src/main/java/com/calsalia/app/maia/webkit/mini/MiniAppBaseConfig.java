package com.calsalia.app.maia.webkit.mini;

import com.calsalia.app.maia.base.util.StringUtils;

/**
 * The mini-app runtime version of this SDK, sent with update checks, and the check that a
 * package's JS library version (app.json libVersion) is one this runtime supports.
 */
public class MiniAppBaseConfig {

    private static final String MINI_APP_VERSION = "1.0.0";

    public static String getMiniAppVersion() {
        return MINI_APP_VERSION;
    }

    /**
     * A package is supported when its library version is not newer than this runtime (compared
     * part by part; an empty version is supported).
     */
    public static boolean checkVersionSupport(String libVersion) {
        if (StringUtils.isEmpty(libVersion)) {
            return true;
        }
        String[] lib = libVersion.split("\\.");
        String[] own = MINI_APP_VERSION.split("\\.");
        for (int i = 0; i < Math.max(lib.length, own.length); i++) {
            int l = i < lib.length ? parse(lib[i]) : 0;
            int o = i < own.length ? parse(own[i]) : 0;
            if (l != o) {
                return l < o;
            }
        }
        return true;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
