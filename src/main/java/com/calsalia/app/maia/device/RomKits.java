/*
 * Maps the maker string to a system name. It upper-cases the maker and tests substrings in a fixed
 * order, so "Huawei" and "HONOR" both give "EMUI". Makers not listed come back as the raw,
 * unchanged manufacturer string.
 */
package com.calsalia.app.maia.device;

import android.os.Build;

/**
 * The phone maker's system (ROM) name, from the maker.
 */
public class RomKits {

    private RomKits() {
    }

    public static String getName() {
        // Upper-casing makes the contains tests case-insensitive, and a null maker becomes empty,
        // so no branch matches.
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toUpperCase();
        if (manufacturer.contains("HUAWEI") || manufacturer.contains("HONOR")) {
            return "EMUI";
        } else if (manufacturer.contains("XIAOMI")) {
            return "MIUI";
        } else if (manufacturer.contains("OPPO") || manufacturer.contains("REALME")) {
            return "COLOROS";
        } else if (manufacturer.contains("VIVO")) {
            return "FUNTOUCH";
        } else if (manufacturer.contains("MEIZU")) {
            return "FLYME";
        } else if (manufacturer.contains("SAMSUNG")) {
            return "ONEUI";
        }
        // Returns the unmodified field, not the upper-cased copy used for matching.
        return Build.MANUFACTURER;
    }
}
