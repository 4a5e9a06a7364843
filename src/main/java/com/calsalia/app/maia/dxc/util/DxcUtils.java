/*
 * Gives callers one static entry point for the dxc feature: every method forwards straight to the
 * matching DxcHelper static method, and the class holds no state of its own. The show,
 * showByAccount and showByPhone overloads differ only in how the user is identified and how many
 * layout margins they pass, while dismiss and bindDispatchTouchEvent pass through unchanged. Both
 * listeners are handed on as given, so however DxcHelper treats a null listener applies here too.
 */
package com.calsalia.app.maia.dxc.util;

import android.view.MotionEvent;

import com.calsalia.app.maia.dxc.helper.DxcHelper;
import com.calsalia.app.maia.dxc.listener.DxcCheckEvaluateListener;
import com.calsalia.app.maia.webkit.WebPageClosedListener;

public final class DxcUtils {

    /**
     * Private so the class is used only through its static methods.
     */
    private DxcUtils() {}

    /**
     * Hands the MotionEvent to DxcHelper untouched; any filtering or handling happens there.
     */
    public static void bindDispatchTouchEvent(MotionEvent event) {
        DxcHelper.bindDispatchTouchEvent(event);
    }

    /**
     * Forwards the close request with no arguments, so DxcHelper decides what is removed and how.
     */
    public static void dismiss() {
        DxcHelper.dismiss();
    }

    /**
     * Full form: marginRight and marginBottom are passed through as given. The shorter overloads
     * below omit them and leave the choice to DxcHelper.
     */
    public static void show(String appCode, String phone, String clientType, int marginRight, int marginBottom,
                            DxcCheckEvaluateListener dxcCheckEvaluateListener,
                            WebPageClosedListener webPageClosedListener) {
        DxcHelper.show(appCode, phone, clientType, marginRight, marginBottom, dxcCheckEvaluateListener, webPageClosedListener);
    }

    /**
     * Same as show, but the user is identified by a single account string instead of an account plus
     * phone; the first argument is the client type.
     */
    public static void showByAccount(String clientType, String account, int marginRight, int marginBottom,
                                     DxcCheckEvaluateListener dxcCheckEvaluateListener,
                                     WebPageClosedListener webPageClosedListener) {
        // Parameters arrive as clientType then account, but DxcHelper receives account first, so
        // swapping the two here would silently mix up the values.
        DxcHelper.showByAccount(account, clientType, marginRight, marginBottom, dxcCheckEvaluateListener, webPageClosedListener);
    }

    /**
     * Phone version of the full showByAccount: callers pass clientType first, and the call
     * reorders it so phone goes to DxcHelper first.
     */
    public static void showByPhone(String clientType, String phone, int marginRight, int marginBottom,
                                   DxcCheckEvaluateListener dxcCheckEvaluateListener,
                                   WebPageClosedListener webPageClosedListener) {
        DxcHelper.showByPhone(phone, clientType, marginRight, marginBottom, dxcCheckEvaluateListener, webPageClosedListener);
    }

    /**
     * Keeps appCode, phone and clientType but drops both margins, leaving their values to
     * DxcHelper.
     */
    public static void show(String appCode, String phone, String clientType,
                            DxcCheckEvaluateListener dxcCheckEvaluateListener,
                            WebPageClosedListener webPageClosedListener) {
        DxcHelper.show(appCode, phone, clientType, dxcCheckEvaluateListener, webPageClosedListener);
    }

    /**
     * Takes the bottom margin but no right margin. DxcHelper supplies the rest.
     */
    public static void showByAccount(String account, int marginBottom,
                                     DxcCheckEvaluateListener dxcCheckEvaluateListener,
                                     WebPageClosedListener webPageClosedListener) {
        DxcHelper.showByAccount(account, marginBottom, dxcCheckEvaluateListener, webPageClosedListener);
    }

    /**
     * Phone counterpart of the bottom-margin-only showByAccount; no client type is passed at this
     * level.
     */
    public static void showByPhone(String phone, int marginBottom,
                                   DxcCheckEvaluateListener dxcCheckEvaluateListener,
                                   WebPageClosedListener webPageClosedListener) {
        DxcHelper.showByPhone(phone, marginBottom, dxcCheckEvaluateListener, webPageClosedListener);
    }

    /**
     * Shortest form: no margin is passed.
     */
    public static void showByAccount(String account,
                                     DxcCheckEvaluateListener dxcCheckEvaluateListener,
                                     WebPageClosedListener webPageClosedListener) {
        DxcHelper.showByAccount(account, dxcCheckEvaluateListener, webPageClosedListener);
    }

    /**
     * Phone counterpart of the shortest showByAccount, passing neither margin nor client type.
     */
    public static void showByPhone(String phone,
                                   DxcCheckEvaluateListener dxcCheckEvaluateListener,
                                   WebPageClosedListener webPageClosedListener) {
        DxcHelper.showByPhone(phone, dxcCheckEvaluateListener, webPageClosedListener);
    }

}
