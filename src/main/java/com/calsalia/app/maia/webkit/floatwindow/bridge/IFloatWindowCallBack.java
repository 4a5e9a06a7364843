package com.calsalia.app.maia.webkit.floatwindow.bridge;

import com.calsalia.app.maia.base.entity.WebBottomButtonBean;

import java.util.List;

/**
 * What the floatWindow handler asks of its page; each answers the given JS callback.
 */
public interface IFloatWindowCallBack {
    void addFloatWindow(String jsCallBack);

    void configCustom(List<WebBottomButtonBean> buttonBeans, String jsCallBack);

    void showAction(String jsCallBack);
}
