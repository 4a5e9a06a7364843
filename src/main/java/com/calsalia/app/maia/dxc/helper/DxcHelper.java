/*
 * Static entry points for the feedback evaluation floating layer, and every public method does
 * nothing while DxcServiceImpl.mServiceInit is false. The show overloads fill in defaults and all
 * funnel into the seven-argument show. That method first POSTs to the check-evaluate endpoint
 * through HttpService, and only when the reply says evaluation is needed does it ask DxcService to
 * display the layer with the returned URL and text. Touch events and dismissal go to the same
 * DxcService, and dismiss is posted to the main thread.
 */
package com.calsalia.app.maia.dxc.helper;

import android.text.TextUtils;
import android.view.MotionEvent;

import com.alibaba.fastjson.JSON;
import com.calsalia.app.maia.base.biz.service.DxcService;
import com.calsalia.app.maia.base.biz.service.HttpService;
import com.calsalia.app.maia.base.common.http.HttpResponse;
import com.calsalia.app.maia.base.common.provider.RouteProvider;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.base.util.ScreenUtils;
import com.calsalia.app.maia.core.util.CommonUtils;
import com.calsalia.app.maia.core.util.MainThreadPostUtils;
import com.calsalia.app.maia.dxc.env.DxcRequestType;
import com.calsalia.app.maia.dxc.listener.DxcCheckEvaluateListener;
import com.calsalia.app.maia.dxc.model.CheckEvaluateModel;
import com.calsalia.app.maia.dxc.service.DxcServiceImpl;
import com.calsalia.app.maia.webkit.WebPageClosedListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DxcHelper {

    private DxcHelper() {}

    // region 私有方法
    /**
     * 是否需要评价
     */
    private static void checkEvaluate(String appCode, String phone, String clientType,
            final DxcCheckEvaluateListener checkEvaluateListener) {
        // Only non-empty arguments become request fields, so the account and phone overloads each
        // send just one identifier. The app key from GlobalConfig is skipped when it is empty.
        // ConcurrentHashMap rejects null values, and these checks keep nulls out of it.
        Map<String, Object> paramsMap = new ConcurrentHashMap<>();
        if (!TextUtils.isEmpty(GlobalConfig.getAppKey())) {
            paramsMap.put("appKey", GlobalConfig.getAppKey());
        }
        if (!TextUtils.isEmpty(appCode)) {
            paramsMap.put("oaAccount", appCode);
        }
        if (!TextUtils.isEmpty(phone)) {
            paramsMap.put("phone", phone);
        }
        if (!TextUtils.isEmpty(clientType)) {
            paramsMap.put("clientType", clientType);
        }

        // Common module headers are built for the fixed module version string. The environment's
        // API key header is added only when that environment supplies a non-empty key.
        Map<String,Object> headers = CommonUtils.commonModuleParamsMap("2.0.1.0");
        if (!TextUtils.isEmpty(DxcRequestType.get().getHeaderKey())) {
            headers.put("X-Gaia-Api-Key", DxcRequestType.get().getHeaderKey());
        }

        // Start is signalled before the request is sent, so the listener sees start first and then
        // fail or success from the HttpResponse callbacks.
        if (checkEvaluateListener != null) {
            checkEvaluateListener.onCheckEvaluateStart();
        }

        // The environment is resolved again here, so the URI and key header both come from
        // whatever DxcRequestType.get returns at call time.
        RouteProvider.getInstance().getService(HttpService.class).post(
                DxcRequestType.get().getCheckEvaluateUri(),
                headers, paramsMap, new HttpResponse<CheckEvaluateModel>() {

                    @Override
                    public void onFailed(Exception e) {
                        if (checkEvaluateListener != null) {
                            // A null exception is reported with a fixed fallback text instead of
                            // being dereferenced.
                            checkEvaluateListener.onCheckEvaluateFail(e != null ? e.getMessage() : "未知错误");
                        }
                    }

                    @Override
                    public void onSucceed(CheckEvaluateModel bean) {
                        // A null body is treated as a failure, so onCheckEvaluateSuccess is never
                        // called without data.
                        if (bean == null) {
                            if (checkEvaluateListener != null) {
                                checkEvaluateListener.onCheckEvaluateFail("返回数据为null");
                            }
                            return;
                        }

                        LogUtils.e(JSON.toJSONString(bean));
                        if (checkEvaluateListener != null) {
                            checkEvaluateListener.onCheckEvaluateSuccess(bean.isNeedEval(), bean.getFloatingLayerWord(), bean.getUrl());
                        }
                    }
                });
    }
    // endregion

    /**
     * 绑定DispatchTouchEvent消息
     */
    public static void bindDispatchTouchEvent(MotionEvent ev) {
        // Before the service is initialised, touch events are dropped; afterwards each one is
        // passed straight to DxcService.
        if (!DxcServiceImpl.mServiceInit) {
            return;
        }
        RouteProvider.getInstance().getService(DxcService.class).bindDispatchTouchEvent(ev);
    }

    /**
     * 销毁
     */
    public static void dismiss() {
        if (!DxcServiceImpl.mServiceInit) {
            return;
        }

        // DxcService.dismiss runs inside a Runnable posted through MainThreadPostUtils, so this
        // method may be called from any thread.
        MainThreadPostUtils.post(new Runnable() {
            @Override
            public void run() {
                RouteProvider.getInstance().getService(DxcService.class).dismiss();
            }
        });
    }

    /**
     * 显示
     *
     * @param appCode OA账号
     * @param phone 手机号
     * @param clientType 客户端类型
     * @param marginRight 右边距
     * @param marginBottom 下边距
     * @param checkEvaluateListener 结果监听器
     * @param pageClosedListener 网页关闭监听器
     */
    public static void show(String appCode, String phone, String clientType, int marginRight, int marginBottom,
            final DxcCheckEvaluateListener checkEvaluateListener, final WebPageClosedListener pageClosedListener) {
        // With no initialised service, no request is made and neither listener is ever called.
        if (!DxcServiceImpl.mServiceInit) {
            return;
        }

        // 检测是否需要评价
        checkEvaluate(appCode, phone, clientType, new DxcCheckEvaluateListener() {
            @Override
            public void onCheckEvaluateFail(String message) {
                if (checkEvaluateListener != null) {
                    checkEvaluateListener.onCheckEvaluateFail(message);
                }
            }

            @Override
            public void onCheckEvaluateStart() {
                if (checkEvaluateListener != null) {
                    checkEvaluateListener.onCheckEvaluateStart();
                }
            }

            @Override
            public void onCheckEvaluateSuccess(boolean needEval, String floatingLayerWord, String url) {
                if (checkEvaluateListener != null) {
                    checkEvaluateListener.onCheckEvaluateSuccess(needEval, floatingLayerWord, url);
                }
                // When needEval is false, the caller still receives success, but nothing is shown.
                if (!needEval) {
                    return;
                }
                // The URL and floating text come from the response and the margins come from the
                // caller. The third argument is fixed at 0, and pageClosedListener is handed to
                // DxcService unchanged.
                RouteProvider.getInstance().getService(DxcService.class).show(url, floatingLayerWord, 0, marginRight, marginBottom, pageClosedListener);
            }
        });
    }

    /**
     * 显示
     *
     * @param appCode OA账号
     * @param clientType 客户端类型
     * @param marginRight 右边距
     * @param marginBottom 下边距
     * @param checkEvaluateListener 结果监听器
     * @param pageClosedListener 网页关闭监听器
     */
    public static void showByAccount(String appCode, String clientType, int marginRight, int marginBottom,
            DxcCheckEvaluateListener checkEvaluateListener, WebPageClosedListener pageClosedListener) {
        // Account variant: phone is passed as null, so no phone field is sent.
        show(appCode, null, clientType, marginRight, marginBottom, checkEvaluateListener, pageClosedListener);
    }

    /**
     * 显示
     *
     * @param phone 手机号
     * @param clientType 客户端类型
     * @param marginRight 右边距
     * @param marginBottom 下边距
     * @param checkEvaluateListener 结果监听器
     * @param pageClosedListener 网页关闭监听器
     */
    public static void showByPhone(String phone, String clientType, int marginRight, int marginBottom,
            DxcCheckEvaluateListener checkEvaluateListener, WebPageClosedListener pageClosedListener) {
        // Phone variant: appCode is passed as null, so no oaAccount field is sent.
        show(null, phone, clientType, marginRight, marginBottom, checkEvaluateListener, pageClosedListener);
    }

    /**
     * 显示
     *
     * @param appCode OA账号
     * @param marginBottom 下边距
     * @param checkEvaluateListener 结果监听器
     * @param pageClosedListener 网页关闭监听器
     */
    public static void showByAccount(String appCode, int marginBottom, DxcCheckEvaluateListener checkEvaluateListener,
            WebPageClosedListener pageClosedListener) {
        // clientType is omitted, and the right margin defaults to 20dp converted to pixels.
        show(appCode, null, null, ScreenUtils.dpToPxInt(20.0F), marginBottom, checkEvaluateListener, pageClosedListener);
    }

    /**
     * 显示
     *
     * @param phone 手机号
     * @param marginBottom 下边距
     * @param checkEvaluateListener 结果监听器
     * @param pageClosedListener 网页关闭监听器
     */
    public static void showByPhone(String phone, int marginBottom, DxcCheckEvaluateListener checkEvaluateListener, WebPageClosedListener pageClosedListener) {
        // Same defaults as the account form above, keyed by phone instead.
        show(null, phone, null, ScreenUtils.dpToPxInt(20.0F), marginBottom, checkEvaluateListener, pageClosedListener);
    }

    /**
     * 显示
     *
     * @param appCode OA账号
     * @param phone 手机号
     * @param clientType 客户端类型
     * @param checkEvaluateListener 结果监听器
     * @param pageClosedListener 网页关闭监听器
     */
    public static void show(String appCode, String phone, String clientType,
            DxcCheckEvaluateListener checkEvaluateListener, WebPageClosedListener pageClosedListener) {
        // Default margins are 20dp on the right and 40dp at the bottom, both converted to pixels
        // by ScreenUtils.
        show(appCode, phone, clientType, ScreenUtils.dpToPxInt(20.0F),
                ScreenUtils.dpToPxInt(40.0F), checkEvaluateListener, pageClosedListener);
    }

    /**
     * 显示
     *
     * @param appCode OA账号
     * @param checkEvaluateListener 结果监听器
     * @param pageClosedListener 网页关闭监听器
     */
    public static void showByAccount(String appCode, DxcCheckEvaluateListener checkEvaluateListener, WebPageClosedListener pageClosedListener) {
        // Account-only form with both default margins and no clientType.
        show(appCode, null, null, ScreenUtils.dpToPxInt(20.0F),
                ScreenUtils.dpToPxInt(40.0F), checkEvaluateListener, pageClosedListener);
    }

    /**
     * 显示
     *
     * @param phone 手机号
     * @param checkEvaluateListener 结果监听器
     * @param pageClosedListener 网页关闭监听器
     */
    public static void showByPhone(String phone, DxcCheckEvaluateListener checkEvaluateListener, WebPageClosedListener pageClosedListener) {
        // Phone-only form with both default margins and no clientType.
        show(null, phone, null, ScreenUtils.dpToPxInt(20.0F),
                ScreenUtils.dpToPxInt(40.0F), checkEvaluateListener, pageClosedListener);
    }
}
