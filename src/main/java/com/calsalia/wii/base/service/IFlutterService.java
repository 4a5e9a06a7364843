package com.calsalia.wii.base.service;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

import app.bridge.WebBridge;

/**
 * 描述：Flutter 桥接能力
 */
public interface IFlutterService extends IProvider {
    /**
     * 调用 Flutter 方法
     * @param methodName 方法名
     * @param args 传递参数
     * @param type 请求码
     */
    void invokeMethod(String methodName, Map args, int type);

    /**
     * 创建 Flutter 页面承载 Fragment
     * @param route 路由
     * @param param 参数
     */
    Fragment createFragment(String route, Map param);

    /**
     * 打开 Flutter 页面
     * @param route 路由
     * @param param 参数
     */
    void open(String route, Map param);

    /**
     * 获取一个 WebBridge Channel
     * @param channelName channel 名称
     */
    WebBridge getChannel(String channelName);

    /**
     * 获取当前 Activity
     */
    Activity getActivity();

    /**
     * 发送方法调用
     * @param methodName 方法名
     * @param args 传递参数
     */
    void sendEvent(String methodName, Map args);
}
