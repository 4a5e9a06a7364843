/*
 * No-op static defaults for the onSuccess and onStart methods of IMiniAppLaunchCallback, so
 * implementers get no effect unless they override them.
 */
package app.mobile.framework.web.defaults;

import com.calsalia.app.maia.webkit.IMiniAppLaunchCallback;

public final class MiniAppLaunchDefaults {
    public static void $default$onSuccess(IMiniAppLaunchCallback self) {}

    public static void $default$onStart(IMiniAppLaunchCallback self) {}
}
