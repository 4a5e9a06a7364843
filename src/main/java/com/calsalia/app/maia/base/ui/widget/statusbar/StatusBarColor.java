/*
 * Controls the status bar's background and icon shade across Android versions and some vendor
 * systems. setStatusBarColor first makes the bar transparent through transparencyBar, then either
 * paints it with a color or adds a status-bar-height view to the decor view, and reports whether
 * content is drawn under a translucent bar. setDarkMode and setLightMode switch the icon shade
 * through an API 23 flag and two reflective vendor paths, each doing nothing where unsupported.
 * setStatusBarColor resets the system UI visibility, which clears the API 23 light flag, so the
 * icon mode must be set after the color.
 */
package com.calsalia.app.maia.base.ui.widget.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;

import com.calsalia.app.maia.base.R;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.base.util.PhoneUtils;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarColor {

    public static boolean isTrans(@ColorInt int color) {
        // Translucent means an alpha byte below 255: 0x80FF0000 has alpha 128 and returns true,
        // while 0xFFFF0000 returns false.
        return Color.alpha(color) < 255;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void setDarkMode(Activity activity) {
        // false on every path means light icons: the vendor dark flags and the API 23
        // light-status-bar flag are cleared.
        setMIUIStatusBarDarkIcon(activity, false);
        setMeizuStatusBarDarkIcon(activity, false);
        setLightStatusBar(activity, false);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void setLightMode(Activity activity) {
        // true on every path asks for dark icons suited to a light bar.
        setMIUIStatusBarDarkIcon(activity, true);
        setMeizuStatusBarDarkIcon(activity, true);
        setLightStatusBar(activity, true);
    }

    /**
     * 6.0状态栏字体颜色
     */
    public static void setLightStatusBar(Activity activity, boolean dark) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // Reads the current flags so only the light-status-bar bit changes and layout flags
            // set elsewhere survive.
            int vis = decorView.getSystemUiVisibility();
            if (dark) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(vis);
        }
    }

    /**
     * 小米状态栏字体颜色
     */
    private static void setMIUIStatusBarDarkIcon(Activity activity, boolean dark) {
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask: with mask darkModeFlag, passing darkModeFlag
            // sets the bit and 0 clears it, leaving other extra flags untouched. Any failure, such
            // as the class not existing, is swallowed.
            extraFlagField.invoke(activity.getWindow(), dark ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception ignored) {
        }
    }

    /**
     * 魅族状态栏字体颜色
     */
    private static void setMeizuStatusBarDarkIcon(Activity activity, boolean dark) {
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class
                    .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class
                    .getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // The bit is a static field, read with a null receiver; meizuFlags is an instance
            // field of this window's attributes.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            meizuFlags.setInt(lp, value);
            // Changing the attributes object has no effect until it is handed back to the window.
            activity.getWindow().setAttributes(lp);
        } catch (Exception ignored) {
        }
    }

    /**
     * 设置状态栏颜色
     *
     * @param activity 需要设置的页面
     * @param color    颜色
     * @return 状态栏颜色是否透明
     */
    public static boolean setStatusBarColor(final Activity activity, @ColorInt int color) {
        return setStatusBarColor(activity, color, false);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void transparencyBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // On API 21 and up the translucent flag is cleared so the bar color set next applies,
            // content is laid out beneath the bar, and the bar is drawn fully transparent; API 19
            // and 20 only get the translucent flag.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 设置状态栏颜色
     *
     * @param color                颜色资源、颜色值或背景资源
     * @param isLoadBackgroundPart 非颜色资源时，是否按颜色值处理（否则作为背景资源添加到状态栏区域）
     * @return 状态栏颜色是否透明
     */
    public static boolean setStatusBarColor(final Activity activity, @ColorInt int color, boolean isLoadBackgroundPart) {
        // Below API 21 nothing is changed and false is returned.
        boolean res = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Runs first so the bar starts transparent; each branch below then replaces the
            // visibility flags it set.
            transparencyBar(activity);
            boolean isColorRes = PhoneUtils.isColorRes(activity, color);
            LogUtils.i("isColorRes|" + isColorRes + "|isColor|" + isLoadBackgroundPart);
            // A resource id is resolved to its color; a translucent result keeps content under the
            // bar with LAYOUT_FULLSCREEN and returns true, an opaque one clears all visibility
            // flags and returns false.
            if (isColorRes) {
                color = ContextCompat.getColor(activity, color);
                window.setStatusBarColor(color);
                if (isTrans(color)) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    res = true;
                } else {
                    window.getDecorView().setSystemUiVisibility(0);
                    res = false;
                }
            } else {
                // When the value is not a color resource and isLoadBackgroundPart is true, it is
                // used as a literal color under the same rule, so 0x80000000 returns true.
                if (isLoadBackgroundPart) {
                    window.setStatusBarColor(color);
                    if (isTrans(color)) {
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                        res = true;
                    } else {
                        window.getDecorView().setSystemUiVisibility(0);
                        res = false;
                    }
                } else {
                    try {
                        View decor = window.getDecorView();
                        // Otherwise the value is a background resource for a status-bar-height
                        // view added to the decor view; an earlier view with the same id is
                        // removed first so repeated calls do not stack views. This path always
                        // returns false and only logs errors.
                        if (decor instanceof ViewGroup && PhoneUtils.getStatusBarHeight() > 0) {
                            View oldView = decor.findViewById(R.id.id_status_bar_content);
                            if (oldView != null && oldView.getParent() == decor) {
                                ((ViewGroup) decor).removeView(oldView);
                            }
                            View statusBarView = new View(decor.getContext());
                            statusBarView.setId(R.id.id_status_bar_content);
                            statusBarView.setBackgroundResource(color);
                            statusBarView.setLayoutParams(new LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, PhoneUtils.getStatusBarHeight()));
                            ((ViewGroup) window.getDecorView()).addView(statusBarView);
                        }
                        window.getDecorView().setSystemUiVisibility(0);
                    } catch (Exception e) {
                        LogUtils.e(e.getMessage());
                    }
                    res = false;
                }
            }
            // 取消内容根视图的 fitsSystemWindows，并重新分发 insets
            ViewGroup viewGroup = (ViewGroup) window.findViewById(android.R.id.content);
            // Runs after every branch, so the content root no longer pads itself for the status
            // bar.
            if (viewGroup != null && viewGroup.getChildCount() > 0) {
                View contentChild = viewGroup.getChildAt(0);
                if (contentChild != null) {
                    contentChild.setFitsSystemWindows(false);
                    ViewCompat.requestApplyInsets(contentChild);
                }
            }
        }
        return res;
    }
}
