/*
 * Serializable, mutable description of one floating window: title, url, type, image url, window
 * id, the owning app key and activity stack name, and a stack activity count. It contains only
 * getters and setters, and none of the values named in the field comments are checked here.
 */
package com.calsalia.app.maia.base.entity;

import java.io.Serializable;

/***
 * 悬浮窗对象
 *
 */
public class WebFloatBean implements Serializable {

    /**
     * name : 我的
     * url : /pages/home/me
     * imageUrl : https://weixin.qq.com.jpeg
     * floatWindowId : 1
     */

    private String title;         //悬浮窗标题
    private String url;           //悬浮窗URL
    private String type;          //atClose：当前任务最后一个Activity页面退出,  atDestroy:当前页面被销毁
    private String imageUrl;      //悬浮窗显示的图片(原始背景,选中态,点击态)
    /**
     * This class enforces no uniqueness for floatWindowId; it holds whatever the setter received.
     */
    private String floatWindowId; //悬浮窗的唯一标识
    private String appKey;        //悬浮窗所属app的appKey
    private String stackName;    //悬浮窗所属Activity的栈名称
    /**
     * currentStackActivitySize is a plain int, so it reads 0 until set, while every String field
     * reads null.
     */
    private int currentStackActivitySize;

    public String getAppKey() {
        return appKey;
    }

    public int getCurrentStackActivitySize() {
        return currentStackActivitySize;
    }

    public String getFloatWindowId() {
        return floatWindowId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getStackName() {
        return stackName;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setCurrentStackActivitySize(int currentStackActivitySize) {
        this.currentStackActivitySize = currentStackActivitySize;
    }

    public void setFloatWindowId(String floatWindowId) {
        this.floatWindowId = floatWindowId;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setStackName(String stackName) {
        this.stackName = stackName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * setType accepts any string, not only atClose or atDestroy.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
