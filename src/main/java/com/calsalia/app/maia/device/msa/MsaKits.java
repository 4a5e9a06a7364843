/*
 * Wraps the MSA identifier SDK call MdidSdkHelper.InitSdk so that callers receive device
 * identifiers through IMaiaIdentifierListener. init must run first, because getDeviceIds throws
 * IllegalStateException while the static isInit flag is false. Failures reach the listener in
 * three ways: an early return below API 21, an InitSdk result matching one of four DeviceErrorCode
 * constants, or a Throwable caught around the whole call. Success and the unsupported-device case
 * arrive later through the SDK's OnSupport callback, where the SDK supplier is wrapped in an
 * IMaiaIdSupplier.
 */
package com.calsalia.app.maia.device.msa;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import androidx.annotation.Keep;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.device.constants.DeviceErrorCode;

@Keep
public class MsaKits {
    
    /**
     * Written only by init and read by getDeviceIds as its precondition.
     */
    public static boolean isInit = false;
    
    private MsaKits() {}

    /**
     * 回调 - 失败
     *
     * @param code 代码
     * @param msg 错误信息
     * @param listener IIdentifierListener
     */
    private static void callFunctionError(int code, String msg, IMaiaIdentifierListener listener) {
        // A null listener is allowed, and the outcome is then silently dropped;
        // callFunctionSuccess follows the same rule.
        if (listener != null) {
            listener.onError(code, msg);
        }
    }

    /**
     * 回调 - 成功
     *
     * @param idSupplier IdSupplier
     * @param listener IIdentifierListener
     */
    private static void callFunctionSuccess(IdSupplier idSupplier, IMaiaIdentifierListener listener) {
        if (listener != null) {
            // The anonymous supplier keeps a reference to the SDK supplier and calls it in every
            // getter, so the identifiers are read when the caller asks for them rather than copied
            // at callback time.
            listener.onSuccess(new IMaiaIdSupplier() {
                @Override
                public String getOAID() {
                    return idSupplier.getOAID();
                }

                @Override
                public String getVAID() {
                    return idSupplier.getVAID();
                }

                @Override
                public String getAAID() {
                    return idSupplier.getAAID();
                }

                @Override
                public boolean isSupported() {
                    return idSupplier.isSupported();
                }
            });
        }
    }

    /**
     * 获取设备id
     */
    @Keep
    public static void getDeviceIds(Context context, IMaiaIdentifierListener listener) {
        if (!isInit) {
            throw new IllegalStateException("获取前请先调用init方法！！！");
        }

        try {
            // Below API 21 the SDK is never touched, and the listener gets the fixed code 1008610
            // instead.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // 系统版本低于5.0不获取id
                callFunctionError(1008610, "版本低于21", listener);
                return;
            }

            int errCode = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean b, IdSupplier idSupplier) {
                    // If the supplier is null or unsupported, the listener gets onError instead.
                    if (idSupplier != null && idSupplier.isSupported()) {
                        // 获取成功
                        callFunctionSuccess(idSupplier, listener);
                    } else {
                        callFunctionError(DeviceErrorCode.ERROR_DEVICE_NOT_SUPPORT, "不支持的设备", listener);
                    }
                }
            });
            // The four listed codes are forwarded to onError with a message. Any other return
            // value is only logged, and the outcome is left to OnSupport.
            switch (errCode) {
                // 以下错误码，为获取过程出现的错误
                case DeviceErrorCode.ERROR_MANUFACTURER_NOT_SUPPORT:
                    callFunctionError(errCode, "不支持的设备厂商", listener);
                    break;

                case DeviceErrorCode.ERROR_DEVICE_NOT_SUPPORT:
                    callFunctionError(errCode, "不支持的设备", listener);
                    break;

                case DeviceErrorCode.ERROR_LOAD_CONFIG_FILE:
                    callFunctionError(errCode, "加载配置文件出错", listener);
                    break;

                case DeviceErrorCode.ERROR_HELPER_CALL:
                    callFunctionError(errCode, "反射调用出错", listener);
                    break;
                default:
                    LogUtils.d("callResult: " + errCode);
                    break;
            }
        } catch (Throwable ex) {
            // Any Throwable raised inside the try, including one thrown from a listener callback
            // invoked there, is reported here. ex.getMessage may be null.
            callFunctionError(DeviceErrorCode.ERROR_UNKNOWN, ex.getMessage(), listener);
        }
    }

    /**
     * Only sets isInit; the Application argument is not read. The call is still required before
     * getDeviceIds.
     */
    @Keep
    public static void init(Application application) {
        // dummy
        isInit = true;
    }
}
