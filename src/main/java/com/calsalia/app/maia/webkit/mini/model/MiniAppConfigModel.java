/*
 * Holds everything known about one mini app: its key, the parsed app json, per-page settings keyed
 * by path, and UI state such as the selected page and the navigation-view flag. Most getters
 * delegate to the app json and return null or an empty list when it is missing. The key is copied
 * into the app json and into each added page so nested objects can report which mini app they
 * belong to.
 */
package com.calsalia.app.maia.webkit.mini.model;

import android.text.TextUtils;

import com.calsalia.app.maia.webkit.type.PageCellType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 存储小程序相关的各种数据,每个小程序是一个MiniAppConfigModel
 */

public class MiniAppConfigModel implements Serializable {

    private String miniAppKey;
    private MiniAppJsonModel appJson;
    private Map<String, MiniAppPageModel> pages;
    private String indexPath;
    private boolean isShowNavigationView;
    private String selectedPagePath;

    public MiniAppConfigModel(String miniAppKey) {
        this.miniAppKey = miniAppKey;
    }

    /**
     * page map
     */
    public Map<String, MiniAppPageModel> getPages() {
        // Created lazily so callers can add to the map without a null check.
        if (pages == null) {
            pages = new HashMap<>();
        }
        return pages;
    }

    public void addPage(String path, MiniAppPageModel pageModel) {
        if (pageModel != null) {
            // Stamps this model's key onto the page; a null page is still stored under the path.
            pageModel.setMiniAppKey(getMiniAppKey());
        }
        getPages().put(path, pageModel);
    }

    /**
     * window config
     */
    public MiniAppJsonModel.MiniAppWindowBean getWindow() {
        MiniAppJsonModel appJson = getAppJson();
        if (appJson == null) {
            return null;
        }
        return appJson.getWindow();
    }

    /**
     * get tab bar
     */
    public MiniAppJsonModel.MiniAppTabBarBean getTabBar() {
        MiniAppJsonModel appJson = getAppJson();
        if (appJson == null) {
            return null;
        }
        return appJson.getTabBar();
    }

    /**
     * get tabs
     */
    public List<MiniAppJsonModel.MiniAppTabListBean> getTabBarList() {
        MiniAppJsonModel.MiniAppTabBarBean tabBarBean = getTabBar();
        if (tabBarBean == null) {
            return new ArrayList<>();
        }
        // Returns an empty list when there is no tab bar, but the bar's getList passes a null list
        // through as null and trims longer lists to five entries.
        return tabBarBean.getList();
    }

    /**
     * get all tab url
     */
    public List<String> getTabBarPages() {
        MiniAppJsonModel appJson = getAppJson();
        if (appJson == null) {
            return new ArrayList<>();
        }
        return appJson.getTabBarPages();
    }

    /**
     * get entry page
     */
    public String getEntryPagePath() {
        MiniAppJsonModel appJson = getAppJson();
        if (appJson == null) {
            return null;
        }
        return appJson.getEntryPagePath();
    }

    /**
     * get secondary entry page
     */
    public String getSecondaryEntryPagePath() {
        MiniAppJsonModel appJson = getAppJson();
        if (appJson == null) {
            return null;
        }
        return appJson.getSecondaryEntryPagePath();
    }

    /**
     * get tab entry page
     */
    public String getTabEntryPagePath() {
        MiniAppJsonModel appJson = getAppJson();
        if (appJson == null) {
            return null;
        }
        return appJson.getTabEntryPagePath();
    }

    /**
     * set entry page
     */
    public void setEntryPagePath(String entryPagePath) {
        MiniAppJsonModel appJson = getAppJson();
        if (appJson == null) {
            return;
        }
        appJson.setEntryPagePath(entryPagePath);
    }

    /**
     * set secondary entry page
     */
    public void setSecondaryEntryPagePath(String secondEntryPagePath) {
        MiniAppJsonModel appJson = getAppJson();
        if (appJson == null) {
            return;
        }
        appJson.setSecondaryEntryPagePath(secondEntryPagePath);
    }

    /**
     * get network timeout
     */
    public MiniAppJsonModel.MiniAppNetWorkTimeout getNetworkTimeout() {
        MiniAppJsonModel appJson = getAppJson();
        if (appJson == null) {
            return null;
        }
        return appJson.getNetworkTimeout();
    }

    public String getMiniAppKey() {
        return miniAppKey;
    }

    public void setMiniAppKey(String miniAppKey) {
        this.miniAppKey = miniAppKey;
    }

    public void setAppJson(MiniAppJsonModel appJson) {
        this.appJson = appJson;
    }

    public MiniAppJsonModel getAppJson() {
        // The key is copied on every read, so a later setMiniAppKey reaches the app json the next
        // time it is fetched.
        if (appJson != null) {
            appJson.setMiniAppKey(getMiniAppKey());
        }
        return appJson;
    }

    public void setPages(Map<String, MiniAppPageModel> pages) {
        this.pages = pages;
    }

    public String getIndexPath() {
        return indexPath;
    }

    public void setIndexPath(String indexPath) {
        this.indexPath = indexPath;
    }

    /**
     * check current page type
     */
    public boolean isCurrentPageSelected(String page, PageCellType pageCellType) {
        // Secondary pages count as selected whatever the path. Otherwise the check is a substring
        // test: selectedPagePath "pages/home" selects "pages/home/index" and also "/pages/home".
        if (pageCellType == PageCellType.SECONDARY_PAG) {
            return true;
        }
        if (TextUtils.isEmpty(selectedPagePath) || TextUtils.isEmpty(page)) {
            return false;
        }
        return page.contains(selectedPagePath);
    }

    public void setShowNavigationView(boolean showNavigationView) {
        isShowNavigationView = showNavigationView;
    }

    public boolean isShowNavigationView() {
        return isShowNavigationView;
    }

    public void setSelectedPagePath(String selectedPagePath, PageCellType pageCellType) {
        // Only entry pages update the selection; calls with any other cell type are ignored, so
        // the last entry page set stays selected.
        if (pageCellType == PageCellType.ENTRY_PAG) {
            this.selectedPagePath = selectedPagePath;
        }
    }

    public boolean isValidAppJson() {
        MiniAppJsonModel appJsonModel = getAppJson();
        // getPages drops null and empty entries first, so a json whose pages list holds only
        // blanks counts as invalid; a true result also means pages.get(0) exists.
        return appJsonModel != null
                && !appJsonModel.getPages().isEmpty();
    }
}
