/*
 * Lists the tip kinds and builds their Tips objects; Tips also uses each constant's ordinal as the
 * id of its view, so reordering the constants changes those ids. LOADING inflates its layout with
 * hideTarget true, while CUSTOM and EMPTY override createTips to wrap a view they build in code.
 */
package com.calsalia.app.maia.webkit.view.tipsview;

import android.content.Context;

import com.calsalia.app.maia.webkit.R;
import com.calsalia.app.maia.webkit.view.tipsview.view.CommonCustomView;
import com.calsalia.app.maia.webkit.view.tipsview.view.CommonEmptyView;

/**
 * Tips 类型
 */
public enum TipsType {
    /**
     * 加载中
     */
    LOADING(R.layout.maia_webkit_tip_loading_view),

    /**
     * 自定义界面, 通过  TipsViewUtils.showCustomTipsView 使用<br/>
     */
    CUSTOM() {
        @Override
        public Tips createTips(Context context) {
            return new Tips(CommonCustomView.newInstance(context));
        }
    },

    /**
     * 空白提示框, 通过 TipsViewUtils.showEmptyTipsView 使用<br/>
     */
    EMPTY() {
        @Override
        public Tips createTips(Context context) {
            return new Tips(CommonEmptyView.newInstance(context));
        }
    };

    private int mLayoutRes;
    private boolean mHideTarget;

    public Tips createTips(Context context) {
        return new Tips(context, mLayoutRes, mHideTarget);
    }

    /**
     * Leaves mLayoutRes at 0 and mHideTarget false; CUSTOM and EMPTY override createTips, so these
     * fields are not read for them.
     */
    TipsType() {
    }

    TipsType(int layoutRes) {
        this(layoutRes, true);
    }

    TipsType(int layoutRes, boolean hideTarget) {
        mLayoutRes = layoutRes;
        mHideTarget = hideTarget;
    }

}
