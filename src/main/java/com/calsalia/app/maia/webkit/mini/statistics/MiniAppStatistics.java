/*
 * Records mini-app and webkit usage events by building a parameter map per event and handing it to
 * SharpUtils under the Maia tag. Every event map starts from getCommonParam and gets its
 * event-specific keys. It then goes through writeEventVersion or, for durations, writeEventEnd;
 * both drop the event when isStandMiniApp reports the appId's recorded type as a stand-alone task
 * mini-app. Static per-appId maps hold the current, old and new version strings and the
 * MiniAppType. setMiniAppType must store the type before events for that appId so the filter can
 * see it, and remove and removeAll clear this state.
 */
package com.calsalia.app.maia.webkit.mini.statistics;

import android.app.Application;
import android.text.TextUtils;

import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.sharp.util.SharpUtils;
import com.calsalia.app.maia.webkit.mini.page.MiniAppPageManagerUtil;
import com.calsalia.app.maia.webkit.type.MiniAppType;
import com.calsalia.app.maia.webkit.type.UrlType;

import java.util.HashMap;
import java.util.Map;

/**
 * description: 小程序统计
 */

public class MiniAppStatistics {

    private static final String TAG = "Maia";

    /**
     * Process-wide state keyed by appId. Through the getters, an appId that was never set yields
     * "0" for each version and null for the type.
     */
    private static HashMap<String, String> miniAppNowVersionMap = new HashMap<>();
    private static HashMap<String, String> miniAppOldVersionMap = new HashMap<>();
    private static HashMap<String, String> miniAppNewVersionMap = new HashMap<>();
    private static HashMap<String, MiniAppType> miniAppTypeMap = new HashMap<>();

    /****************************************************************
     * MaiaMAppCheck
     * <p>
     * ekey：MaiaMAppCheck
     * eventname：检查更新
     * params：appId—小程序id、ov-当前小程序版本号
     ****************************************************************/
    public static void miniAppUpdateCheck(String appId, String oldVersion) {
        // Unlike most events here, the check, check success, run and run success events also emit
        // a debug log line with the event key.
        Map<String, Object> eventParam = getCommonParam(appId);
        eventParam.put(KEY_MINIAPP_OLD_VERSION, oldVersion);
        writeEventVersion(appId, "MaiaMAppCheck", eventParam);
        LogUtils.d("MaiaMAppCheck");
    }


    /****************************************************************
     * MaiaMAppCheckFail
     * <p>
     * ekey：MaiaMAppCheckFail
     * eventname：检查更新失败
     * params：appId—小程序id、reason—失败原因、ov-当前小程序版本号
     ****************************************************************/
    public static void miniAppUpdateCheckFail(String appId, String reason, String oldVersion) {
        // The failure reason travels under the shared reason key, the same one used by the
        // download, install, run and webkit-run failure events.
        Map<String, Object> eventParam = getCommonParam(appId);
        eventParam.put(KEY_REASON, reason);
        eventParam.put(KEY_MINIAPP_OLD_VERSION, oldVersion);
        writeEventVersion(appId, "MaiaMAppCheckFail", eventParam);
    }

    /****************************************************************
     * MaiaMAppCheckSuccess
     * <p>
     * ekey：MaiaMAppCheckSuccess
     * eventname：检查更新有更新
     * params：appId—小程序id、ov-当前小程序版本号、nv-需要更新到的小程序版本号
     ****************************************************************/
    public static void miniAppUpdateCheckSucc(String appId, String oldVersion, String newVersion) {
        Map<String, Object> eventParam = getCommonParam(appId);
        eventParam.put(KEY_MINIAPP_OLD_VERSION, oldVersion);
        eventParam.put(KEY_MINIAPP_NEW_VERSION, newVersion);
        writeEventVersion(appId, "MaiaMAppCheckSuccess", eventParam);
        LogUtils.d("MaiaMAppCheckSuccess");
    }


    /****************************************************************
     * MaiaMAppDownloadStart：开始下载
     * <p>
     * ekey：MaiaMAppDownloadStart
     * eventname：小程序下载开始
     * params：appId—小程序id、ov-当前小程序版本号、nv-需要更新到的小程序版本号
     ****************************************************************/
    public static void miniAppDownloadStart(String appId, String newVersion, String oldVersion) {
        // Takes newVersion before oldVersion, the reverse of the other download and install
        // methods, so check the argument order when calling it.
        Map<String, Object> eventParam = getCommonParam(appId);
        eventParam.put(KEY_MINIAPP_NEW_VERSION, newVersion);
        eventParam.put(KEY_MINIAPP_OLD_VERSION, oldVersion);
        writeEventVersion(appId, "MaiaMAppDownloadStart", eventParam);
    }

    /****************************************************************
     * MaiaMAppDownloadSuccess：下载成功
     * <p>
     * ekey：MaiaMAppDownloadSuccess
     * eventname：小程序下载成功
     * params：appId—小程序id、size-包大小、ov-当前小程序版本号、nv-需要更新到的小程序版本号
     ****************************************************************/
    public static void miniAppDownloadSucc(String appId, String size, String oldVersion, String newVersion) {
        Map<String, Object> eventParam = getCommonParam(appId);
        // size is stored as the caller's string, with no unit conversion.
        eventParam.put("size", size);
        eventParam.put(KEY_MINIAPP_OLD_VERSION, oldVersion);
        eventParam.put(KEY_MINIAPP_NEW_VERSION, newVersion);
        writeEventVersion(appId, "MaiaMAppDownloadSuccess", eventParam);
    }

    /****************************************************************
     * MaiaMAppDownloadFail：下载失败
     * <p>
     * ekey：MaiaMAppDownloadFail
     * eventname：小程序包下载失败
     * params：reason—失败原因、ov-当前小程序版本号、nv-需要更新到的小程序版本号
     ****************************************************************/
    public static void miniAppDownloadFail(String appId, String reason, String oldVersion, String newVersion) {
        Map<String, Object> eventParam = getCommonParam(appId);
        // Uses the same key set as download success, except that reason takes the place of size.
        eventParam.put(KEY_REASON, reason);
        eventParam.put(KEY_MINIAPP_OLD_VERSION, oldVersion);
        eventParam.put(KEY_MINIAPP_NEW_VERSION, newVersion);
        writeEventVersion(appId, "MaiaMAppDownloadFail", eventParam);
    }


    /****************************************************************
     * MaiaMAppInstallSuccess：更新安装成功
     * <p>
     * ekey：MaiaMAppInstallSuccess
     * eventname：小程序安装成功
     * params：appId=小程序id、 ov-当前小程序版本号、nv-需要更新到的小程序版本号
     ****************************************************************/
    public static void miniAppInstallSuccess(String appId, String oldVersion, String newVersion) {
        Map<String, Object> eventParam = getCommonParam(appId);
        eventParam.put(KEY_MINIAPP_OLD_VERSION, oldVersion);
        eventParam.put(KEY_MINIAPP_NEW_VERSION, newVersion);
        writeEventVersion(appId, "MaiaMAppInstallSuccess", eventParam);
    }


    /****************************************************************
     * MaiaMAppInstallFail：安装失败
     * <p>
     * ekey：MaiaMAppInstallFail
     * eventname：小程序包安装失败
     * params：reason—失败原因、ov-当前小程序版本号、nv-需要更新到的小程序版本号
     ****************************************************************/
    public static void miniAppInstallFail(String appId, String reason, String oldVersion, String newVersion) {
        Map<String, Object> eventParam = getCommonParam(appId);
        // Same keys as install success, with reason added.
        eventParam.put(KEY_REASON, reason);
        eventParam.put(KEY_MINIAPP_OLD_VERSION, oldVersion);
        eventParam.put(KEY_MINIAPP_NEW_VERSION, newVersion);
        writeEventVersion(appId, "MaiaMAppInstallFail", eventParam);
    }


    /****************************************************************
     * MaiaMAppRun：
     * <p>
     * ekey：MaiaMAppRun
     * eventname：开始启动
     * params：appId=小程序id、style-启动方式、ov-当前小程序版本号、cv-运行的小程序版本号
     ****************************************************************/
    public static void miniAppRun(String appId, String style, String errorVersion, String runVersion) {
        Map<String, Object> eventParam = getCommonParam(appId);
        // errorVersion is written under ov and runVersion under cv. Both come from the caller;
        // nothing here reads the version maps.
        eventParam.put(KEY_MINIAPP_START_STYLE, style);
        eventParam.put(KEY_MINIAPP_OLD_VERSION, errorVersion);
        eventParam.put(KEY_MINIAPP_NOW_VERSION, runVersion);
        writeEventVersion(appId, "MaiaMAppRun", eventParam);
        LogUtils.d("MaiaMAppRun");
    }


    /****************************************************************
     * MaiaMAppRunSuccess：启动成功
     * <p>
     * ekey：MaiaMAppRunSuccess
     * eventname：小程序启动成功
     * params：appId=小程序id、style-启动方式、ov-当前小程序版本号、cv-运行的小程序版本号
     ****************************************************************/
    public static void miniAppRunSuccess(String appId, String style, String errorVersion, String runVersion) {
        Map<String, Object> eventParam = getCommonParam(appId);
        // Repeats the run event's style, ov and cv keys, so a run and its success carry the same
        // fields.
        eventParam.put(KEY_MINIAPP_START_STYLE, style);
        eventParam.put(KEY_MINIAPP_OLD_VERSION, errorVersion);
        eventParam.put(KEY_MINIAPP_NOW_VERSION, runVersion);

        writeEventVersion(appId, "MaiaMAppRunSuccess", eventParam);
        LogUtils.d("MaiaMAppRunSuccess");
    }

    /****************************************************************
     * MaiaMAppRunFail：
     * <p>
     * ekey：MaiaMAppRunFail
     * eventname：小程序包启动失败
     * params：reason—失败原因、ov-当前小程序版本号、cv-运行的小程序版本号、style-启动方式
     ****************************************************************/
    public static void miniAppRunFail(String appId, String style, String reason, String errorVersion, String runVersion) {
        // Mind the argument order: style comes before reason, unlike miniAppUpdateCheckFail, where
        // reason directly follows appId.
        Map<String, Object> eventParam = getCommonParam(appId);
        eventParam.put(KEY_MINIAPP_START_STYLE, style);
        eventParam.put(KEY_REASON, reason);
        eventParam.put(KEY_MINIAPP_OLD_VERSION, errorVersion);
        eventParam.put(KEY_MINIAPP_NOW_VERSION, runVersion);
        writeEventVersion(appId, "MaiaMAppRunFail", eventParam);
    }


    /****************************************************************
     * MaiaMAppHotRun：
     * <p>
     * ekey：MaiaMAppHotRun
     * eventname：热启动
     * params：appId=小程序id、cv-运行的小程序版本号
     ****************************************************************/
    public static void miniAppRunHot(String appId, String runVersion) {
        // A hot start records only the running version under cv, with no style or ov.
        Map<String, Object> eventParam = getCommonParam(appId);
        eventParam.put(KEY_MINIAPP_NOW_VERSION, runVersion);
        writeEventVersion(appId, "MaiaMAppHotRun", eventParam);
    }


    /****************************************************************
     * MaiaMAppHomeBtn：首页按钮
     * <p>
     * ekey：MaiaMAppHomeBtn
     * eventname：首页按钮
     * params：appId=小程序id、path-小程序当前页面路径
     ****************************************************************/

    public static void miniAppHomeBtn(String appId, String path) {
        Map<String, Object> eventParam = getCommonParam(appId);
        // The home, restart and more button events send just appId and the current page path; the
        // close event also adds a type.
        eventParam.put(KEY_MINIAPP_PATH, path);
        writeEventVersion(appId, "MaiaMAppHomeBtn", eventParam);
    }

    /****************************************************************
     * MaiaMAppCloseBtn：关闭按钮
     * <p>
     * ekey：MaiaMAppCloseBtn
     * eventname：关闭按钮
     * params：appId=小程序id、path-小程序当前页面路径、type-关闭方式
     ****************************************************************/
    public static void miniAppClose(String appId, String path, String type) {
        Map<String, Object> eventParam = getCommonParam(appId);
        eventParam.put(KEY_MINIAPP_PATH, path);
        eventParam.put("type", type);
        writeEventVersion(appId, "MaiaMAppCloseBtn", eventParam);
    }

    /****************************************************************
     * MaiaMAppRestartBtn：重试按钮
     * <p>
     * ekey：MaiaMAppRestartBtn
     * eventname：重试按钮
     * params：appId=小程序id、path-小程序当前页面路径
     ****************************************************************/
    public static void miniAppRestart(String appId, String path) {
        Map<String, Object> eventParam = getCommonParam(appId);
        eventParam.put(KEY_MINIAPP_PATH, path);
        writeEventVersion(appId, "MaiaMAppRestartBtn", eventParam);
    }

    /****************************************************************
     * MaiaMAppMoreBtn：更多按钮
     * <p>
     * ekey：MaiaMAppMoreBtn
     * eventname：更多按钮
     * params：appId=小程序id、path-小程序当前页面路径
     ****************************************************************/
    public static void miniAppMoreBtn(String appId, String path) {
        Map<String, Object> eventParam = getCommonParam(appId);
        eventParam.put(KEY_MINIAPP_PATH, path);
        writeEventVersion(appId, "MaiaMAppMoreBtn", eventParam);
    }

    /****************************************************************
     * MaiaMAppStay：停留时长
     * <p>
     * ekey：MaiaMAppStay
     * eventname：小程序停留
     * params：appId=小程序id、type-类型
     ****************************************************************/
    public static void miniAppStayBegin(String appId, String type) {
        Map<String, Object> eventParam = getCommonParam(appId);
        eventParam.put("type", type);
        writeEventBegin("MaiaMAppStay");
    }

    public static void miniAppStayEnd(String appId, String type) {
        // The end call carries appId and type. It is tied to miniAppStayBegin only through the
        // shared MaiaMAppStay event key.
        Map<String, Object> eventParam = getCommonParam(appId);
        eventParam.put("type", type);
        writeEventEnd(appId, "MaiaMAppStay", eventParam);
    }

    /****************************************************************
     * MaiaMAppPageStay：小程序页面停留时长
     * ekey：MaiaMAppPageStay
     * eventname：小程序页面停留
     * params：appId=小程序id、path-小程序当前页面路径、from-来源
     ****************************************************************/
    public static void miniAppPageStayBegin() {
        // Takes no arguments because writeEventBegin sends only the event key; appId, path and
        // from are attached at the end.
        writeEventBegin("MaiaMAppPageStay");
    }

    public static void miniAppPageStayEnd(String appId, String path, String from) {
        Map<String, Object> eventParam = getCommonParam(appId);
        // The source page goes under the literal key from, the same literal miniAppJSBridge uses
        // for the bridge source.
        eventParam.put(KEY_MINIAPP_PATH, path);
        eventParam.put(KEY_FROM_PAGE, from);
        writeEventEnd(appId, "MaiaMAppPageStay", eventParam);
    }


    /****************************************************************
     * MaiaMAppBetaCodeCheckStart:内测码验证开始
     * <p>
     * ekey：MaiaMAppBetaCodeCheckStart
     * eventname：内测码校验
     * params：appId=小程序id、code-测试码
     ****************************************************************/
    public static void miniAppTestCheck(String appId, String text) {
        Map<String, Object> eventParam = getCommonParam(appId);
        // The entered beta code is recorded verbatim under code.
        eventParam.put("code", text);
        writeEventVersion(appId, "MaiaMAppBetaCodeCheckStart", eventParam);
    }

    /****************************************************************
     * MaiaMAppBetaCodeCheckFail：内测码验证失败
     * <p>
     * ekey：MaiaMAppBetaCodeCheckFail
     * eventname：内测码校验失败
     * params：appId=小程序id、code-测试码、errorMsg-错误信息
     ****************************************************************/
    public static void miniAppTestCheckFail(String appId, String code, String errorMsg) {
        Map<String, Object> eventParam = getCommonParam(appId);
        eventParam.put("code", code);
        eventParam.put("errorMsg", errorMsg);
        writeEventVersion(appId, "MaiaMAppBetaCodeCheckFail", eventParam);
    }

    /****************************************************************
     * MaiaWKRun：开始启动
     * <p>
     * ekey：MaiaWKRun
     * eventname：webkit开始启动
     * params：appId=小程序id、at-小程序类型、way-启动方式、url-需要启动的url地址
     ****************************************************************/
    public static void miniAppWebkitRun(String appId, String appType, String way, String url) {
        // Webkit events put the app type under at, the launch way under way and the target under
        // url.
        Map<String, Object> params = getCommonParam(appId);
        params.put(KEY_MINIAPP_TYPE, appType);
        params.put(KEY_START_WAY, way);
        params.put(KEY_URL, url);
        writeEventVersion(appId, "MaiaWKRun", params);
    }

    /****************************************************************
     * MaiaWKRunSuccess：启动成功
     * <p>
     * ekey：MaiaWKRunSuccess
     * eventname：webkit启动成功
     * params：appId=小程序id、at-小程序类型、way-启动方式、url-需要启动的url地址
     ****************************************************************/
    public static void miniAppWebkitRunSucc(String appId, String appType, String way, String url) {
        Map<String, Object> params = getCommonParam(appId);
        params.put(KEY_MINIAPP_TYPE, appType);
        params.put(KEY_START_WAY, way);
        params.put(KEY_URL, url);
        writeEventVersion(appId, "MaiaWKRunSuccess", params);
    }

    /****************************************************************
     * MaiaWKRunFail：启动失败
     * <p>
     * ekey：MaiaWKRunFail
     * eventname：webkit启动失败
     * params：appId=小程序id、at-小程序类型、way-启动方式、url-需要启动的url地址、reason-失败原因
     ****************************************************************/
    public static void miniAppWebkitRunFail(String appId, String appType, String way, String url, String reason) {
        // The failure variant appends reason after the same four keys as the run event.
        Map<String, Object> params = getCommonParam(appId);
        params.put(KEY_MINIAPP_TYPE, appType);
        params.put(KEY_START_WAY, way);
        params.put(KEY_URL, url);
        params.put(KEY_REASON, reason);
        writeEventVersion(appId, "MaiaWKRunFail", params);
    }

    /****************************************************************
     * MaiaWKPlugin：插件调用
     * <p>
     * ekey：MaiaWKPlugin
     * eventname：webkit插件调用
     * params：appId=小程序id、at-小程序类型、from-1：webview 2：quickjs、way-启动方式、url-需要启动的url地址
     ****************************************************************/
    public static void miniAppJSBridge(String appId, String appType, String from, String way, String url) {
        // from holds CALL_JS_BRIDGE_FROM_WEBVIEW or CALL_JS_BRIDGE_FROM_QUICKJS. The quickjs path
        // passes the fragment's start source as way.
        Map<String, Object> params = getCommonParam(appId);
        params.put(KEY_MINIAPP_TYPE, appType);
        params.put("from", from);
        params.put(KEY_START_WAY, way);
        params.put(KEY_URL, url);
        writeEventVersion(appId, "MaiaWKPlugin", params);
    }


    /**
     * Returns null for an appId with no recorded type.
     */
    public static MiniAppType getMiniAppType(String appId) {
        return miniAppTypeMap.get(appId);
    }


    /**
     * Must be called before events for appId are written, because isStandMiniApp reads this map at
     * write time. A later call does not affect events already sent or dropped.
     */
    public static void setMiniAppType(String appId, MiniAppType miniAppType) {
        miniAppTypeMap.put(appId, miniAppType);
    }

    public static String getMiniAppNewVersion(String appId) {
        // containsKey decides the fallback, so an absent appId gives "0", while an appId stored
        // with a null version gives null.
        if (miniAppNewVersionMap.containsKey(appId)) {
            return miniAppNewVersionMap.get(appId);
        } else {
            return "0";
        }
    }

    public static void setMiniAppNewVersion(String appId, String version) {
        miniAppNewVersionMap.put(appId, version);
    }

    public static String getMiniAppNowVersion(String appId) {
        if (miniAppNowVersionMap.containsKey(appId)) {
            return miniAppNowVersionMap.get(appId);
        } else {
            return "0";
        }
    }

    public static void setMiniAppNowVersion(String appId, String version) {
        miniAppNowVersionMap.put(appId, version);
    }

    public static String getMiniAppOldVersion(String appId) {
        if (miniAppOldVersionMap.containsKey(appId)) {
            return miniAppOldVersionMap.get(appId);
        } else {
            return "0";
        }
    }

    public static void setMiniAppOldVersion(String appId, String version) {
        miniAppOldVersionMap.put(appId, version);
    }

    /**
     * Begin events carry only the key and pass through no stand-alone filter, because no appId is
     * given.
     */
    private static void writeEventBegin(String eventKey) {
        Application application = GlobalConfig.getApplication();
        SharpUtils.beginEventDuration(application, eventKey);
    }

    private static void writeEventEnd(String appId, String eventKey, Map<String, Object> eventParams) {
        // For stand-alone task mini-apps the end is skipped, so no duration is written for them.
        if (isStandMiniApp(appId)) {
            return;
        }
        Application application = GlobalConfig.getApplication();
        SharpUtils.endEventDuration(application, eventKey, eventParams);
    }

    public static final String WEB_SOURCE_DEFAULT = "1"; // 普通页
    public static final String WEB_SOURCE_FLOAT = "2";   // 弹框页
    public static final String WEB_SOURCE_NEW = "3";     // 新页面
    public static final String WEB_SOURCE_MINI_APP = "4";     // 小程序

    private static final String KEY_FROM_PAGE = "from";         //小程序停留从哪个页面出来的

    /**
     * Parameter names as written into the event maps. style and way are separate keys even though
     * both describe how the app was started.
     */
    private static final String KEY_START_WAY = "way";          //启动方式
    private static final String KEY_MINIAPP_START_STYLE = "style";          //启动方式
    private static final String KEY_MINIAPP_PATH = "path";                  //页面路径
    private static final String KEY_MINIAPP_TYPE = "at";                    //小程序类型
    private static final String KEY_MINIAPP_OLD_VERSION = "ov";             //当前版本
    private static final String KEY_MINIAPP_NOW_VERSION = "cv";             //运行版本
    private static final String KEY_MINIAPP_NEW_VERSION = "nv";             //新版本
    private static final String KEY_URL = "url";                             //jsbrige路径
    private static final String KEY_REASON = "reason";                      //失败原因


    /**
     * Private and never reassigned in this class, so writeEventVersion always takes the
     * writeEventVersionWithTag branch.
     */
    private static boolean immediatelyReport = false;

    private static void writeEventVersion(String appId, String eventKey, Map<String, Object> eventParams) {
        // The stand-alone check runs first, so no SharpUtils call is made at all for those
        // mini-apps.
        if (isStandMiniApp(appId)) {
            return;
        }
        Application application = GlobalConfig.getApplication();
        // Every event is tagged with this fixed version string rather than any value from the
        // version maps.
        String version = "3.2.3.1";
        if (immediatelyReport) {
            SharpUtils.writeEventVersionWithTagImmediately(application, eventKey, TAG, version, eventParams);
        } else {
            SharpUtils.writeEventVersionWithTag(application, eventKey, TAG, version, eventParams);
        }
    }


    private static Map<String, Object> getCommonParam(String appId) {
        // A new map per call, so keys added for one event never appear in another; jssdkV is
        // always sent empty.
        Map<String, Object> eventParam = new HashMap<>();
        eventParam.put("appId", appId);
        eventParam.put("jssdkV", "");
        return eventParam;
    }

    public static String getWebType(String url) {
        String type;
        // Checks run in this order: UrlType FAST_APP gives WEB_TYPE_LIGHT, MINI_APP gives
        // WEB_TYPE_MINI_APP, an empty or null URL gives "", any remaining URL starting with http
        // gives WEB_TYPE_FAST, and the rest give WEB_TYPE_OTHER. For example, an https URL that
        // UrlType places in neither app type returns "2".
        UrlType urlType = UrlType.typeOfUrl(url);
        boolean isFastApp = urlType == UrlType.FAST_APP;
        boolean isMiniApp = urlType == UrlType.MINI_APP;
        if (isFastApp) {
            type = MiniAppStatistics.WEB_TYPE_LIGHT;
        } else if (isMiniApp) {
            type = MiniAppStatistics.WEB_TYPE_MINI_APP;
        } else {
            if (TextUtils.isEmpty(url)) {
                type = "";
            } else if (url.startsWith("http") || url.startsWith("https")) {
                type = MiniAppStatistics.WEB_TYPE_FAST;
            } else {
                type = MiniAppStatistics.WEB_TYPE_OTHER;
            }
        }
        return type;
    }

    //jsbrige启动方式，1表示来自webview，2表示来自quickjs.
    public static final String CALL_JS_BRIDGE_SOURCE = "callJsBridgeSource";
    /**
     * The QuickJS value is the one MiniAppJsObject appends as the callJsBridgeSource query
     * parameter and then reports as from.
     */
    public static final String CALL_JS_BRIDGE_FROM_WEBVIEW = "1";
    public static final String CALL_JS_BRIDGE_FROM_QUICKJS = "2";


    public static final String WEB_TYPE_LIGHT = "1"; // 轻量级
    public static final String WEB_TYPE_FAST = "2"; // 融合
    public static final String WEB_TYPE_MINI_APP = "3"; // 小程序
    public static final String WEB_TYPE_OTHER = "3"; // 其他

    public static final String MINIAPP_START_TYPE_COLD = "0"; //冷启动
    public static final String MINIAPP_START_TYPE_HOT = "1";   //热启动

    public static final String MINIAPP_START_STAND = "1";   //单独进程
    public static final String MINIAPP_START_BY_PATH = "2";   //通过path启动

    public static final String MINIAPP_START_BY_TEST_QR = "3";   //通过测试二维码启动



    /**
     * Uses whatever type setMiniAppType stored for appKey; the decision itself is made by
     * MiniAppPageManagerUtil.
     */
    public static boolean isStandMiniApp (String appKey) {
        MiniAppType miniAppType = getMiniAppType(appKey);
        return MiniAppPageManagerUtil.isStandTaskMiniApp(miniAppType);
    }

    public static void remove(String appKey) {
        // Clears one appKey from all four maps. Afterwards its version getters fall back to "0"
        // and isStandMiniApp sees a null type.
        miniAppNowVersionMap.remove(appKey);
        miniAppOldVersionMap.remove(appKey);
        miniAppNewVersionMap.remove(appKey);
        miniAppTypeMap.remove(appKey);
    }

    public static void removeAll() {
        // Clears the state of every appId at once.
        miniAppNowVersionMap.clear();
        miniAppOldVersionMap.clear();
        miniAppNewVersionMap.clear();
        miniAppTypeMap.clear();
    }
}
