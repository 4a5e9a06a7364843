package com.calsalia.app.maia.dxc.util;

import android.view.MotionEvent;

import com.calsalia.app.maia.dxc.helper.DxcHelper;
import com.calsalia.app.maia.dxc.listener.DxcCheckEvaluateListener;
import com.calsalia.app.maia.webkit.WebPageClosedListener;

/**
 * Static facade with no state. Every method forwards its arguments unchanged to DxcHelper, so null
 * handling and defaults are whatever DxcHelper does.
 */
public final class DxcUtils {

    /**
     * Only static methods, so the class is never instantiated.
     */
    private DxcUtils() {}

    /**
     * Hands each touch event to DxcHelper unchanged. Nothing here filters or consumes it.
     */
    public static void bindDispatchTouchEvent(MotionEvent event) {
        DxcHelper.bindDispatchTouchEvent(event);
    }

    public static void dismiss() {
        DxcHelper.dismiss();
    }

    /**
     * Full form: marginRightDp and gravity are passed through as given. The shorter overloads
     * below omit them and leave the choice to DxcHelper.
     */
    public static void show(String eventId, String taskCode, String userName, int marginRightDp, int gravity,
                            DxcCheckEvaluateListener dxcCheckEvaluateListener,
                            WebPageClosedListener webPageClosedListener) {
        DxcHelper.show(eventId, taskCode, userName, marginRightDp, gravity, dxcCheckEvaluateListener, webPageClosedListener);
    }

    /**
     * Same as show, but the user is identified by a single account string instead of taskCode plus
     * userName.
     */
    public static void showByAccount(String eventId, String account, int marginRightDp, int gravity,
                                     DxcCheckEvaluateListener dxcCheckEvaluateListener,
                                     WebPageClosedListener webPageClosedListener) {
        DxcHelper.showByAccount(eventId, account, marginRightDp, gravity, dxcCheckEvaluateListener, webPageClosedListener);
    }

    public static void showByPhone(String eventId, String phone, int marginRightDp, int gravity,
                                   DxcCheckEvaluateListener dxcCheckEvaluateListener,
                                   WebPageClosedListener webPageClosedListener) {
        DxcHelper.showByPhone(eventId, phone, marginRightDp, gravity, dxcCheckEvaluateListener, webPageClosedListener);
    }

    public static void show(String eventId, String taskCode, String userName,
                            DxcCheckEvaluateListener dxcCheckEvaluateListener,
                            WebPageClosedListener webPageClosedListener) {
        DxcHelper.show(eventId, taskCode, userName, dxcCheckEvaluateListener, webPageClosedListener);
    }

    /**
     * Takes gravity but no margin and no account. DxcHelper supplies the rest.
     */
    public static void showByAccount(String eventId, int gravity,
                                     DxcCheckEvaluateListener dxcCheckEvaluateListener,
                                     WebPageClosedListener webPageClosedListener) {
        DxcHelper.showByAccount(eventId, gravity, dxcCheckEvaluateListener, webPageClosedListener);
    }

    public static void showByPhone(String eventId, int gravity,
                                   DxcCheckEvaluateListener dxcCheckEvaluateListener,
                                   WebPageClosedListener webPageClosedListener) {
        DxcHelper.showByPhone(eventId, gravity, dxcCheckEvaluateListener, webPageClosedListener);
    }

    /**
     * Shortest form: neither margin nor gravity is passed.
     */
    public static void showByAccount(String eventId,
                                     DxcCheckEvaluateListener dxcCheckEvaluateListener,
                                     WebPageClosedListener webPageClosedListener) {
        DxcHelper.showByAccount(eventId, dxcCheckEvaluateListener, webPageClosedListener);
    }

    public static void showByPhone(String eventId,
                                   DxcCheckEvaluateListener dxcCheckEvaluateListener,
                                   WebPageClosedListener webPageClosedListener) {
        DxcHelper.showByPhone(eventId, dxcCheckEvaluateListener, webPageClosedListener);
    }

}
