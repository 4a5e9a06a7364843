/*
 * Implemented by the page that owns the title bar. The navBar handler calls it to set the title
 * text, colours, title mode and the left and right button lists.
 */
package com.calsalia.app.maia.webkit.callback;

import com.calsalia.app.maia.base.entity.ButtonBean;
import com.calsalia.app.maia.webkit.Message;

import java.util.List;

/**
 * The page's title bar, driven by the navBar handler.
 */
public interface INavBarCallBack {
    void setTitle(String title);

    void setTitle(int status, int textColor, int barColor, boolean statusBarTextLightMode);

    void setTitleMode(int titleMode, String drawable);

    void setLeftTitle(String title);

    void setMode(int mode);

    /**
     * Unlike the setters, this reads a value, and it is given the bridge message it answers.
     */
    int getMode(Message msg);

    void setLeftButtons(List<ButtonBean> buttonBeans);

    void setRightButtons(List<ButtonBean> buttonBeans);

    void setButtons(List<ButtonBean> leftBeans, List<ButtonBean> rightBeans, boolean isCenter);
}
