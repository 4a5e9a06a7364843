package com.calsalia.app.maia.webkit.view.tipsview;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.calsalia.app.maia.webkit.view.tipsview.view.CommonCustomView;
import com.calsalia.app.maia.webkit.view.tipsview.view.CommonEmptyView;

/**
 * Tips 工具
 */
public class TipsViewUtils {

    /**
     * 移除所有 TipsView
     *
     * @param target
     */
    public static void clearAll(View target) {
        // This hides every tips type on the target. Once none remain, the target is unwrapped.
        hideTipsView(target, TipsType.values());
    }

    /**
     * 隐藏自定义提示 TIPS
     *
     * @param target
     */
    public static void hideCustomTipsView(View target) {
        if (target == null) return;
        hideTipsView(target, TipsType.CUSTOM);
    }

    /**
     * 隐藏空 TIPS
     *
     * @param target
     */
    public static void hideEmptyTipsView(View target) {
        if (target == null) return;
        hideTipsView(target, TipsType.EMPTY);
    }

    /**
     * 隐藏TipsView
     *
     * @param target  目标 View
     * @param tipType 提示框类型
     */
    public static void hideTipsView(View target, TipsType... tipType) {
        if (target == null || tipType == null || tipType.length == 0) {
            return;
        }

        for (TipsType type : tipType) {
            // A fresh Tips (and view) is built only to call hideTipsView. The lookup goes by
            // ordinal id in the target's container, not by this new view.
            Tips tips = type.createTips(target.getContext());
            if (tips == null) continue;
            tips.hideTipsView(target, type);
        }

    }

    /**
     * 展示自定义 TIPS
     *
     * @param target      目标 View
     * @param contentView 自定义视图
     */
    public static void showCustomTipsView(View target, View contentView) {
        showCustomTipsView(target, contentView, null);
    }

    /**
     * 展示空 TIPS
     *
     * @param target  目标 View
     * @param content 空Tips 文本内容
     */
    public static void showEmptyTipsView(View target, String content) {
        showEmptyTipsView(target, content, null);
    }

    /**
     * 展示提示框
     *
     * @param target  目标 View
     * @param tipType 提示框类型
     * @return 提示框对应的View
     */
    public static View showTipsView(View target, TipsType tipType) {
        if (target == null || tipType == null) return null;
        // A new Tips is created on every call. If the type is already shown, the existing view is
        // returned instead.
        Tips tips = tipType.createTips(target.getContext());
        if (tips == null) return null;
        return tips.applyTo(target, tipType);
    }

    /**
     * 展示自定义 TIPS
     *
     * @param target      目标 View
     * @param contentView 自定义视图
     * @param background  背景
     */
    public static void showCustomTipsView(View target, View contentView, Drawable background) {
        if (target == null || contentView == null) return;
        View tipsView = showTipsView(target, TipsType.CUSTOM);
        // The result is null when the target has no ViewGroup parent. The content is set again
        // even when an existing custom view is reused.
        if (tipsView instanceof CommonCustomView) {
            if (background != null) {
                tipsView.setBackground(background);
            }
            ((CommonCustomView) tipsView).setView(contentView);
        }
    }

    /**
     * 展示空 TIPS
     *
     * @param target          目标 View
     * @param content         空Tips 文本内容
     * @param onRefreshListener 刷新事件回调
     */
    public static void showEmptyTipsView(View target, String content, CommonEmptyView.OnEmptyRefreshListener onRefreshListener) {
        if (target == null) return ;
        View tipsView = showTipsView(target, TipsType.EMPTY);
        // The listener and text are reapplied on every call, including when an existing empty view
        // is reused.
        if (tipsView != null && tipsView instanceof CommonEmptyView) {
            ((CommonEmptyView) tipsView).setOnRefreshListener(onRefreshListener);
            ((CommonEmptyView) tipsView).setText(content);
            ((CommonEmptyView) tipsView).show();
        }
    }

}
