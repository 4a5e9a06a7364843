package com.calsalia.wii.base.service;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

/**
 * 描述：路由能力
 */
public interface IRouterService extends IProvider {
    /**
     * 打开地址
     * @param context 上下文
     * @param url 内部地址
     */
    void openUrl(Context context, String url);

    /**
     * 打开页面
     *
     * @param context 上下文
     * @param routerName 路由名称
     * @param arguments 传递参数
     */
    void openPage(Context context, String routerName, Map arguments);

    /**
     * 跳转并支持 onActivityResult 结果回传
     *
     * @param fragment Fragment
     * @param routerName 路由名称
     * @param arguments 传递参数
     * @param requestCode startActivityForResult 请求码
     */
    void navigateForResult(Fragment fragment, String routerName, Map arguments, int requestCode);

    /**
     * 通用路由跳转入口
     *
     * @param context 上下文
     * @param routerName 路由名称
     * @param arguments 传递参数
     */
    void navigate(Context context, String routerName, Map arguments);
}
