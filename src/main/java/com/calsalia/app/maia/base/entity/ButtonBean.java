/*
 * Describes one page button: title, image, back resource, action string, script text, a customized
 * value and a click listener. The string constants name the actions, the factories build back,
 * back-close and close buttons, and onBtnClickListener receives an action and a value when a
 * caller invokes it.
 */
package com.calsalia.app.maia.base.entity;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/***
 * 页面按钮配置类
 *
 */
public class ButtonBean {

    public static final String BACK = "back";                //关闭当前页
    public static final String BACKCLOSE = "backclose";     //关闭当前页，同时把自己的页面从页面栈中删除【适用场景：登录页关闭时，页面栈清空】
    public static final String CLOSE = "close";             //关闭所有页面
    public static final String LEFTTITLE = "lefttitle";     //动态设置页面左上角标题的退出按钮
    public static final String JS = "js";                   //执行系统内的js
    public static final String FLOAT = "float";             //弹框入口
    public static final String FLOAT_CLOSE = "float_close"; //显示开启的弹框列表，点击列表选择或关闭弹框；
    public static final String RELOAD = "reload";           //刷新App栈中已经打开的对应的 native 页面;

    private String title;
    private String image;
    private int backRes;
    /**
     * The Action annotation has SOURCE retention, so it only guides lint; at runtime any string,
     * or null, can be stored.
     */
    @Action
    private String action;
    private String js;
    /**
     * The listener is only stored and returned here, and nothing in this class calls it.
     */
    private onBtnClickListener onBtnClickListener;

    private String customized;

    /**
     * Each factory sets only title and action, leaving image, js, backRes, customized and the
     * listener at null or 0.
     */
    public static ButtonBean newBackButton() {
        ButtonBean buttonBean = new ButtonBean();
        buttonBean.setTitle("返回");
        buttonBean.setAction(BACK);
        return buttonBean;
    }

    public static ButtonBean newBackCloseButton() {
        ButtonBean buttonBean = new ButtonBean();
        buttonBean.setTitle("返回");
        buttonBean.setAction(BACKCLOSE);
        return buttonBean;
    }

    public static ButtonBean newCloseButton() {
        ButtonBean buttonBean = new ButtonBean();
        buttonBean.setTitle("关闭");
        buttonBean.setAction(CLOSE);
        return buttonBean;
    }

    public String getAction() {
        return action;
    }

    public int getBackRes() {
        return backRes;
    }

    public String getCustomized() {
        return customized;
    }

    public String getImage() {
        return image;
    }

    public String getJs() {
        return js;
    }

    public onBtnClickListener getOnBtnClickListener() {
        return onBtnClickListener;
    }

    public String getTitle() {
        return title;
    }

    public void setAction(@Action String action) {
        this.action = action;
    }

    public void setBackRes(int backRes) {
        this.backRes = backRes;
    }

    public void setCustomized(String customized) {
        this.customized = customized;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setJs(String js) {
        this.js = js;
    }

    public void setOnBtnClickListener(ButtonBean.onBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * toString prints title, image, action and js; backRes, customized and the listener are left
     * out.
     */
    @Override
    public String toString() {
        return "ButtonBean{" +
                "title='" + title + '\'' +
                ", image='" + image + '\'' +
                ", action='" + action + '\'' +
                ", js='" + js + '\'' +
                '}';
    }

    /**
     * Callback taking an action string and a value string; the meaning of value is decided by
     * whoever calls onClick.
     */
    public interface onBtnClickListener {
        void onClick(String action, String value);
    }

    /**
     * The values listed here are what lint accepts for setAction and the action field; with SOURCE
     * retention the annotation is dropped from the compiled class.
     */
    @StringDef({CLOSE, BACK, JS, LEFTTITLE, FLOAT, FLOAT_CLOSE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {
    }
}
