package lib.common.util;

/**
 * String helpers of the door records.
 */
public class StringUtil {

    /**
     * A device ssid as recorded: trimmed, upper case, no separators; null becomes "".
     */
    public static String formatSsid(String ssid) {
        if (ssid == null) {
            return "";
        }
        return ssid.trim().replace(":", "").replace("-", "").toUpperCase();
    }
}
