/*
 * Keeps at most one MiniAppQuickJS per mini-app key in two process-wide maps, picked by whether
 * MiniAppPageManagerUtil treats the type as a new-task mini-app; the same key can therefore hold
 * separate instances for the two kinds. get creates and stores an instance on first request,
 * getQuickJS only looks one up and may return null, and remove cleans the instance before dropping
 * it.
 */
package com.calsalia.app.maia.webkit.mini.quickjs;

import com.calsalia.app.maia.webkit.mini.page.MiniAppPageManagerUtil;
import com.calsalia.app.maia.webkit.type.MiniAppType;

import java.util.HashMap;
import java.util.Map;

/**
 * description: MiniAppQuickJSFactor 这里根据appkey管理每一个小程序不同的quickjs
 */
public class MiniAppQuickJSFactor {
    private static Map<String, MiniAppQuickJS> sQuickJSMap = new HashMap<>();
    private static Map<String, MiniAppQuickJS> mStandTaskQuickJsMap = new HashMap<>();

    public static MiniAppQuickJS get(MiniAppType miniAppType, String miniAppKey) {
        Map<String, MiniAppQuickJS> quickJSMap = getQuickJSMap(miniAppType);
        return get(quickJSMap, miniAppKey);
    }

    public static MiniAppQuickJS getQuickJS(MiniAppType miniAppType, String miniAppKey) {
        Map<String, MiniAppQuickJS> quickJSMap = getQuickJSMap(miniAppType);
        MiniAppQuickJS miniAppQuickJS = quickJSMap.get(miniAppKey);
        return miniAppQuickJS;
    }

    private static Map<String, MiniAppQuickJS> getQuickJSMap(MiniAppType miniAppType) {
        Map<String, MiniAppQuickJS> quickJSMap;
        if (MiniAppPageManagerUtil.isNewTaskMiniApp(miniAppType)) {
            quickJSMap = sQuickJSMap;
        } else {
            quickJSMap = mStandTaskQuickJsMap;
        }
        return quickJSMap;
    }

    public static void remove(MiniAppType miniAppType, String miniAppKey) {
        Map<String, MiniAppQuickJS> quickJSMap = getQuickJSMap(miniAppType);
        MiniAppQuickJS miniAppQuickJS = quickJSMap.get(miniAppKey);
        if (miniAppQuickJS != null) {
            miniAppQuickJS.clean();
        }
        quickJSMap.remove(miniAppKey);
    }

    /**
     * For the same map and key, returns the stored instance on every call until remove drops it.
     */
    private static MiniAppQuickJS get(Map<String, MiniAppQuickJS> quickJSMap, String miniAppKey) {
        MiniAppQuickJS miniAppQuickJS = quickJSMap.get(miniAppKey);
        if (miniAppQuickJS == null) {
            miniAppQuickJS = new MiniAppQuickJS(miniAppKey);
            quickJSMap.put(miniAppKey, miniAppQuickJS);
        }
        return miniAppQuickJS;
    }
}
