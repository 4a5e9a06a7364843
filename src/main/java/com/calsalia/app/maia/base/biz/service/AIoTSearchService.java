/*
 * Declares a search-page provider for ARouter: it is set up with initSearch, configured with a
 * status bar colour, page animations and listeners, opened with a parameter map, and has nested
 * listener interfaces for page clicks, opening outcomes and update results.
 */
package com.calsalia.app.maia.base.biz.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

public interface AIoTSearchService extends IProvider {
    /**
     * Takes a Context and a debug flag, separate from the init(Context) that IProvider declares.
     */
    void initSearch(Context context, boolean debug);

    void setStatusBarColor(int color);

    void setOnSearchPageClickListener(OnSearchPageClickListener listener);

    /**
     * Both animations are passed as int values, one for entering and one for leaving the page.
     */
    void setSearchPageAnimation(int enterAnim, int exitAnim);

    void setOnOpenSearchPageListener(OnOpenSearchPageListener listener);

    void openSearchPage(Map<String, Object> param);

    String getFastAppUrl();

    void asyncUpdateSearchPage();

    /**
     * Only this overload takes an OnUpdateSearchPageListener; the one above gives the caller no
     * result.
     */
    void asyncUpdateSearchPage(OnUpdateSearchPageListener callback);

    /**
     * 搜索页面点击事件监听器
     */
    interface OnSearchPageClickListener {
        /**
         * 点击事件监听器
         *
         * @param data 回调内容
         * @param type 回调类型
         */
        boolean onClick(String data, String type);
    }

    /**
     * 打开搜索页面事件监听器
     */
    interface OnOpenSearchPageListener {

        /**
         * 搜索页面打开成功
         */
        void onOpenSuccess();

        /**
         * @param code    错误码
         * @param message 错误信息
         */
        void onError(int code, String message);

        /**
         * 开始回调
         *
         * @param baseUrl   基础连接
         * @param bridgeApi 桥接对象
         */
        void onStart(String baseUrl, JsBridgeService bridgeApi);

        /**
         * 搜索页面打开失败回调
         *
         * @param code    错误码
         * @param message 错误信息
         */
        void onOpenFailed(int code, String message);

        /**
         * 搜索页面关闭回调
         */
        void onClose();
    }

    /**
     * 异步更新页面回调
     */
    interface OnUpdateSearchPageListener {

        /**
         * 更新操作完成
         */
        void onUpdateResult(String code, int msg, String message);
    }

}
