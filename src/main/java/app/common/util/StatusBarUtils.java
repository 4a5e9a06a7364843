/*
 * Colors the status bar or makes it transparent with a dark mask, choosing by API level. From
 * Lollipop the window's own status bar color is set after blendColor darkens it; on KitKat a
 * translucent bar is paired with a plain View of status-bar height added to the decor view and
 * found again by id on later calls. The transparent path draws content under the bar, lays a black
 * mask of the given alpha over the content view, and pushes a header view down by the bar height
 * once.
 */
package app.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.res2.ViewIds;

public class StatusBarUtils {

    public static void applyStatusBarAlpha(Window window, int alpha){
        // not safe
        ViewGroup decorViewGroup = window.findViewById(android.R.id.content);
        // The mask is found by its id so repeated calls recolor one view instead of stacking new
        // ones; a GONE mask is shown again.
        View maskView = decorViewGroup.findViewById(maskViewId);
        if(maskView != null){
            if(maskView.getVisibility() == View.GONE){
                maskView.setVisibility(View.VISIBLE);
            }
            // alpha runs 0 to 255 over black, so 128 gives roughly half-opaque black.
            maskView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        } else{
            decorViewGroup.addView(StatusBarUtils.createAlphaStatusBarView(window.getContext(), alpha));
        }
    }

    /**
     * 设置普通状态栏
     */
    public static View createStatusBarView(Activity activity, int color, int alpha) {
        // 绘制一个和状态栏一样高的矩形
        View statusBarView = new View(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(activity));
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(StatusBarUtils.blendColor(color, alpha));
        // This id is how setStatusBarColor finds the view again on KitKat.
        statusBarView.setId(statusBarViewId);
        return statusBarView;
    }

    /**
     * 设置透明状态栏时候
     */
    public static View createAlphaStatusBarView(Context context, int alpha) {
        // 绘制一个和状态栏一样高的矩形
        View statusBarView = new View(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(context));
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(Color.argb(alpha, 0, 0, 0));
        statusBarView.setId(maskViewId);
        return statusBarView;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // If the platform had no such dimen, getIdentifier would return 0 and
        // getDimensionPixelSize would throw Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    public static final int statusBarViewId = ViewIds.STATUS_BAR_VIEW_ID;
    public static final int maskViewId = ViewIds.MASK_VIEW_ID;

    /**
     * 普通状态栏设置
     */
    public static void setStatusBarColor(Activity activity, int statusColor, int alpha) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor only takes effect with system bar backgrounds drawn and the
            // translucent flag cleared.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            window.setStatusBarColor(blendColor(statusColor, alpha));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            ViewGroup decorViewGroup = (ViewGroup) window.getDecorView();
            View statusBarView = decorViewGroup.findViewById(statusBarViewId);
            if (statusBarView != null) {
                if (statusBarView.getVisibility() == View.GONE) {
                    statusBarView.setVisibility(View.VISIBLE);
                }
                statusBarView.setBackgroundColor(blendColor(statusColor, alpha));
            } else {
                decorViewGroup.addView(createStatusBarView(activity, statusColor, alpha));
            }

            // Root children are padded for the system windows so content starts below the inserted
            // bar view.
            setRootFitsSystemWindows(activity);
        }
    }

    public static void setRootFitsSystemWindows(Activity activity) {
        ViewGroup rootWrapper = activity.findViewById(android.R.id.content);
        int rootViewCount = rootWrapper.getChildCount();
        for (int i = 0; i < rootViewCount; ++i) {
            View rootView = rootWrapper.getChildAt(i);
            if (rootView instanceof ViewGroup) {
                rootView.setFitsSystemWindows(true);
                ((ViewGroup)rootView).setClipToPadding(true);
            }
        }
    }

    public static int blendColor(int color, int alpha) {
        // Alpha zero returns the color untouched, its own alpha byte included; any other alpha
        // yields a fully opaque result.
        if (alpha == 0) return color;
        // Each channel is scaled toward black by alpha/255 and rounded: red 200, green 100, blue
        // 50 with alpha 51 gives a = 0.8 and channels 160, 80, 40, so 0xFFA05028; alpha 255 gives
        // black.
        float a = 1 - alpha / 255f;
        int red = color >> 16 & 0xFF;
        int green = color >> 8 & 0xFF;
        int blue = color & 0xFF;
        red = (int) (red * a + 0.5);
        green = (int) (green * a + 0.5);
        blue = (int) (blue * a + 0.5);
        return 0xFF << 24 | (red << 16) | (green << 8) | blue;
    }

    /**
     * 设置透明状态栏
     */
    public static void setTransparentStatusBar(Activity activity, int alpha, View headerView) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || window == null) {
            return;
        }

        // The window is made transparent first, then the mask covers the bar area and the header
        // is moved below it.
        StatusBarUtils.makeStatusBarTransparent(window);
        StatusBarUtils.applyStatusBarAlpha(window, alpha);
        addStatusBarMarginTop(window, headerView);
    }

    public static void addStatusBarMarginTop(Window window, View headerView) {
        if (headerView != null) {
            // tag -123 marks that the top margin was already added
            Object hasApplied = headerView.getTag(-123);

            if (hasApplied != null && (boolean)hasApplied) {
                return;
            }

            // The header's layout params must be MarginLayoutParams or this cast throws
            // ClassCastException.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) headerView.getLayoutParams();
            // The bar height adds to the existing top margin, so 8 px plus a 72 px bar gives 80
            // px.
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin + getStatusBarHeight(window.getContext()),
                    layoutParams.rightMargin, layoutParams.bottomMargin);
            headerView.setTag(-123, true);
        }

    }

    /**
     * make status bar transparent
     */
    public static void makeStatusBarTransparent(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.TRANSPARENT);
            // LAYOUT_FULLSCREEN lets content draw beneath the now transparent bar, and
            // LAYOUT_STABLE keeps the reported insets steady.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            );
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat cannot set a bar color, so the translucent flag is used instead.
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 设置透明背景的状态栏(字体黑色，状态栏透明)
     */
    public static void setStatusBarLightMode(final Activity context) {
        Window window = context.getWindow();
        if (window == null) {
            return;
        }
        applyLightModeWindow(window);
    }

    public static void applyLightModeWindow(Window window) {
        // Below Android M nothing changes, since the light status bar flag does not exist there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            applyLightModeApi23(window);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void applyLightModeApi23(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // The light flag is ORed into the current visibility flags so ones set earlier, such as
        // the layout flags from makeStatusBarTransparent, survive.
        int flags = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
