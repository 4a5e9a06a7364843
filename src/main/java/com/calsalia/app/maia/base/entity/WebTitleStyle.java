/*
 * Mutable style record for a title bar: four button drawable strings, a further drawable string,
 * bar, status bar and text colour ints, and a status-bar light-mode flag, along with a
 * StatusBarMode enum of white and black. It has only getters and setters, and nothing here applies
 * the values.
 */
package com.calsalia.app.maia.base.entity;

public class WebTitleStyle {
    //顶部状态栏模式【黑色模式、白色模式】

    public enum StatusBarMode {white, black}

    //1.顶部左侧第一个按钮样式
    private String titleFirstBtnDrawable;

    //2.顶部左侧第二个按钮样式
    private String titleSecondBtnDrawable;

    //3.顶部右侧第一个按钮样式
    private String titleThirdBtnDrawable;

    //4.顶部右侧第二个按钮样式
    private String titleFourthBtnDrawable;

    //5.顶部中间title样式
    private String titleBarRightDrawable;

    /**
     * The colour ints start at 0 and are stored unchanged, with no format enforced here.
     */
    private int barColor;
    /**
     * statusBarColor is kept apart from barColor, so the status bar and the title bar can carry
     * different colours.
     */
    private int statusBarColor;
    //顶部状态栏字体颜色，0--黑色  1--白色
    private boolean statusBarLightMode;
    private int textColor;

    public int getBarColor() {
        return barColor;
    }

    public int getStatusBarColor() {
        return statusBarColor;
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * The drawable getters return the stored strings as given, or null when unset.
     */
    public String getTitleBarRightDrawable() {
        return titleBarRightDrawable;
    }

    public String getTitleFirstBtnDrawable() {
        return titleFirstBtnDrawable;
    }

    public String getTitleFourthBtnDrawable() {
        return titleFourthBtnDrawable;
    }

    public String getTitleSecondBtnDrawable() {
        return titleSecondBtnDrawable;
    }

    public String getTitleThirdBtnDrawable() {
        return titleThirdBtnDrawable;
    }

    /**
     * The flag stays false until setStatusBarLightMode is called.
     */
    public boolean isStatusBarLightMode() {
        return statusBarLightMode;
    }

    /**
     * Setters store their values without checks, so any int, including a negative one, is kept.
     */
    public void setBarColor(int barColor) {
        this.barColor = barColor;
    }

    public void setStatusBarColor(int statusBarColor) {
        this.statusBarColor = statusBarColor;
    }

    public void setStatusBarLightMode(boolean statusBarLightMode) {
        this.statusBarLightMode = statusBarLightMode;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTitleBarRightDrawable(String titleBarRightDrawable) {
        this.titleBarRightDrawable = titleBarRightDrawable;
    }

    public void setTitleFirstBtnDrawable(String titleFirstBtnDrawable) {
        this.titleFirstBtnDrawable = titleFirstBtnDrawable;
    }

    public void setTitleFourthBtnDrawable(String titleFourthBtnDrawable) {
        this.titleFourthBtnDrawable = titleFourthBtnDrawable;
    }

    public void setTitleSecondBtnDrawable(String titleSecondBtnDrawable) {
        this.titleSecondBtnDrawable = titleSecondBtnDrawable;
    }

    public void setTitleThirdBtnDrawable(String titleThirdBtnDrawable) {
        this.titleThirdBtnDrawable = titleThirdBtnDrawable;
    }
}
