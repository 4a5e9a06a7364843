/*
 * Turns a list of cached events into one gzip-compressed JSON upload body.
 * buildCompressedRequestBody maps each event to a flat map under short keys (ct, eid, net, cpf,
 * ext1, ext2, oa, bt, et, pv, attrs) and collects the maps into a list. It then serializes that
 * list with a plain Gson and compresses it through SharpGZIPUtils. The static oaAccount is shared
 * by all calls and, when non-empty, is copied into each event's map.
 */
package com.calsalia.app.maia.sharp.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.calsalia.app.maia.sharp.model.SharpCacheEventModel;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class SharpNetRequestUtils {

    /**
     * Public key names exposed to other classes. The private keys below are the per-event field
     * names that buildCompressedRequestBody writes.
     */
    public static String PARAM_MAIA_APP_KEY = "maiaAppKey";//string
    public static String PARAM_MAIA_CONTENT_ENCODING = "Content-Encoding";//string
    public static String PARAM_MAIA_X_GAIA_API_KEY = "X-Gaia-Api-Key";//string
    public static String PARAM_MAIA_ACCEPT_ENCODING = "Accept-Encoding";//string
    public static String PARAM_MAIA_OS_VERSION = "maiaOSVersion";//string
    public static String PARAM_MAIA_SDK_VERSION = "maiaSDKVersion";//string
    public static String PARAM_MAIA_APP_VERSION = "maiaAppVersion";//string
    public static String PARAM_MAIA_APP_BUILD_VERSION = "maiaAppBuildVersion";//string
    public static String PARAM_MAIA_SCREEN_SIZE = "maiaScreenSize";//string
    public static String PARAM_MAIA_DEVICE_ID = "maiaDeviceId";//string
    public static String PARAM_MAIA_BRAND = "maiaBrand";//string
    public static String PARAM_MAIA_MODEL = "maiaModel";//string
    public static String PARAM_MAIA_PLATFORM = "maiaPlatform";//string
    public static String PARAM_MAIA_ANDROID = "Android";//string
    /**
     * 时间戳（毫秒）
     */
    private static String PARAM_CT = "ct";//long
    private static String PARAM_PV = "pv";//String
    /**
     * 日志eid
     */
    private static String PARAM_EID = "eid";//String
    /**
     * 网络状况
     */
    private static String PARAM_NET = "net";//String
    /**
     * 第一个ext
     */
    private static String PARAM_EXT1 = "ext1";//String
    /**
     * 扩展字段2
     */
    private static String PARAM_EXT2 = "ext2";//String
    /**
     * 事件耗时(毫秒)
     */
    private static String PARAM_ET = "et";//long
    /**
     * 事件开始时间
     */
    private static String PARAM_BT = "bt";//long
    /**
     * 用户 oa 账号
     */
    private static String PARAM_OA    = "oa";//String
    /**
     * 来源标识
     */
    private static String PARAM_CPF = "cpf";//String
    /**
     * 事件自定义扩展参数键
     */
    private static String PARAM_ATTRS = "attrs";
    /***
     * OA account
     */
    public  static String oaAccount;

    public static byte[] buildCompressedRequestBody(List<SharpCacheEventModel> dataList) {
        // Null or empty input returns null. A list containing only null events also ends up
        // returning null, through the check after the loop.
        if (dataList == null || dataList.isEmpty()) {
            return null;
        }
        List<Map<String, Object>> maps = new ArrayList<>();
        Map<String, Object> internalMap;

        for (SharpCacheEventModel pair : dataList) {
            if (pair == null) continue;
            // Each event gets a fresh map. Its ct is the time this body is built, read once per
            // event, and it must be stored before the duration branch below reads it back.
            internalMap = new HashMap<>();
            /*
             * 上报时间戳
             */
            internalMap.put(SharpNetRequestUtils.PARAM_CT,
                System.currentTimeMillis());
            //生成要上报的事件名称
            internalMap.put(SharpNetRequestUtils.PARAM_EID, pair.getEventName());
            /*
             * 网络状况
             */
            internalMap.put(PARAM_NET,
                SharpPhoneUtils.getNetworkValue());
            /*
             来源标识
             */
            if(!TextUtils.isEmpty(pair.getSourceTag())){ internalMap.put(PARAM_CPF,pair.getSourceTag());}
            if (!TextUtils.isEmpty(pair.getExtKey())) {
                internalMap.put(PARAM_EXT1, pair.getExtKey());
            }
            if (!TextUtils.isEmpty(pair.getOtherExtKey())) {
                internalMap.put(PARAM_EXT2, pair.getOtherExtKey());
            }
            if (!TextUtils.isEmpty(SharpNetRequestUtils.oaAccount)) {
                internalMap.put(SharpNetRequestUtils.PARAM_OA,SharpNetRequestUtils.oaAccount);
            }
            // Only a non-zero duration adds bt and et. bt is ct minus the duration: with ct 10000
            // and durations 250, bt is 9750 and et is 250. The (long) cast unboxes the Long stored
            // under ct above.
            if (pair.getDurations() != 0) {
                //事件发生时间=事件结束时间-事件耗时
                internalMap.put(SharpNetRequestUtils.PARAM_BT,
                    (long) internalMap.get(SharpNetRequestUtils.PARAM_CT) - pair.getDurations());
                //事件耗时(毫秒)
                internalMap.put(SharpNetRequestUtils.PARAM_ET, pair.getDurations());
            }
            /*
            版本号 pv
             */
            if (!TextUtils.isEmpty(pair.getSourceTag()) && !TextUtils.isEmpty(pair.getComponentVersion())) {
                // pv is sent only together with a source tag. Through setComponentVersion, an
                // empty version has already become "0".
                internalMap.put(PARAM_PV, pair.getComponentVersion());
            }

            /*
            最终自定义参数的封装
             */
            Map<String, Object> paramsMap = new HashMap<>();
            // getEventMapping never returns null, so an event without custom parameters yields an
            // empty paramsMap, and attrs is then omitted. Entries with null values are dropped.
            for (Map.Entry<String, Object> eventParam : pair.getEventMapping().entrySet()) {
                Object value =  eventParam.getValue();
                if (value == null) continue;
                // Integer, Long, Float, Double and String values go in unchanged. Anything else,
                // such as a Boolean, Short or nested map, is stored as its JSON text, so true
                // becomes the string "true" inside attrs.
                if (value instanceof Integer || value instanceof Long || value instanceof Float ||
                        value instanceof Double || value instanceof String) {
                    paramsMap.put(eventParam.getKey(), value);
                } else {
                    paramsMap.put(eventParam.getKey(), NBSGsonInstrumentation.toJson(new Gson(),eventParam.getValue()));
                }
            }
            if (!paramsMap.isEmpty()) {
                internalMap.put(SharpNetRequestUtils.PARAM_ATTRS, paramsMap);
            }
            maps.add(internalMap);
        }
        if (maps.isEmpty()) return null;
        // A plain Gson is used here rather than JsonUtils.getGson, so the custom adapters do not
        // apply. Under Gson's default settings, null map values such as a missing eid are left out
        // of the JSON.
        String data = NBSGsonInstrumentation.toJson(new Gson(),maps);
        byte[] compressedData = SharpGZIPUtils.compressRequestBody(data);

        return compressedData;
    }


}
