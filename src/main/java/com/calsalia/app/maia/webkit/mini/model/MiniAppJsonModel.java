/*
 * Models the app json of a mini app: page list, entry pages, window style, tab bar, network
 * timeouts and library info. Its getters derive values rather than return fields as stored: page
 * paths and the entry path go through MiniAppUtils.getTargetPagePath, and the window, tab bar, tab
 * items and timeout objects receive this model's miniAppKey on each read. The entry-page getters
 * build on one another: getTabEntryPagePath uses getPagesEntryPagePath, which uses getPages.
 */
package com.calsalia.app.maia.webkit.mini.model;

import android.text.TextUtils;

import com.calsalia.app.maia.webkit.util.MiniAppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 小程序所需配置文件的数据类，目前包括Page的属性、页面路由及底部Tab Bar
 */

public class MiniAppJsonModel implements Serializable {

    private String appId;
    private String entryPagePath;
    private String miniAppKey;
    private MiniAppWindowBean window;
    private MiniAppTabBarBean tabBar;
    /**
     * url 可以是多层级结构《"pages/home/page","location/position"》之类的结构
     */
    private List<String> pages;

    private boolean debug;
    private String name;
    /**
     * 单独页面跳转的单独页面配置
     */
    private String secondaryEntryPagePath;
    private MiniAppNetWorkTimeout networkTimeout;
    private String libVersion;
    private String libDownloadUrl;
    private String libCompName;

    public String getAppId() {
        return appId;
    }

    public String getEntryPagePath() {
        // Falls back in order: the converted entryPagePath if it is non-empty, then the first
        // converted page, then null when the pages list is empty.
        String targetPagePath = MiniAppUtils.getTargetPagePath(entryPagePath);
        if (!TextUtils.isEmpty(targetPagePath)) {
            return targetPagePath;
        }
        if (!getPages().isEmpty()) {
            return getPages().get(0);
        }
        return null;
    }

    public String getLibDownloadUrl() {
        return libDownloadUrl;
    }

    /**
     * Reads libCompName; setLibResName writes the same field.
     */
    public String getLibResName() {
        return libCompName;
    }

    public String getLibVersion() {
        return libVersion;
    }

    public String getMiniAppKey() {
        return miniAppKey;
    }

    public String getName() {
        return name;
    }

    public MiniAppNetWorkTimeout getNetworkTimeout() {
        if (networkTimeout != null) {
            networkTimeout.setMiniAppKey(getMiniAppKey());
        }
        return networkTimeout;
    }

    /**
     * Rewrites the stored list in place before returning it: null and empty entries are dropped
     * and the others are replaced by their getTargetPagePath result, so each call converts already
     * converted paths again. The returned list is the internal one, so changes made by a caller
     * change the model. For ["", "pages/a", null] the stored list ends up holding one converted
     * entry for "pages/a".
     */
    public List<String> getPages() {
        if (pages == null) {
            pages = new ArrayList<>();
        }
        List<String> validPages = new ArrayList<>();
        for (String path : pages) {
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            validPages.add(MiniAppUtils.getTargetPagePath(path));
        }
        // Clearing and refilling keeps the same list object, so references obtained earlier also
        // see the cleaned entries.
        pages.clear();
        pages.addAll(validPages);
        return pages;
    }

    /**
     * entry page url
     */
    public String getPagesEntryPagePath() {
        // Unlike getEntryPagePath, a configured entry is returned only if some page contains it as
        // a substring, and the entry itself is returned rather than the page: entry "home" with
        // pages ["pages/home/index"] gives "home". With no configured entry it gives the first
        // page; otherwise it gives null.
        String entryPagePath = MiniAppUtils.getTargetPagePath(this.entryPagePath);
        if (TextUtils.isEmpty(entryPagePath)) {
            if (getPages().size() != 0) {
                return getPages().get(0);
            }
        } else {
            if (getPages().size() > 0) {
                for (String path : getPages()) {
                    if (path.contains(entryPagePath)) {
                        return entryPagePath;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returned as stored, without the path conversion applied to entryPagePath.
     */
    public String getSecondaryEntryPagePath() {
        return secondaryEntryPagePath;
    }

    public MiniAppTabBarBean getTabBar() {
        if (tabBar != null) {
            tabBar.setMiniAppKey(getMiniAppKey());
        }
        return tabBar;
    }

    /**
     * Null tab items are skipped; because getList returns at most five items, the result holds at
     * most five converted paths.
     */
    public List<String> getTabBarPages() {
        MiniAppTabBarBean tabBarBean = getTabBar();
        if (tabBarBean == null) {
            return new ArrayList<>();
        }
        List<MiniAppTabListBean> tabListBeans = tabBarBean.getList();
        if (tabListBeans == null || tabListBeans.isEmpty()) {
            return new ArrayList<>();
        }
        List<String> tabBarPages = new ArrayList<>();
        for (int i = 0; i < tabListBeans.size(); i++) {
            MiniAppTabListBean bean = tabListBeans.get(i);
            if (bean != null) {
                tabBarPages.add(MiniAppUtils.getTargetPagePath(bean.getPagePath()));
            }
        }
        return tabBarPages;
    }

    public String getTabEntryPagePath() {
        // Prefers a tab page that contains the entry path: entry "pages/home" with tab
        // "pages/home/index" gives "pages/home/index"; with no such tab the entry path itself
        // comes back.
        String entryPagePath = getPagesEntryPagePath();
        if (TextUtils.isEmpty(entryPagePath)) {
            return null;
        }
        List<String> tabPages = getTabBarPages();
        for (String path : tabPages) {
            // The loop returns at the first matching tab, so tab order decides between several
            // matches.
            if (path.contains(entryPagePath)) {
                return path;
            }
        }
        return entryPagePath;
    }

    public MiniAppWindowBean getWindow() {
        if (window != null) {
            window.setMiniAppKey(getMiniAppKey());
        }
        return window;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setEntryPagePath(String entryPagePath) {
        this.entryPagePath = entryPagePath;
    }

    public void setLibDownloadUrl(String libDownloadUrl) {
        this.libDownloadUrl = libDownloadUrl;
    }

    public void setLibResName(String libCompName) {
        this.libCompName = libCompName;
    }

    public void setLibVersion(String libVersion) {
        this.libVersion = libVersion;
    }

    public void setMiniAppKey(String miniAppKey) {
        this.miniAppKey = miniAppKey;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSecondaryEntryPagePath(String secondaryEntryPagePath) {
        this.secondaryEntryPagePath = secondaryEntryPagePath;
    }

    /**
     * Tab bar settings; its colors and key are pushed into the tab items whenever getList is
     * called.
     */
    public static class MiniAppTabBarBean implements Serializable {
        private String color;
        private String selectedColor;
        private String backgroundColor;
        private String borderStyle;
        private List<MiniAppTabListBean> list;
        private String miniAppKey;

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public String getBorderStyle() {
            return borderStyle;
        }

        public String getColor() {
            return color;
        }

        public List<MiniAppTabListBean> getList() {
            // A null list is returned as null. Each read overwrites every item's color, selectedColor
            // and key with the bar's values.
            if (list == null) {
                return null;
            }
            for (int i = 0; i < list.size(); i++) {
                MiniAppTabListBean bean = list.get(i);
                if (bean != null) {
                    bean.setMiniAppKey(getMiniAppKey());
                    bean.setColor(getColor());
                    bean.setSelectedColor(getSelectedColor());
                }
            }
            // Lists longer than five are cut to the first five; subList returns a view backed by
            // the stored list, not a copy.
            if (list.size() <= 5) {
                return list;
            }
            return list.subList(0, 5);
        }

        public String getMiniAppKey() {
            return miniAppKey;
        }

        public String getSelectedColor() {
            return selectedColor;
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public void setBorderStyle(String borderStyle) {
            this.borderStyle = borderStyle;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setList(List<MiniAppTabListBean> list) {
            this.list = list;
        }

        public void setMiniAppKey(String miniAppKey) {
            this.miniAppKey = miniAppKey;
        }

        public void setSelectedColor(String selectedColor) {
            this.selectedColor = selectedColor;
        }
    }

    /**
     * One tab entry; color and selectedColor are overwritten from the bar by
     * MiniAppTabBarBean.getList, so values set directly do not survive a read through the bar.
     */
    public static class MiniAppTabListBean implements Serializable {
        private String pagePath;
        private String iconPath;
        private String selectedIconPath;
        private String text;
        private String miniAppKey;
        private String color;
        private String selectedColor;

        public String getColor() {
            return color;
        }

        public String getIconPath() {
            return iconPath;
        }

        public String getMiniAppKey() {
            return miniAppKey;
        }

        public String getPagePath() {
            return pagePath;
        }

        public String getSelectedColor() {
            return selectedColor;
        }

        public String getSelectedIconPath() {
            return selectedIconPath;
        }

        public String getText() {
            return text;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setMiniAppKey(String miniAppKey) {
            this.miniAppKey = miniAppKey;
        }

        public void setPagePath(String pagePath) {
            this.pagePath = pagePath;
        }

        public void setSelectedColor(String selectedColor) {
            this.selectedColor = selectedColor;
        }
    }

    /**
     * Window style read from the json; apart from the key, which getWindow fills in, it has
     * getters only.
     */
    public static class MiniAppWindowBean implements Serializable {
        private String backgroundColor;
        private String navigationBarBackgroundColor;
        private String navigationBarTextStyle;
        private String pageOrientation;
        private String navigationBarTitleText;
        private String navigationStyle;
        private String miniAppKey;

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public String getMiniAppKey() {
            return miniAppKey;
        }

        public String getNavigationBarBackgroundColor() {
            return navigationBarBackgroundColor;
        }

        public String getNavigationBarTextStyle() {
            return navigationBarTextStyle;
        }

        public String getNavigationBarTitleText() {
            return navigationBarTitleText;
        }

        public String getNavigationStyle() {
            return navigationStyle;
        }

        public String getPageOrientation() {
            return pageOrientation;
        }

        public void setMiniAppKey(String miniAppKey) {
            this.miniAppKey = miniAppKey;
        }
    }

    /**
     * Timeout values are kept as strings and are not parsed here.
     */
    public static class MiniAppNetWorkTimeout implements Serializable {
        private String request;
        private String downloadFile;
        private String uploadFile;
        private String miniAppKey;

        public String getDownloadFile() {
            return downloadFile;
        }

        public String getMiniAppKey() {
            return miniAppKey;
        }

        public String getRequest() {
            return request;
        }

        public String getUploadFile() {
            return uploadFile;
        }

        public void setMiniAppKey(String miniAppKey) {
            this.miniAppKey = miniAppKey;
        }
    }
}
