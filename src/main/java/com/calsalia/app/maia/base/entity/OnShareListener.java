/*
 * The share flow's callbacks. start and click carry the platform and share type as ints, fail
 * carries string code and message, and success, cancel and notInstalled carry nothing.
 */
package com.calsalia.app.maia.base.entity;

/**
 * 分享结果回调：开始、成功、失败、取消、未安装以及分享面板的点击
 */
public interface OnShareListener {
    void start(int platform, int shareType);

    void success();

    void fail(String errorCode, String errorMsg);

    void cancel();

    void notInstalled();

    void click(int platform, int shareType);
}
