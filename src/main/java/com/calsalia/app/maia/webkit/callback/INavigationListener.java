/*
 * Implemented by the page host. Handlers call it to open another web page with its full set of
 * display options, go back, close, reload, run JS, lock the back action, answer a bridge message
 * with a status, and toggle the status bar and indicator.
 */
package com.calsalia.app.maia.webkit.callback;

import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.handler.TypeStatus;

import java.util.HashMap;

/**
 * The page's navigation, driven by the navigation and router handlers.
 */
public interface INavigationListener {
    /**
     * Each display option is its own argument, and query carries extra parameters as a map.
     */
    void jumpToWeb(String jumpUrl, String titleText, int orient, int htmlTitleMode, int webkitMode,
                   int pageTitleMode, int closeMode, boolean fastAppEntry, boolean useX5Webkit,
                   boolean useX5FileBrowse, boolean monitorScroll, int openType, boolean monitorWebError,
                   String pageExtra, HashMap<String, String> query);

    void goBack();

    void close();

    void reLoad();

    void setJsResult(String js);

    void lockBack(boolean lockBack);

    void jsCallBack(Message message, TypeStatus typeStatus);

    void showStatusBar();

    void hideStatusBar();

    void showIndicator();

    void hideIndicator();
}
