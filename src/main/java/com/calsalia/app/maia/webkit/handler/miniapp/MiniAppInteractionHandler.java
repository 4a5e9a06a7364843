/*
 * Handles the "interaction" bridge calls from web pages: toasts, loading indicators, modal dialogs
 * and action sheets. handler dispatches on the message path to a show or hide method, and each of
 * those checks the query parameters, builds the UI and posts the showing step to the main thread
 * through MainThreadPostUtils. Results go back to JavaScript through requestJsMethod, which calls
 * the function named by the callback parameter and reads its invoke mode from the last handled
 * message. The web view and fragment are held weakly. When the lifecycle owner is destroyed,
 * destroy dismisses open UI and nulls these references, and posted work checks for that and then
 * does nothing.
 */
package com.calsalia.app.maia.webkit.handler.miniapp;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.core.util.CollectionUtils;
import com.calsalia.app.maia.core.util.MainThreadPostUtils;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.R;
import com.calsalia.app.maia.webkit.handler.TypeStatus;
import com.calsalia.app.maia.webkit.type.WebkitType;
import com.calsalia.app.maia.webkit.util.BridgeUtil;
import com.calsalia.app.maia.webkit.view.dialog.ActionSheet;
import com.calsalia.app.maia.webkit.view.dialog.DialogMiniApp;
import com.calsalia.app.maia.webkit.view.dialog.LongForDialog;
import com.calsalia.app.maia.webkit.view.dialog.Utils;
import com.calsalia.app.maia.webkit.view.dialog.listener.OnCancelListener;
import com.calsalia.app.maia.webkit.view.dialog.listener.OnClickListener;
import com.calsalia.app.maia.webkit.view.popupwindow.PopupWindowManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 显示用户反馈
 */
public class MiniAppInteractionHandler implements IBridgehandler {

    public final static String HANDLER_NAME = "interaction";
    private static final String PATH_SHOW_TOAST = "/showToast";//toast
    private static final String PATH_HIDE_TOAST = "/hideToast";
    private static final String PATH_SHOW_LOADING = "/showLoading";//loading
    private static final String PATH_HIDE_LOADING = "/hideLoading";
    private static final String PATH_SHOW_MODAL = "/showModal";//弹窗
    private static final String PATH_SHOW_ACTION_SHEET = "/showActionSheet";//showActionSheet
    public static final String PARAM_TITLE = "title";
    private static final String PARAM_CONTENT = "content";
    private static final String PARAM_SHOW_CANCEL = "showCancel";
    private static final String PARAM_CONFIRM_TEXT = "confirmText";
    private static final String PARAM_CONFIRM_COLOR = "confirmColor";
    private static final String PARAM_CANCEL_TEXT = "cancelText";
    private static final String PARAM_CANCEL_COLOR = "cancelColor";
    private static final String PARAM_EDITABLE = "editable";
    private static final String PARAM_ITEM_LIST = "itemList";
    private static final String PARAM_ITEM_COLOR = "itemColor";
    private final static String PARAM_ALERT_TEXT = "alertText";
    private static final String PARAM_CALLBACK = "callback";//回调

    private static final String PARAM_CALLBACK_CONFIRM = "confirm";
    private static final String PARAM_CALLBACK_CANCEL = "cancel";
    private static final String PARAM_CALLBACK_CONTENT = "content";
    private static final String PARAM_CALLBACK_TAP_INDEX = "tapIndex";
    private static final String PARAM_CALLBACK_ERR_MSG = "errMsg";

    /**
     * Upper bound on action sheet entries; showActionSheet rejects arrays with 0 items or with
     * more than 6.
     */
    private static final int MAX_ACTION_SHEET_ITEM_SIZE = 6;

    private String mAppkey;
    /**
     * Held weakly so the handler does not keep the page alive. destroy sets the field itself to
     * null, and the posted runnables read that as a "destroyed" flag.
     */
    private WeakReference<IMaiaWebView> mWebViewWeakReference;
    private WeakReference<Fragment> mFragmentWeakReference;
    /**
     * The shared PopupWindowManager instance, which shows and dismisses toast and loading popups
     * under the keys "toast" and "loading".
     */
    private PopupWindowManager mPopupWindowManager;
    /**
     * Only one dialog and one action sheet are tracked at a time; showing a new one dismisses the
     * tracked one first.
     */
    private DialogMiniApp mDialogMiniApp;
    private ActionSheet mActionSheet;
    /**
     * The most recent message passed to handler. requestJsMethod reads its QuickJs flag, so
     * replies sent later from button clicks use the flag of whichever message came last.
     */
    private Message mMessage;
    private WebkitType mWebkitType;

    public MiniAppInteractionHandler(IMaiaWebView webView, Fragment fragment, String appkey, WebkitType webkitType, LifecycleOwner lifecycleOwner) {
        mWebViewWeakReference = new WeakReference<>(webView);
        mFragmentWeakReference = new WeakReference<>(fragment);
        mPopupWindowManager = PopupWindowManager.getInstance();
        mAppkey = appkey;
        mWebkitType = webkitType;
        setLifecycleEventObserver(lifecycleOwner);
    }

    /**
     * Ties cleanup to the owner's lifecycle: only ON_DESTROY is acted on, and it runs destroy.
     */
    private void setLifecycleEventObserver(LifecycleOwner lifecycleOwner) {
        lifecycleOwner.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    destroy();
                }
            }
        });
    }

    private void dismissLoadingPopup() {
        if (mPopupWindowManager != null) {
            mPopupWindowManager.dismiss("loading");
        }
    }

    private void dismissToastPopup() {
        if (mPopupWindowManager != null) {
            mPopupWindowManager.dismiss("toast");
        }
    }

    /**
     * Hides the soft keyboard using the fragment view's window token. It returns early if either
     * weak reference has been cleared or if the input method is not active.
     */
    private void closeInputMethod() {
        if (mWebViewWeakReference.get() == null || mFragmentWeakReference.get() == null) {
            return;
        }
        Context context = mWebViewWeakReference.get().getContext();
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!inputMethodManager.isActive()) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(mFragmentWeakReference.get().getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Dismisses everything the handler opened and drops its references. After this, later calls
     * find mWebViewWeakReference or mPopupWindowManager null and return early. The destroy call
     * acts on the shared PopupWindowManager instance.
     */
    private void destroy() {
        PopupWindowManager.getInstance().destroy();
        if (mDialogMiniApp != null) {
            mDialogMiniApp.getDialog().dismiss();
            mDialogMiniApp = null;
        }
        if (mActionSheet != null) {
            mActionSheet.dismissImmediately();
            mActionSheet = null;
        }
        mFragmentWeakReference = null;
        mWebViewWeakReference = null;
        mPopupWindowManager = null;
    }

    /**
     * json string to JSONArray, null if empty or invalid
     */
    private JSONArray getItems(String jsonStr) {
        JSONArray items = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                items = new JSONArray(jsonStr);
            } catch (JSONException e) {
                LogUtils.e(e);
            }
        }
        return items;
    }

    /**
     * Trims button labels to their first four characters, so "Confirm" becomes "Conf". Null, empty
     * or shorter strings are returned unchanged.
     */
    private String getMaxFourChars(String content) {
        if (!TextUtils.isEmpty(content) && content.length() > 4) {
            return content.substring(0, 4);
        } else {
            return content;
        }
    }

    /**
     * Dismissal is posted to the main thread because popups are UI; nothing is posted once destroy
     * has cleared the manager.
     */
    private void hideLoading() {
        if (mPopupWindowManager != null) {
            MainThreadPostUtils.post(() -> dismissLoadingPopup());
        }
    }

    private void hideToast() {
        if (mPopupWindowManager != null) {
            MainThreadPostUtils.post(() -> dismissToastPopup());
        }
    }

    /**
     * Sends one reply to the JavaScript function named callbackFunName, carrying the status code
     * and message of handlerStatus. It does nothing after destroy, when the page is gone, or when
     * the page gave no callback name. Every reply, success included, is also logged at error
     * level.
     */
    private void requestJsMethod(String callbackFunName, Map<String, Object> replyMap, TypeStatus handlerStatus) {
        if (mWebViewWeakReference == null) {
            return;
        }
        IMaiaWebView webView = mWebViewWeakReference.get();
        if (webView == null || TextUtils.isEmpty(callbackFunName)) {
            return;
        }
        BridgeUtil.requestJsMethod(webView, callbackFunName, replyMap, handlerStatus.status(), handlerStatus.message(), mMessage.isInvokeFromQuickJs());
        LogUtils.e(handlerStatus.message());
    }

    /**
     * Installs the button listener only when the page gave a callback. Both buttons share one map,
     * so each click overwrites confirm and cancel. The reply is always SUCCESS, and the pair tells
     * which button was pressed; cancel, for example, sends confirm=false and cancel=true.
     */
    private void setClickCallback(DialogMiniApp.Builder builder, String callback) {
        if (!TextUtils.isEmpty(callback)) {
            Map<String, Object> params = new HashMap<>();
            builder.setClickListener(new DialogMiniApp.DialogClickListener() {
                @Override
                public void onClickCancel(boolean editable) {
                    params.put(PARAM_CALLBACK_CONFIRM, false);
                    params.put(PARAM_CALLBACK_CANCEL, true);
                    if (editable) {
                        // For an editable dialog, cancel reports an empty string as the content,
                        // so the page gets the content key either way.
                        String content = "";
                        params.put(PARAM_CALLBACK_CONTENT, content);
                    }
                    requestJsMethod(callback, params, MiniAppInteractionStatus.SUCCESS);
                }

                @Override
                public void onClickConfirm(boolean editable, String content) {
                    params.put(PARAM_CALLBACK_CONFIRM, true);
                    params.put(PARAM_CALLBACK_CANCEL, false);
                    if (editable) {
                        params.put(PARAM_CALLBACK_CONTENT, content);
                    }
                    requestJsMethod(callback, params, MiniAppInteractionStatus.SUCCESS);
                }
            });
        }
    }

    /**
     * Checks itemList before any UI is built: it must parse as a JSON array with 1 to 6 entries.
     * "abc" fails to parse and gets ARRAY_INVALID; "[]" or a 7-item array gets
     * DATA_LENGTH_INVALID. In both cases no sheet is shown.
     */
    private void showActionSheet(Map<String, String> params) {
        if (CollectionUtils.isEmpty(params) || mWebViewWeakReference.get() == null) {
            return;
        }
        //itemList
        String itemList = params.get(PARAM_ITEM_LIST);
        JSONArray items = getItems(itemList);
        if (items == null) {
            String callback = params.get(PARAM_CALLBACK);
            requestJsMethod(callback, null, MiniAppInteractionStatus.ARRAY_INVALID);
            return;
        }
        if (items.length() <= 0 || items.length() > MAX_ACTION_SHEET_ITEM_SIZE) {
            String callback = params.get(PARAM_CALLBACK);
            requestJsMethod(callback, null, MiniAppInteractionStatus.DATA_LENGTH_INVALID);
            return;
        }
        final ActionSheet.ActionSheetBuilder builder = new ActionSheet.ActionSheetBuilder(mWebViewWeakReference.get().getContext());
        builder.setItems(items);
        //itemColor
        String itemColor = params.get(PARAM_ITEM_COLOR);
        String alertText = params.get(PARAM_ALERT_TEXT);
        String callback = params.get(PARAM_CALLBACK);
        if (!TextUtils.isEmpty(itemColor)) {
            builder.setColor(itemColor);
        }
        if (!TextUtils.isEmpty(alertText)) {
            builder.setAlertText(alertText);
        }

        // The click listener is set only when there is a callback, but the cancel listener below
        // is always set; requestJsMethod then ignores an empty callback name.
        if (!TextUtils.isEmpty(callback)) {
            builder.setOnClickListener(new ActionSheetClickListener(callback));
        }

        builder.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(LongForDialog dialog) {
                requestJsMethod(callback, null, MiniAppInteractionStatus.CANCEL);
            }
        });

        // On the main thread any open sheet is closed at once so only one shows. The new one is
        // then created, shown and the keyboard hidden.
        MainThreadPostUtils.post(new Runnable() {
            @Override
            public void run() {
                // destroy has nulled this reference, so a sheet that was posted before destroy is
                // never shown.
                if (mWebViewWeakReference == null) {
                    return;
                }
                if (mActionSheet != null) {
                    mActionSheet.dismissImmediately();
                }
                mActionSheet = builder.create();
                mActionSheet.show();
                closeInputMethod();
            }
        });
    }

    /**
     * Builds the modal from the query parameters. The confirm text, cancel text and editable flag
     * are applied only when their keys are present, so otherwise the builder's defaults hold.
     * showCancel defaults to true when it is absent or empty, and any value other than "true"
     * (case ignored) hides the cancel button.
     */
    private void showDialog(Map<String, String> params) {
        Context context = mWebViewWeakReference.get().getContext();
        if (context == null) {
            return;
        }
        String title = "";
        String content = "";
        String showCancel = "";
        String confirmText = "";
        String confirmColor = "";
        String cancelText = "";
        String cancelColor = "";
        String callback = "";
        String editable = "";
        if (!CollectionUtils.isEmpty(params)) {
            title = params.get(PARAM_TITLE);
            content = params.get(PARAM_CONTENT);
            showCancel = params.get(PARAM_SHOW_CANCEL);
            cancelColor = params.get(PARAM_CANCEL_COLOR);
            confirmText = params.get(PARAM_CONFIRM_TEXT);
            confirmColor = params.get(PARAM_CONFIRM_COLOR);
            cancelText = params.get(PARAM_CANCEL_TEXT);
            callback = params.get(PARAM_CALLBACK);
            editable = params.get(PARAM_EDITABLE);
        }
        DialogMiniApp.Builder builder = new DialogMiniApp.Builder(context);
        if (params.containsKey(PARAM_CONFIRM_TEXT)) {
            builder.setConfirm(getMaxFourChars(confirmText));
        }
        //cancel button
        if (params.containsKey(PARAM_CANCEL_TEXT)) {
            builder.setCancel(getMaxFourChars(cancelText));
        }
        //editable
        if (params.containsKey(PARAM_EDITABLE)) {
            builder.setEditable(Boolean.parseBoolean(editable));
        }
        //showCancel
        if (TextUtils.isEmpty(showCancel)) {
            builder.setShowCancel(true);
        } else {
            boolean canCancel = Boolean.parseBoolean(showCancel);
            builder.setShowCancel(canCancel);
        }
        //cancel button color
        int color = Utils.getColor(cancelColor);
        // A result of Integer.MAX_VALUE from Utils.getColor is treated as "no usable color", so
        // the builder keeps its own color.
        if (color != Integer.MAX_VALUE) {
            builder.setCancelColor(color);
        }
        //confirm color
        color = Utils.getColor(confirmColor);
        if (color != Integer.MAX_VALUE) {
            builder.setConfirmColor(color);
        }
        builder.setTitle(title).setContent(content);
        setClickCallback(builder, callback);
        // The previous dialog is dismissed at once on the calling thread, while the new one is
        // shown later in the posted runnable.
        if (mDialogMiniApp != null) {
            mDialogMiniApp.getDialog().dismiss();
        }
        MainThreadPostUtils.post(new Runnable() {
            @Override
            public void run() {
                if (mWebViewWeakReference == null) {
                    return;
                }
                mDialogMiniApp = builder.show();
            }
        });
    }

    /**
     * Loading reuses the toast path with type "loading", so it gets the same duration checks and
     * callback replies.
     */
    private void showLoading(Map<String, String> params) {
        showToast(params, "loading");
    }

    private void showModal(Map<String, String> params) {
        showDialog(params);
    }

    private void showToast(Map<String, String> params) {
        showToast(params, "toast");
    }

    /**
     * Shared by toast and loading. If the page or fragment is gone, it replies FAIL. The optional
     * duration must parse as a positive long: "1500" passes, while "0", "-1" or "1.5" get
     * DURATION_INVALID and nothing is shown.
     */
    private void showToast(Map<String, String> params, String type) {
        if (mWebViewWeakReference.get() == null || mFragmentWeakReference.get() == null) {
            String callback = params.get(PARAM_CALLBACK);
            requestJsMethod(callback, null, MiniAppInteractionStatus.FAIL);
            return;
        }
        if (CollectionUtils.isEmpty(params)) {
            return;
        }
        String callback = params.get(PARAM_CALLBACK);
        //duration
        String duration = params.get("duration");
        if (!TextUtils.isEmpty(duration)) {
            try {
                long temp = Long.parseLong(duration);
                if (temp <= 0) {
                    requestJsMethod(callback, null, MiniAppInteractionStatus.DURATION_INVALID);
                    return;
                }
            } catch (NumberFormatException e) {
                requestJsMethod(callback, null, MiniAppInteractionStatus.DURATION_INVALID);
                return;
            }
        }

        // The whole parameter map goes to PopupWindowManager together with the type key that names
        // the popup.
        MainThreadPostUtils.post(new Runnable() {
            @Override
            public void run() {
                if (mPopupWindowManager == null || mWebViewWeakReference == null || mFragmentWeakReference == null) {
                    return;
                }
                mPopupWindowManager.show(mWebViewWeakReference.get().getContext(),
                        mFragmentWeakReference.get(),
                        mAppkey,
                        params,
                        type);
            }
        });
        // SUCCESS is sent right after posting, before the popup has appeared. It is sent even if
        // the posted runnable later finds the handler destroyed and shows nothing.
        requestJsMethod(callback, null, MiniAppInteractionStatus.SUCCESS);
    }

    /**
     * check if support
     */
    private boolean supportMiniApp() {
        return mWebkitType == WebkitType.MINI_APP;
    }

    @Override
    public boolean handler(Message message) {
        if (message == null) {
            return false;
        }
        // Records the message for later replies, then dispatches on its path. It returns false for
        // unknown paths and true once a path is dispatched, whatever that call's outcome.
        mMessage = message;
        String path = message.getPath();
        Map<String, String> params = message.getQueryMap();
        switch (path) {
            case PATH_SHOW_TOAST:
                showToast(params);
                break;
            case PATH_HIDE_TOAST:
                hideToast();
                break;
            case PATH_SHOW_LOADING:
                showLoading(params);
                break;
            case PATH_HIDE_LOADING:
                hideLoading();
                break;
            case PATH_SHOW_MODAL:
                showModal(params);
                break;
            case PATH_SHOW_ACTION_SHEET:
                showActionSheet(params);
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Click listener for action sheet items. The clicked view's tag under maia_webkit_item_tag is
     * sent as tapIndex with SUCCESS; a view without that tag gets CANCEL with an empty map.
     * onClick sends the reply before it dismisses the sheet.
     */
    public class ActionSheetClickListener implements OnClickListener {
        private String callback;

        public ActionSheetClickListener(String callback) {
            this.callback = callback;
        }

        private void callback(View v) {
            Object object = v.getTag(R.id.maia_webkit_item_tag);
            Map<String, Object> params = new HashMap<>();
            if (!TextUtils.isEmpty(callback)) {
                params.clear();
                if (object != null) {
                    params.put(PARAM_CALLBACK_TAP_INDEX, object);
                    requestJsMethod(callback, params, MiniAppInteractionStatus.SUCCESS);
                } else {
                    requestJsMethod(callback, params, MiniAppInteractionStatus.CANCEL);
                }
            }
        }

        @Override
        public void onClick(LongForDialog dialog, View v) {
            callback(v);
            dialog.dismiss();
        }
    }
}
