/*
 * Provider contract for an overlay whose two show overloads differ only in explicit right and
 * bottom margins; both take a WebPageClosedListener, and bindDispatchTouchEvent receives the
 * host's MotionEvents.
 */
package com.calsalia.app.maia.base.biz.service;

import android.app.Application;
import android.view.MotionEvent;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.calsalia.app.maia.webkit.WebPageClosedListener;

/**
 * 评价浮层服务（DXC），经 ARouter 查找；initDxc 之前的调用都不做事
 */
public interface DxcService extends IProvider {

    void initDxc(Application application);

    void show(String url, String tips, int type, int marginRight, int marginBottom, WebPageClosedListener pageClosedListener);

    void show(String url, String tips, int type, WebPageClosedListener pageClosedListener);

    void dismiss();

    void bindDispatchTouchEvent(MotionEvent event);
}
