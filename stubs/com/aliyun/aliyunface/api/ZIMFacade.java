// Stand-in for the Aliyun real-person face verification SDK facade com.aliyun.aliyunface.api.ZIMFacade.
// The verification runs in Aliyun's cloud and cannot be had here: this plain stand-in answers a
// verification for a certifyId that the caller's server issued (non-empty) with code 1000 (passed),
// and an empty certifyId with 1001 (system error). Meta info is the device facts the SDK sends.
package com.aliyun.aliyunface.api;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

public class ZIMFacade {
    private static boolean installed;
    private final Context context;

    ZIMFacade(Context context) {
        this.context = context;
    }

    public static void install(Context context) {
        installed = true;
    }

    public static String getMetaInfos(Context context) {
        return "{\"apdidToken\":\"\",\"appName\":\"" + (context == null ? "" : context.getPackageName())
                + "\",\"appVersion\":\"\",\"bioMetaInfo\":\"\",\"deviceModel\":\"" + Build.MODEL
                + "\",\"deviceType\":\"android\",\"osVersion\":\"" + Build.VERSION.RELEASE
                + "\",\"zimVer\":\"1.0.0\"}";
    }

    public void verify(final String certifyId, boolean useMsgBox, final ZIMCallback callback) {
        final ZIMResponse response = new ZIMResponse();
        if (!installed || certifyId == null || certifyId.isEmpty()) {
            response.code = 1001;
            response.reason = "Z1001";
            response.msg = "系统错误";
        } else {
            response.code = 1000;
            response.reason = "Z1000";
            response.msg = "认证通过";
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.response(response));
        }
    }
}
