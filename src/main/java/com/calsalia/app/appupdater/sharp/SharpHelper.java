/*
 * Records app-update analytics events. Each public method builds a parameter map from
 * getCommonParam and adds its own fields. It then passes the map to writeEventVersion, which
 * forwards it to SharpUtils with the enum constant's name as event id, a fixed tag and a fixed
 * event version. Download and install methods share per-URL records through SharpDownCache:
 * appUpdaterDownStart creates or updates a record, and later success, failure and install calls
 * read it, mark it finished and save it. appUpdaterInstallSuccessCheck compares the stored records
 * with the running app and clears the cache after the first match.
 */
package com.calsalia.app.appupdater.sharp;

import android.util.ArrayMap;
import android.util.Log;

import com.calsalia.app.appupdater.model.AppUpdateDataModel;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.AppUtils;
import com.calsalia.app.maia.base.util.DateUtils;
import com.calsalia.app.maia.base.util.JsonUtils;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.base.util.NetUtils;
import com.calsalia.app.maia.base.util.StringUtils;
import com.calsalia.app.maia.core.util.CollectionUtils;
import com.calsalia.app.maia.core.util.CommonUtils;
import com.calsalia.app.maia.sharp.util.SharpUtils;

import java.util.List;
import java.util.Map;

import app.updater.sharp.SharpAliasCache;
import app.updater.sharp.SharpDownCache;

/**
 * The constants form the event catalogue: name() becomes the reported event id, and value is a
 * readable label used only in debug log lines. The label numbers group the phases as check,
 * dialog, download and install, then non-functional events.
 */
public enum SharpHelper {

    // 以下是功能事件：
    AppUpdaterCheck("【1.1 检测升级】"),

    AppUpdaterCheckSuccess("【1.2 检测升级-成功】"),

    AppUpdaterCheckFails("【1.3 检测升级-失败】"),

    AppUpdaterDialogShow("【2.1 升级弹窗展示】"),

    AppUpdaterDialogClose("【2.2 升级弹窗关闭】"),

    AppUpdaterDownStart("【3.1 触发升级下载】"),

    AppUpdaterDownSuccess("【3.2 执行升级下载成功】"),

    AppUpdaterDownFails("【3.3 执行升级下载失败】"),

    AppUpdaterInstall("【4.1 执行升级安装】"),

    AppUpdaterInstallSuccess("【4.2 执行升级安装成功】"),

    // 以下是非功能事件：
    RepeatDown("【5.1 重复下载】");
    ;

    /**
     * 日志采集的版本号
     */
    private static final String SHARP_EVENT_VERSION_1 = "1.2.0.3";

    private static final String TAG_DEBUG = "MaiaAppUpdaterDebug";

    /**
     * Passed with every event through getTagForEnv.
     */
    private static final String TAG_RELEASE = "MaiaAppUpdater";

    /**
     * 事件立即上报
     */
    private static boolean immediatelyReport = false;

    SharpHelper(String value) {
        this.value = value;
    }

    private String value;

    /**
     * Returns the release tag unconditionally, so every event written here carries the same tag.
     */
    private static String getTagForEnv() {
        return TAG_RELEASE;
    }

    /**
     * 公共参数：事件时间、网络状态、网络类型、最近一次的alias，以及App基本信息
     */
    private static Map<String, Object> getCommonParam() {
        // Rebuilt on every call, so each event gets its own map and callers can add keys without
        // affecting other events.
        Map<String, Object> map = new ArrayMap<>();
        // Stamped when the map is built, which is when the event method is called.
        map.put("eventTime", DateUtils.longToYMDHMS(System.currentTimeMillis()));
        String[] networkInfoDetails = NetUtils.getNetworkInfoDetails();
        // Network fields are added only when the helper returns exactly two entries, status first
        // and type second; in any other case both keys are left out.
        if (networkInfoDetails != null && networkInfoDetails.length == 2) {
            map.put("networkStatus", networkInfoDetails[0]);
            map.put("networkType", networkInfoDetails[1]);
        }
        // alias
        List<SharpAliasModel> aliasList = SharpAliasCache.getInstance().getAllModels();
        if (!CollectionUtils.isEmpty(aliasList)) {
            // Only the last element of the cached alias list is used, and a null model or an empty
            // alias leaves the alias key out entirely.
            SharpAliasModel model = aliasList.get(aliasList.size() - 1);
            if (model != null && StringUtils.isNotEmpty(model.getAlias())) {
                map.put("alias", model.getAlias());
            }
        }

        // 合并采集的App基本信息
        map.putAll(CommonUtils.commonParamsMap());
        return map;
    }

    /**
     * alias 缓存
     */
    public static void setAlias(String aliasKey) {
        // getCommonParam reads the last entry of the cache's list, so whether this alias appears
        // in later events depends on where the cache places the new model.
        SharpAliasCache.getInstance().save(SharpAliasModel.create(aliasKey));
        LogUtils.d(aliasKey);
    }

    /**
     * 检测升级
     */
    public static void appUpdaterCheck() {
        // Carries no event-specific fields beyond the common parameters.
        Map<String, Object> map = getCommonParam();
        writeEventVersion(AppUpdaterCheck.name(), map);
        LogUtils.d(AppUpdaterCheck.name() + "|" + AppUpdaterCheck.value);
    }

    /**
     * 检测升级-成功
     * <p>
     * 业务逻辑：
     * (1)有新版本：需采集：haveNewVersion、versionCode、versionName、forceUpdate、title、content、downloadUrl、checksum
     * (2)无新版本：仅需采集：haveNewVersion
     */
    public static void appUpdaterCheckSuccess(AppUpdateDataModel model) {
        Map<String, Object> map = getCommonParam();
        // The model must be non-null. A haveNewVersion of 0 sends only the flag, and any other
        // value also adds the seven release fields below.
        map.put("haveNewVersion", model.getHaveNewVersion());
        if (model.getHaveNewVersion() != 0) {
            map.put("versionCode", model.getVersionCode());
            map.put("versionName", model.getVersionName());
            map.put("forceUpdate", model.getForceUpdate());
            map.put("title", model.getTitle());
            map.put("content", model.getContent());
            map.put("downloadUrl", model.getDownloadUrl());
            map.put("checksum", model.getChecksum());
        }
        writeEventVersion(AppUpdaterCheckSuccess.name(), map);
        LogUtils.d(AppUpdaterCheckSuccess.name() + "|" + AppUpdaterCheckSuccess.value + "|" + JsonUtils.toJson(map));
    }

    /**
     * 检测升级-失败
     */
    public static void appUpdaterCheckFails(Exception e) {
        Map<String, Object> map = getCommonParam();
        // The exception must be non-null because getMessage is called directly. errMsg can be null
        // for an exception without a message, while errTrace still holds the full stack trace.
        map.put("errMsg", e.getMessage());
        map.put("errTrace", Log.getStackTraceString(e));
        writeEventVersion(AppUpdaterCheckFails.name(), map);
        LogUtils.d(AppUpdaterCheckFails.name() + "|" + AppUpdaterCheckFails.value + "|" + JsonUtils.toJson(map));
    }

    /**
     * 升级弹窗展示
     */
    public static void appUpdaterDialogShow() {
        Map<String, Object> map = getCommonParam();
        writeEventVersion(AppUpdaterDialogShow.name(), map);
        LogUtils.d(AppUpdaterDialogShow.name() + "|" + AppUpdaterDialogShow.value);
    }

    /**
     * 升级弹窗关闭
     */
    public static void appUpdaterDialogClose() {
        Map<String, Object> map = getCommonParam();
        writeEventVersion(AppUpdaterDialogClose.name(), map);
        LogUtils.d(AppUpdaterDialogClose.name() + "|" + AppUpdaterDialogClose.value);
    }

    /**
     * 触发升级下载
     */
    public static void appUpdaterDownStart(String url, String dir, String fileName) {
        // The lookup is keyed by URL, so every start for the same download URL updates one shared
        // record.
        SharpDownModel model = SharpDownCache.getInstance().getModelByUrl(url);
        // The first start for a URL creates the record with its directory and file name. Later
        // starts keep the stored directory and file name even if different ones are passed.
        if (model == null) {
            model = SharpDownModel.create(url, dir, fileName);
            // The save result is only logged, and the event is written whether or not the save
            // succeeded.
            LogUtils.d("appUpdaterDownStart|开始下载|保存|" + SharpDownCache.getInstance().save(model));
            LogUtils.d("appUpdaterDownStart|开始下载|保存|model为空|" + JsonUtils.toJson(model));
            LogUtils.d("appUpdaterDownStart|开始下载2|保存|model为空|" + JsonUtils.toJson(SharpDownCache.getInstance().getModelByUrl(url)));
            LogUtils.d("appUpdaterDownSuccess|开始下载3|model为空|" + JsonUtils.toJson(SharpDownCache.getInstance().getAllModels()));
        } else {
            // A retry stamps a new timestamp and bumps the attempt count before saving, so
            // startCount and startTimes include this start. For example, the third start of a URL
            // reports one attempt more than the second did.
            model.recordTimestamp();
            model.incrementAttempts();
            LogUtils.d("appUpdaterDownStart|开始下载|保存|" + SharpDownCache.getInstance().save(model));
            LogUtils.d("appUpdaterDownStart|开始下载|保存|model不为空|" + JsonUtils.toJson(model));
            LogUtils.d("appUpdaterDownSuccess|开始下载2|model不为空|" + JsonUtils.toJson(SharpDownCache.getInstance().getModelByUrl(url)));
            LogUtils.d("appUpdaterDownSuccess|开始下载3|model不为空|" + JsonUtils.toJson(SharpDownCache.getInstance().getAllModels()));
        }

        // The model is non-null here in both branches, so the fields below are always filled.
        Map<String, Object> map = getCommonParam();
        map.put("url", model.getUrl());
        map.put("startCount", model.getAttempts());
        map.put("startTimes", model.getTimestamps());
        map.put("apkPath", model.getDir());
        map.put("apkName", model.getFileName());
        writeEventVersion(AppUpdaterDownStart.name(), map);
        LogUtils.d(AppUpdaterDownStart.name() + "|" + AppUpdaterDownStart.value);
    }

    /**
     * 执行升级下载成功
     */
    public static void appUpdaterDownSuccess(String url) {
        // If no record exists for this URL, for example when no start was recorded, the event is
        // still written with only the common parameters.
        SharpDownModel model = SharpDownCache.getInstance().getModelByUrl(url);
        Map<String, Object> map = getCommonParam();
        if (model != null) {
            // The finish is recorded and saved before the size, end time and duration fields are
            // read from the same model.
            model.markFinished();
            SharpDownCache.getInstance().save(model);
            LogUtils.d("appUpdaterDownSuccess|下载完成|model不为空|" + JsonUtils.toJson(model));
            LogUtils.d("appUpdaterDownSuccess|下载完成2|model不为空|" + JsonUtils.toJson(SharpDownCache.getInstance().getModelByUrl(url)));
            map.put("url", model.getUrl());
            map.put("startCount", model.getAttempts());
            map.put("startTimes", model.getTimestamps());
            map.put("apkPath", model.getDir());
            map.put("apkName", model.getFileName());
            map.put("apkSize", model.getFileSize());
            map.put("endTime", model.getFinishTime());
            map.put("totalDuration", model.durationSinceStart());
            map.put("lastDuration", model.durationSinceLastRecord());
            map.put("totalDurationSegment", model.durationText());
            map.put("lastDurationSegment", model.lastDurationText());
        } else{
            LogUtils.d("appUpdaterDownSuccess|下载完成|model为空");

        }
        writeEventVersion(AppUpdaterDownSuccess.name(), map);
        LogUtils.d(AppUpdaterDownSuccess.name() + "|" + AppUpdaterDownSuccess.value);
    }

    /**
     * 执行升级下载失败
     */
    public static void appUpdaterDownFails(String url, int progress, Exception e) {
        SharpDownModel model = SharpDownCache.getInstance().getModelByUrl(url);
        Map<String, Object> map = getCommonParam();
        // The exception must be non-null, and the error fields are sent even when no record exists
        // for the URL.
        map.put("errMsg", e.getMessage());
        map.put("errTrace", Log.getStackTraceString(e));
        if (model != null) {
            // The failure also marks the record finished and saves it. The record stays in the
            // cache, so a later start for the same URL goes through the retry branch.
            model.markFinished();
            SharpDownCache.getInstance().save(model);
            map.put("url", model.getUrl());
            map.put("startCount", model.getAttempts());
            map.put("startTimes", model.getTimestamps());
            map.put("apkPath", model.getDir());
            map.put("apkName", model.getFileName());
            // The raw value is only suffixed, with no range check: 45 is sent as "45%".
            map.put("progress", progress + "%");
        }
        writeEventVersion(AppUpdaterDownFails.name(), map);
        LogUtils.d(AppUpdaterDownFails.name() + "|" + AppUpdaterDownFails.value);
    }

    /**
     * 执行升级安装
     */
    public static void appUpdaterInstall(String url) {
        SharpDownModel model = SharpDownCache.getInstance().getModelByUrl(url);
        Map<String, Object> map = getCommonParam();
        if (model != null) {
            // Package name, version code and version name are resolved from the downloaded package
            // and saved before being reported. appUpdaterInstallSuccessCheck reads the package
            // name with getPackageName rather than resolving it, so it relies on the value saved
            // here.
            model.markFinished();
            // 解析安装包信息
            model.resolvePackageName();
            model.resolveVersionCode();
            model.resolveVersionName();
            SharpDownCache.getInstance().save(model);
            LogUtils.d("appUpdaterInstall|执行安装|model不为空|" + JsonUtils.toJson(model));
            LogUtils.d("appUpdaterInstall|执行安装2|model不为空|" + JsonUtils.toJson(SharpDownCache.getInstance().getModelByUrl(url)));
            map.put("url", model.getUrl());
            map.put("apkPath", model.getDir());
            map.put("apkName", model.getFileName());
            map.put("apkSize", model.getFileSize());
            map.put("apkPkgName", model.getPackageName());
            map.put("apkVCode", model.getVersionCode());
            map.put("apkVName", model.getVersionName());
        }
        writeEventVersion(AppUpdaterInstall.name(), map);
        LogUtils.d(AppUpdaterInstall.name() + "|" + AppUpdaterInstall.value);
    }

    /**
     * 执行升级安装成功确认
     * <p>
     * 根据下载记录与当前运行App的包名、版本号比对，反推是否完成了升级安装。
     */
    public static void appUpdaterInstallSuccessCheck() {
        // 当前所有下载项
        List<SharpDownModel> downList = SharpDownCache.getInstance().getAllModels();

        LogUtils.d("appUpdaterInstallSuccess|执行升级安装成功确认");

        // An empty cache ends the check without an event. The cache is also empty after an earlier
        // successful match cleared it.
        if (CollectionUtils.isEmpty(downList)) {
            LogUtils.d("appUpdaterInstallSuccess|执行升级安装成功确认|" + "无升级安装完成");
            return;
        }

        LogUtils.d("appUpdaterInstallSuccess|执行升级安装成功确认|" + downList.size() + "|" + JsonUtils.toJson(downList));

        // The running app's package name, version code and version name are compared field by
        // field with each stored record.
        String localPkgName = AppUtils.getPackageName(GlobalConfig.getApplication());
        int localVCode = AppUtils.getVersionCode(GlobalConfig.getApplication());
        String localVName = AppUtils.getVersionName(GlobalConfig.getApplication());
        LogUtils.d("appUpdaterInstallSuccess|执行升级安装成功确认|当前运行App|" + localPkgName + "|" + localVCode + "|" + localVName);

        // 与当前运行App匹配到了，就采集一次升级安装成功，后面不再匹配
        for (int i = 0; i < downList.size(); i++) {
            SharpDownModel model = downList.get(i);
            // Null entries are skipped rather than ending the loop.
            if (model == null) {
                continue;
            }
            String apkPkgName = model.getPackageName();
            int apkVCode = model.resolveVersionCode();
            String apkVName = model.resolveVersionName();

            LogUtils.d("appUpdaterInstallSuccess|执行升级安装成功确认|下载安装包App|" + apkPkgName + "|" + apkVCode + "|" + apkVName);

            // All three values must match exactly. A record whose package name was never saved
            // cannot match, because comparing the local name with null is false.
            if (localPkgName.equals(apkPkgName) && localVCode == apkVCode && localVName.equals(apkVName)) {
                LogUtils.d("appUpdaterInstallSuccess|执行升级安装成功确认|升级安装完成|" + localPkgName + "|" + localVCode + "|" + localVName);
                doAppUpdaterInstallSuccess(apkPkgName, apkVCode, apkVName);
                // 执行完一次，清空
                SharpDownCache.getInstance().clearAll();
                break;
            }
        }
    }

    /**
     * 执行升级安装成功
     */
    private static void doAppUpdaterInstallSuccess(String apkPkgName, int apkVCode, String apkVName) {
        // Reports the matched values passed in, which equal the running app's own values at this
        // point.
        Map<String, Object> map = getCommonParam();
        map.put("apkPkgName", apkPkgName);
        map.put("apkVCode", apkVCode);
        map.put("apkVName", apkVName);
        writeEventVersion(AppUpdaterInstallSuccess.name(), map);
        LogUtils.d(AppUpdaterInstallSuccess.name() + "|" + AppUpdaterInstallSuccess.value);
    }

    /**
     * 重复下载
     */
    public static void appRepeatDown(String url) {
        // Sends only the URL and neither reads nor updates the download cache, so a repeat does
        // not change the stored attempt count.
        Map<String, Object> map = getCommonParam();
        map.put("url", url);
        writeEventVersion(RepeatDown.name(), map);
        LogUtils.d(RepeatDown.name() + "|" + RepeatDown.value);
    }

    /**
     * ======================================私有分割线====================
     */
    private static void beginEventDuration(String eventId) {
        // Starts a timed event keyed by eventId, which endEventDuration later closes with the same
        // id.
        SharpUtils.beginEventDuration(GlobalConfig.getApplication(), eventId);
    }

    private static void endEventDuration(String eventId, Map<String, Object> map) {
        // The immediatelyReport flag selects the Immediately variant of each SharpUtils call. It
        // is initialised to false, and nothing in this class assigns it.
        if (immediatelyReport) {
            SharpUtils.endEventDurationImmediately(GlobalConfig.getApplication(), eventId, getTagForEnv(), SHARP_EVENT_VERSION_1, map);
        } else {
            SharpUtils.endEventDuration(GlobalConfig.getApplication(), eventId, getTagForEnv(), SHARP_EVENT_VERSION_1, map);
        }
    }

    /**
     * Every public event method funnels through this method, so the tag and event version are the
     * same for all of them.
     */
    private static void writeEventVersion(String eventId, Map<String, Object> map) {
        if (immediatelyReport) {
            SharpUtils.writeEventVersionWithTagImmediately(GlobalConfig.getApplication(), eventId, getTagForEnv(), SHARP_EVENT_VERSION_1, map);
        } else {
            SharpUtils.writeEventVersionWithTag(GlobalConfig.getApplication(), eventId, getTagForEnv(), SHARP_EVENT_VERSION_1, map);
        }
    }

    /**
     * Same routing as the overload above, but with an explicit timestamp passed through to
     * SharpUtils.
     */
    private static void writeEventVersion(String eventId, long timeStamp, Map<String, Object> map) {
        if (immediatelyReport) {
            SharpUtils.writeEventVersionWithTagImmediately(GlobalConfig.getApplication(), eventId, timeStamp, getTagForEnv(), SHARP_EVENT_VERSION_1, map);
        } else {
            SharpUtils.writeEventVersionWithTag(GlobalConfig.getApplication(), eventId, timeStamp, getTagForEnv(), SHARP_EVENT_VERSION_1, map);
        }
    }
}
