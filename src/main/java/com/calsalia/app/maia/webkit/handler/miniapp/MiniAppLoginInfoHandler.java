/*
 * Answers the "mauser" bridge calls for token, user info and auth code, using the ILoginInfo taken
 * from BridgeManager's WebKitConfig. User info is answered at once. Token and auth code requests
 * are handed to ILoginInfo and answered when a matching TokenInfo or AuthCodeInfo event reaches
 * this subscriber on the default EventBus, on the main thread. Every reply goes to mJsCallback, so
 * results are sent to whichever callback the latest message named. The handler registers with
 * EventBus in its constructor and unregisters when the lifecycle owner is destroyed.
 */
package com.calsalia.app.maia.webkit.handler.miniapp;

import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.core.util.CollectionUtils;
import com.calsalia.app.maia.webkit.AuthCodeInfo;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.ILoginInfo;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.TokenInfo;
import com.calsalia.app.maia.webkit.UserInfo;
import com.calsalia.app.maia.webkit.common.BridgeManager;
import com.calsalia.app.maia.webkit.handler.TypeStatus;
import com.calsalia.app.maia.webkit.util.BridgeUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MiniAppLoginInfoHandler implements IBridgehandler, LifecycleObserver {
    public final static String HANDLER_NAME = "mauser";
    private final static String PATH_GET_TOKEN = "/getToken";
    private final static String PATH_GET_USER_INFO = "/getUserInfo";
    private final static String PATH_GET_AUTH_CODE = "/getAuthCode";
    private final static String PARAM_CALLBACK = "callback";
    private final static String PARAM_TOKEN = "token";
    private final static String PARAM_REFRESH = "refresh";
    private final static String PARAM_DATA = "data";

    private final WeakReference<IMaiaWebView> mWebViewReference;
    /**
     * Latest message handled; requestJsMethod reads its QuickJs flag for every reply, including
     * replies triggered later by bus events.
     */
    private Message mMessage;
    /**
     * js 方法名
     */
    private String mJsCallback;

    /**
     * Registers as both a lifecycle observer and an EventBus subscriber; the bus registration
     * lasts until onDestroy.
     */
    public MiniAppLoginInfoHandler(IMaiaWebView iMaiaWebView, LifecycleOwner lifecycleOwner) {
        mWebViewReference = new WeakReference<>(iMaiaWebView);
        lifecycleOwner.getLifecycle().addObserver(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean handler(Message message) {
        if (message == null) {
            return false;
        }
        mMessage = message;
        String path = message.getPath();
        ILoginInfo iLoginInfo = BridgeManager.getInstance().getWebKitConfig().getLoginInfo();
        // A message with an empty query map leaves the callback name from the previous message in
        // place.
        if (!CollectionUtils.isEmpty(message.getQueryMap())) {
            mJsCallback = message.getQueryMap().get(PARAM_CALLBACK);
        }

        // With no login implementation configured, the page gets CODE_NO_IMPL and true is
        // returned, even for an unknown path.
        if (iLoginInfo == null) {
            requestJsMethod(mJsCallback, null, MiniAppLoginInfoStatus.CODE_NO_IMPL);
            return true;
        }

        Map<String, String> queryMap = message.getQueryMap();
        switch (path) {
            case PATH_GET_TOKEN:
                // A refresh value of "1" forces refreshToken. A missing or empty value, or any
                // other value such as "true", uses getTokenAsync.
                String refresh = TextUtils.isEmpty(queryMap.get(PARAM_REFRESH)) ? "0" : queryMap.get(PARAM_REFRESH);
                if (TextUtils.equals(refresh, "1")) {
                    iLoginInfo.refreshToken();
                } else {
                    iLoginInfo.getTokenAsync();
                }
                break;
            case PATH_GET_USER_INFO:
                callbackUserInfoToH5(iLoginInfo.getUserInfo());
                break;
            case PATH_GET_AUTH_CODE:
                String channel = queryMap.get("channel");
                String bucode = queryMap.get("bucode");
                String ext = queryMap.get("ext");
                LogUtils.d("channel = " + channel + " ,bucode = " + bucode);
                // A false return is answered with CODE_NO_IMPL right away. On true, the reply
                // waits for an AuthCodeInfo event.
                if (!iLoginInfo.getAuthCode(channel, bucode, ext)) {
                    requestJsMethod(mJsCallback, null, MiniAppLoginInfoStatus.CODE_NO_IMPL);
                }
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * 获取token结果回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveLoginInfo(TokenInfo event) {
        callbackTokenInfoToH5(event);
    }

    /**
     * 获取用户信息结果回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveUserInfo(UserInfo event) {
        callbackUserInfoToH5(event);
    }


    /**
     * 获取authCode结果回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveAuthCodeInfo(AuthCodeInfo event) {
        callbackAuthCodeInfoToH5(event);
    }

    /**
     * Unregisters so the bus stops delivering events to this handler once the owner's lifecycle
     * ends.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * 回调authCode
     */
    private void callbackAuthCodeInfoToH5(AuthCodeInfo data) {
        if (data != null) {
            Map<String, Object> params = new HashMap<>();
            params.put(PARAM_DATA, data);
            // The event's numeric status picks the constant, and the event's own message replaces
            // that constant's message.
            requestJsMethod(mJsCallback, params, getTypeStatusByCode(data.getStatus()).setMessage(data.getMessage()));
        }
    }

    /**
     * 回调token
     */
    private void callbackTokenInfoToH5(TokenInfo data) {
        if (data != null) {
            Map<String, Object> params = new HashMap<>();
            params.put(PARAM_DATA, data.getToken());
            // The message and code are joined directly; for example "expired" and 401 give
            // "expiredcode=401".
            requestJsMethod(mJsCallback, params, getTypeStatusByCode(data.getStatus())
                    .setMessage(data.getMessage() + "code=" + data.getCode()));
        }
    }

    /**
     * 回调用户数据
     */
    private void callbackUserInfoToH5(UserInfo data) {
        if (data != null) {
            Map<String, Object> params = new HashMap<>();
            params.put(PARAM_DATA, data);
            requestJsMethod(mJsCallback, params, MiniAppLoginInfoStatus.SUCCESS);
        } else {
            // Missing user info is reported with status 1000 and a user-info failure message.
            requestJsMethod(mJsCallback, null, MiniAppLoginInfoStatus.CODE_GET_TOKEN_FAIL.setMessage("获取用户信息失败"));
        }
    }

    /**
     * 根据code获取状态
     */
    private MiniAppLoginInfoStatus getTypeStatusByCode(int code) {
        // Linear search over the constants. For example, 1001 maps to CODE_TOKEN_PAST_DUE, and
        // 1005, which no constant uses, falls back to CODE_ELSE_ERROR (1006).
        MiniAppLoginInfoStatus[] values = MiniAppLoginInfoStatus.values();
        for (MiniAppLoginInfoStatus en : values) {
            if (en.status() == code) {
                return en;
            }
        }
        return MiniAppLoginInfoStatus.CODE_ELSE_ERROR;
    }

    /**
     * 调用JavaScript里的方法
     *
     * @param callbackFunName 在JavaScript里要回调的方法名
     * @param replyMap        需要回带的数据
     */
    private void requestJsMethod(String callbackFunName, Map<String, Object> replyMap, TypeStatus handlerStatus) {
        // Skips the reply when the page is gone or no callback name was given. Every reply is also
        // logged at error level.
        if (mWebViewReference == null) {
            return;
        }
        IMaiaWebView iMaiaWebView = mWebViewReference.get();
        if (iMaiaWebView == null || TextUtils.isEmpty(callbackFunName)) {
            return;
        }
        BridgeUtil.requestJsMethod(iMaiaWebView, callbackFunName, replyMap, handlerStatus.status(), handlerStatus.message(), mMessage.isInvokeFromQuickJs());
        LogUtils.e(handlerStatus.message());
    }
}
