/*
 * Builds event parameter maps and passes them to SharpUtils under one fixed tag. writeReport and
 * writeReportNow differ only in which SharpUtils method they call, and both swallow any exception
 * so that reporting cannot break the caller.
 */
package com.calsalia.app.maia.device.helper;

import android.content.Context;

import com.calsalia.app.maia.device.AppKits;
import com.calsalia.app.maia.device.DeviceKits;
import com.calsalia.app.maia.device.RomKits;
import com.calsalia.app.maia.sharp.util.SharpUtils;

import java.util.HashMap;
import java.util.Map;

public class ReportHelper {

    /**
     * The fixed tag sent with every event from this class.
     */
    public static final String TAG = "lfappdevice";


    public static void reportThreadException(Context context,String msg) {
        Map<String, Object> params = new HashMap<>();
        params.put("msg", msg);
        // Thread errors go through the non-immediate writer, with the message as the only
        // parameter.
        writeReport(context, "ThreadHelper", params);
    }
    /**
     * Collects the outcome, device, ROM and app details for a device-id lookup and sends them
     * through the immediate writer.
     */
    public static void reportDeviceId(Context context, boolean isSuc, String type, int errCode, String errMsg, long start) {
        Map<String, Object> params = new HashMap<>();
        String sysModel = DeviceKits.getSystemModel();
        // start must be on the System.currentTimeMillis clock; for example, start 1000 and now
        // 1250 give "250ms".
        String interval = (System.currentTimeMillis() - start) + "ms";
        params.put("isSuc", isSuc);
        params.put("type", type);
        params.put("os", RomKits.getName());
        params.put("brand", DeviceKits.getDeviceBrand());
        params.put("sysModel", sysModel);
        params.put("sysVer", DeviceKits.getSystemVersion());
        params.put("appName", AppKits.getAppName(context));
        params.put("errCode", errCode);
        params.put("errMsg", errMsg);
        params.put("interval", interval);
        writeReportNow(context, "getDeviceId", params);
    }

    public static void writeReport(Context context, String event, Map<String, Object> params) {
        try {
            SharpUtils.writeEventWithTag(context, TAG, event, null, null, params);
        } catch (Exception e) {
        }
    }

    public static void writeReportNow(Context context, String event, Map<String, Object> params) {
        try {
            SharpUtils.writeEventWithTagImmediately(context, TAG, event, null, null, params);
        } catch (Exception e) {
        }
    }
}
