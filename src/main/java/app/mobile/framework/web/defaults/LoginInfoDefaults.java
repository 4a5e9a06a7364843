/*
 * Static default for ILoginInfo.getAuthCode: it ignores every argument and always returns false.
 */
package app.mobile.framework.web.defaults;

import com.calsalia.app.maia.webkit.ILoginInfo;

public final class LoginInfoDefaults {
    public static boolean $default$getAuthCode(ILoginInfo self, String channel, String bucode, String ext) {
        return false;
    }
}
