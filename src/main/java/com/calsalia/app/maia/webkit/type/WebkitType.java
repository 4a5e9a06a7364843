/*
 * Chooses the action bar a web container shows. Each constant supplies its own createActionBar,
 * and any mini-app-style bar comes from the MiniAppActionBarStyle picked by the page's title type.
 * The name field is only a display label.
 */
package com.calsalia.app.maia.webkit.type;

import android.view.ViewGroup;

import com.calsalia.app.maia.webkit.view.actionbar.DefaultActionBar;
import com.calsalia.app.maia.webkit.view.actionbar.IActionBar;
import com.calsalia.app.maia.webkit.view.actionbar.MiniAppActionBarStyle;

public enum WebkitType {

    DEFAULT("默认Webkit") {
        @Override
        public IActionBar createActionBar(ViewGroup parent, PageCellTitleType pageCellTitleType, int gesture) {
            // Only a gesture value of exactly 1 gives the default container the mini-app style
            // bar. Any other value, 0 included, gives DefaultActionBar.
            if (gesture == 1)
                return MiniAppActionBarStyle.get(pageCellTitleType).createActionBar(parent);
            else
                return DefaultActionBar.newInstance(parent);
        }
    },

    MINI_APP("小程序Webkit") {
        @Override
        public IActionBar createActionBar(ViewGroup parent, PageCellTitleType pageCellTitleType, int gesture) {
            // Mini-app containers ignore gesture and always use the style chosen from
            // pageCellTitleType.
            return MiniAppActionBarStyle.get(pageCellTitleType).createActionBar(parent);
        }
    };


    private String name;

    public String getName() {
        return name;
    }

    WebkitType(String name) {
        this.name = name;
    }

    /**
     * 创建actionBar
     *
     * @param parent container
     * @return {@link IActionBar}
     */
    abstract public IActionBar createActionBar(ViewGroup parent, PageCellTitleType pageCellTitleType, int gesture);
}
