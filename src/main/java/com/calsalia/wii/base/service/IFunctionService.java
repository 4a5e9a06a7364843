/*
 * Declares a menu service provider. It has initialize, refresh, load and release entry points, and
 * requestMenus hands its result to a one-method callback as a list of strings.
 */
package com.calsalia.wii.base.service;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.List;

/**
 * 描述：功能菜单服务接口
 */
public interface IFunctionService extends IProvider {
    /**
     * 初始化菜单
     */
    void initialize();

    /**
     * 请求菜单数据
     *
     * @param callback 结果回调
     */
    void requestMenus(ResultCallback callback);

    /**
     * 刷新菜单数据
     */
    void refreshMenus();

    /**
     * 加载菜单
     */
    void loadMenus();

    /**
     * 请求完成回调
     */
    interface ResultCallback {
        void onSuccess(List<String> functionList);
    }

    /**
     * 释放资源
     */
    void release();
}
