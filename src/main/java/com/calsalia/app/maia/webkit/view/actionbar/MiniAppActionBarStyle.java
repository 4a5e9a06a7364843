/*
 * Maps each page level to the title bar it uses. Each constant holds a display name and a
 * PageCellTitleType, and overrides createActionBar to inflate its own bar class into a container.
 * get scans the constants for a matching type.
 */
package com.calsalia.app.maia.webkit.view.actionbar;

import android.view.ViewGroup;

import com.calsalia.app.maia.webkit.type.PageCellTitleType;

/**
 * Maia框架
 * 描述：标题栏的样式，对应页面级别的区分
 * @hide
 */

public enum  MiniAppActionBarStyle {
    /**
     * 一级页面的标题栏
     */
    ENTRY_ACTION_BAR("一级页面的标题栏", PageCellTitleType.ENTRY_PAG){
        @Override
        public IActionBar createActionBar(ViewGroup container) {
            return MiniAppEntryPageActionBar.newInstance(container);
        }
    },
    /**
     * 二级页面的标题栏
     */
    SECONDARY_ACTION_BAR("二级页面的标题栏", PageCellTitleType.SECONDARY_PAG){
        @Override
        public IActionBar createActionBar(ViewGroup container) {
            return MiniAppSecondaryPageActionBar.newInstance(container);
        }
    };

    private String mName;
    /**
     * 对应的页面级别类型
     */
    private PageCellTitleType mCellType;

    /**
     * Every constant supplies its own body, so a new constant must override this to build its bar
     * into the given container.
     */
    public abstract IActionBar createActionBar(ViewGroup container);

    /**
     * 获取当前页面级别对应的标题栏样式，找不到时返回一级页面的标题栏
     */
    public static MiniAppActionBarStyle get(PageCellTitleType style){
        MiniAppActionBarStyle [] values = values();
        for (MiniAppActionBarStyle value : values) {
            // Types are compared by reference in declaration order, so ENTRY_ACTION_BAR is checked
            // before SECONDARY_ACTION_BAR and the first match wins.
            if (value.getCellType() == style) {
                return value;
            }
        }
        return ENTRY_ACTION_BAR;
    }

    public String getName() {
        return mName;
    }

    MiniAppActionBarStyle(String name, PageCellTitleType cellType) {
        this.mName = name;
        this.mCellType = cellType;
    }

    public PageCellTitleType getCellType() {
        return mCellType;
    }
}
