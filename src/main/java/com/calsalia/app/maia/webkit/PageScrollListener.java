package com.calsalia.app.maia.webkit;

import com.calsalia.app.maia.base.entity.ButtonBean;

import java.util.List;

/**
 * Page scroll events (when the page was opened with scroll monitoring).
 */
public interface PageScrollListener {
    void onPageTop(String url, int t, int oldt, List<ButtonBean> buttonBeans);

    void onPageBottom(String url, int t, int oldt, List<ButtonBean> buttonBeans);

    void onScrollChanged(String url, int t, int oldt, List<ButtonBean> buttonBeans);
}
