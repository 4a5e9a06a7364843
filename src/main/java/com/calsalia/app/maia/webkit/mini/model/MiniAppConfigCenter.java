/*
 * Keeps a process-wide registry of MiniAppConfigModel objects keyed by mini app key, split into
 * two maps chosen by MiniAppType: new-task mini apps go to mConfigModelMap and the rest to
 * mConfigModelMapStand. The static helpers addConfig, getConfig and remove go through the single
 * Holder instance, and the path checks read the registered app json to decide whether a path is a
 * tab page, the index page or a listed page. Both maps are written to an Android Bundle and read
 * back from it so they can be rebuilt after the process is killed.
 */
package com.calsalia.app.maia.webkit.mini.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.calsalia.app.maia.base.util.JsonUtils;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.core.util.CollectionUtils;
import com.calsalia.app.maia.webkit.mini.page.MiniAppPageManagerUtil;
import com.calsalia.app.maia.webkit.type.MiniAppType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小程序的配置文件存储中心
 */

public class MiniAppConfigCenter {

    /**
     * Bundle keys for the two maps; onSaveInstanceState and restoreInstanceState must use the same
     * pair.
     */
    private static final String KEY_NEW_TASK_DATA = "new_task_map";
    private static final String KEY_STAND_TASK_DATA = "stand_task_map";

    /**
     * Holds the single instance; the JVM creates it when Holder is first initialized, which
     * happens on the first getInstance call or static helper call.
     */
    public static class Holder {
        private static final MiniAppConfigCenter INSTANCE = new MiniAppConfigCenter();

        private Holder() {
        }
    }

    private MiniAppConfigCenter() {
    }

    public static MiniAppConfigCenter getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 存储所有的集合
     */
    private HashMap<String, MiniAppConfigModel> mConfigModelMap = new HashMap<>();
    /**
     * 标准模式下的计算单独存储,防止重新拉起小程序后数据状态被重置,导致页面无法正常显示。
     */
    private HashMap<String, MiniAppConfigModel> mConfigModelMapStand = new HashMap<>();

    private HashMap<String, MiniAppConfigModel> getConfigModelMapStand() {
        return mConfigModelMapStand;
    }

    private HashMap<String, MiniAppConfigModel> getConfigModelMap() {
        return mConfigModelMap;
    }

    private void saveConfigModelMap(HashMap<String, MiniAppConfigModel> modelHashMap) {
        mConfigModelMap = modelHashMap;
    }

    private void saveConfigModelMapStand(HashMap<String, MiniAppConfigModel> modelHashMap) {
        mConfigModelMapStand = modelHashMap;
    }

    /**
     * 获取当前小程序的 appJson 配置文件model
     */
    private MiniAppConfigModel getConfigModel(MiniAppType miniAppType, String miniAppKey) {
        // An empty or null key yields null without consulting either map.
        if (TextUtils.isEmpty(miniAppKey)) {
            return null;
        }
        return getConfigModelMap(miniAppType).get(miniAppKey);
    }

    /**
     * 增加当前修改小程序的 appJson 配置文件model
     */
    private void putConfigModel(MiniAppType miniAppType, String miniAppKey, MiniAppConfigModel model) {
        if (TextUtils.isEmpty(miniAppKey)) {
            return;
        }
        // Replaces any model already stored under the same key in the map picked by miniAppType.
        getConfigModelMap(miniAppType).put(miniAppKey, model);
    }

    /**
     * 清理当前修改小程序的 appJson 配置文件model
     */
    private void removeConfig(String miniAppKey) {
        // Acts on the new-task map alone, as clear() does; the standard map is left untouched.
        mConfigModelMap.remove(miniAppKey);
    }

    public void clear() {
        mConfigModelMap.clear();
    }

    /**
     * Static entry point for registration; the map it writes to depends on miniAppType, so lookups
     * must pass the same type.
     */
    public static void addConfig(MiniAppType miniAppType, String miniAppKey, MiniAppConfigModel model) {
        Holder.INSTANCE.putConfigModel(miniAppType, miniAppKey, model);
    }

    /**
     * 返回minikey命中的配置model
     */
    public static MiniAppConfigModel getConfig(MiniAppType miniAppType, String miniAppKey) {
        return Holder.INSTANCE.getConfigModel(miniAppType, miniAppKey);
    }

    public static void remove(String miniAppKey) {
        Holder.INSTANCE.removeConfig(miniAppKey);
    }

    /**
     * 去除以/开头的路径
     */
    public static String removeBeginWithSlash(String path) {
        // Strips a single leading slash: "/pages/home" becomes "pages/home" and "//a" becomes
        // "/a"; null, empty and unprefixed paths come back unchanged.
        if ((!TextUtils.isEmpty(path)) && path.startsWith("/")) {
            return path.substring(1);
        }
        return path;
    }

    /**
     * 是否是tab页
     */
    public static boolean isSwitchTabPath(MiniAppType miniAppType, String miniAppKey, String path) {
        MiniAppConfigModel configModel = MiniAppConfigCenter.getConfig(miniAppType, miniAppKey);
        if (configModel == null) {
            return false;
        }
        if (configModel.getAppJson() == null) {
            return false;
        }
        if (configModel.getAppJson().getTabBar() == null) {
            return false;
        }
        // getList returns at most the first five tabs, so later tabs never count as tab pages.
        List<MiniAppJsonModel.MiniAppTabListBean> tabBarList = configModel.getAppJson().getTabBar().getList();
        if (CollectionUtils.isEmpty(tabBarList)) {
            return false;
        }
        for (MiniAppJsonModel.MiniAppTabListBean listBean : tabBarList) {
            // Only the incoming path is stripped, so a tab pagePath stored as "/pages/home" would
            // not match the input "pages/home".
            if (TextUtils.equals(listBean.getPagePath(), removeBeginWithSlash(path))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是首页
     */
    public static boolean isIndexPath(MiniAppType miniAppType, String miniAppKey, String path) {
        if (isSwitchTabPath(miniAppType, miniAppKey, path)) {
            return true;
        }
        // Without a registered config with appJson the path is not an index page. pages[0] is
        // treated as the index page, so the list must not be empty.
        MiniAppConfigModel configModel = getConfig(miniAppType, miniAppKey);
        if (configModel == null || configModel.getAppJson() == null) {
            return false;
        }
        // getPages drops empty entries and passes the rest through MiniAppUtils.getTargetPagePath
        // before the first one is compared.
        List<String> pages = configModel.getAppJson().getPages();
        return TextUtils.equals(removeBeginWithSlash(path), pages.get(0));
    }

    /**
     * 是否是Path有效路径
     */
    public static boolean pathIsValid(MiniAppType miniAppType, String miniAppKey, String path) {
        MiniAppConfigModel configModel = MiniAppConfigCenter.getConfig(miniAppType, miniAppKey);
        if (configModel == null) {
            return false;
        }
        MiniAppJsonModel appJson = configModel.getAppJson();
        if (appJson == null) {
            return false;
        }
        List<String> pages = appJson.getPages();
        // Requires an exact match after the leading slash is removed, so "/pages/a" matches the
        // listed entry "pages/a" while "pages/a?x=1" does not unless it is listed that way.
        return pages.contains(removeBeginWithSlash(path));
    }

    /**
     * 将存储的配置数据保存到bundle中，用于app死亡后恢复
     */
    public void onSaveInstanceState(Bundle outState) {
        // Both HashMaps go in as Serializable values, which depends on MiniAppConfigModel and the
        // models it holds implementing Serializable.
        outState.putSerializable(KEY_STAND_TASK_DATA, getConfigModelMapStand());
        outState.putSerializable(KEY_NEW_TASK_DATA, getConfigModelMap());
    }

    /**
     * app死亡后恢复进程,还原在bundle中的数据
     */
    public void restoreInstanceState(Bundle savedInstanceState) {
        HashMap<String, MiniAppConfigModel> newTaskMap = (HashMap<String, MiniAppConfigModel>) savedInstanceState.getSerializable(KEY_NEW_TASK_DATA);
        HashMap<String, MiniAppConfigModel> standTaskMap = (HashMap<String, MiniAppConfigModel>) savedInstanceState.getSerializable(KEY_STAND_TASK_DATA);
        LogUtils.d("onSaveInstance 恢复小程序数据：" + JsonUtils.toJson(standTaskMap));
        // A saved map is put back only when it is non-empty and the live map is empty, so data
        // already registered in this process is not overwritten by the bundle copy. The saved map
        // object itself replaces the field.
        if (!CollectionUtils.isEmpty(newTaskMap) && CollectionUtils.isEmpty(getConfigModelMap())) {
            saveConfigModelMap(newTaskMap);
        }
        if (!CollectionUtils.isEmpty(standTaskMap) && CollectionUtils.isEmpty(getConfigModelMapStand())) {
            saveConfigModelMapStand(standTaskMap);
        }
    }

    private Map<String, MiniAppConfigModel> getConfigModelMap(MiniAppType miniAppType) {
        // Routing rule shared by getConfigModel and putConfigModel: when isNewTaskMiniApp is true
        // it selects mConfigModelMap, otherwise mConfigModelMapStand, so a key stored under one
        // type is not found under the other.
        return MiniAppPageManagerUtil.isNewTaskMiniApp(miniAppType) ? getConfigModelMap() : getConfigModelMapStand();
    }
}
