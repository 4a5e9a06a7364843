/*
 * Tab bar for a mini app, rebuilt from the app's configuration on each requestLayout call. That
 * call hides and empties the bar when there is no config or no tabs. Otherwise it stores the tab
 * data, the orientation and the app's root directory, then setContentLayout creates one
 * NavigationItemView per non-null tab entry. Icons are files under that root, and the first tab is
 * styled as selected when built; setCurrentViewSelected restyles the cells for another index
 * later. Clicks report the tab's list index through OnItemClickListener.
 */
package com.calsalia.app.maia.webkit.view;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.calsalia.app.maia.base.util.ScreenUtils;
import com.calsalia.app.maia.webkit.R;
import com.calsalia.app.maia.webkit.mini.model.MiniAppConfigCenter;
import com.calsalia.app.maia.webkit.mini.model.MiniAppConfigModel;
import com.calsalia.app.maia.webkit.mini.model.MiniAppJsonModel;
import com.calsalia.app.maia.webkit.type.MiniAppType;
import com.calsalia.app.maia.webkit.util.MiniAppUtils;
import com.calsalia.app.maia.webkit.view.dialog.Utils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.io.File;
import java.util.List;

public class NavigationView extends LinearLayout {
    private MiniAppJsonModel.MiniAppTabBarBean mTabBarBean;
    private OnItemClickListener onItemClickListener;
    private String mSelectedPagePath;//当前选中的path

    /**
     * Screen dimensions are read only in onFinishInflate, so a bar created in code rather than
     * inflated keeps them at 0 and gives every cell zero width.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    private int mOrientation;

    private File mMiniAppRootFile;

    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mScreenWidth = ScreenUtils.getScreenWidth();
        mScreenHeight = ScreenUtils.getScreenHeight();
    }

    /**
     * All children are removed before any rebuild, so repeated calls never stack cells.
     */
    public void requestLayout(MiniAppType type, String clientKey, String PagePath, int orientation) {

        MiniAppConfigModel configModel = MiniAppConfigCenter.getConfig(type, clientKey);
        if (configModel == null) {
            removeAllViews();
            setVisibility(View.GONE);
            return;
        }
        MiniAppJsonModel.MiniAppTabBarBean tabBarBean = configModel.getTabBar();
        if (tabBarBean == null || tabBarBean.getList() == null || tabBarBean.getList().isEmpty()) {
            removeAllViews();
            setVisibility(View.GONE);
            return;
        }
        removeAllViews();
        setVisibility(View.VISIBLE);
        setTabBarBean(tabBarBean, PagePath, orientation);
        setContentLayout();
    }

    private void setTabBarBean(MiniAppJsonModel.MiniAppTabBarBean tabBarBean, String selectedPagePath, int orientation) {
        this.mTabBarBean = tabBarBean;
        this.mOrientation = orientation;
        this.mSelectedPagePath = selectedPagePath;
        // The root directory comes from the tab bar's own mini app key, not from clientKey.
        mMiniAppRootFile = MiniAppUtils.getMiniAppRootFile(tabBarBean.getMiniAppKey());
    }

    private void setContentLayout() {
        // Without a root directory the bar stays visible but empty, because requestLayout already
        // removed the children.
        if (mMiniAppRootFile == null || mTabBarBean == null) {
            return;
        }

        // When Utils.getColor returns Integer.MAX_VALUE for the configured colour, white is used.
        setBackgroundColor(Utils.getColor(mTabBarBean.getBackgroundColor()) == Integer.MAX_VALUE
                ? getResources().getColor(R.color.maia_base_white) : Utils.getColor(mTabBarBean.getBackgroundColor()));

        List<MiniAppJsonModel.MiniAppTabListBean> tabLists = mTabBarBean.getList();
        if (tabLists.isEmpty()) {
            return;
        }
        for (int i = 0; i < tabLists.size(); i++) {
            MiniAppJsonModel.MiniAppTabListBean tabListBean = tabLists.get(i);
            if (tabListBean == null) {
                continue;
            }

            final NavigationItemView itemView = NavigationItemView.newInstance(this);
            itemView.setAppTabListBean(tabListBean);
            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                // The screen is divided by the full list size, including null entries that are
                // skipped. For example, 1080 pixels over 4 entries with one null gives three cells
                // of 270, and 1080 over 7 entries gives 154 each, with the remainder dropped. In
                // landscape the stored screen height is divided instead of the width.
                itemView.setWidth(mScreenHeight / tabLists.size());
            } else {
                itemView.setWidth(mScreenWidth / tabLists.size());
            }
            itemView.setLineViewBackgroundColor(mTabBarBean.getBorderStyle());
            itemView.setText(tabListBean.getText());
            // Index 0 is passed as the current index, so the first entry gets the selected colour
            // and icon and the others get their normal ones.
            itemView.setTextColor(getTextColor(tabListBean, i, 0));
            itemView.setImageView(getIconFile(tabListBean, i, 0));
            itemView.setItemViewPosition(i);
            itemView.setOnClickListener(new View.OnClickListener() {
                // The listener field is read at click time, so it may be set before or after the
                // cells are built. The reported index is the stored list position.
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(itemView, itemView.getItemViewPosition());
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            addView(itemView);
        }
    }

    private String getTextColor(MiniAppJsonModel.MiniAppTabListBean tabListBean, int position, int currentIndex) {
        if (tabListBean == null) {
            return null;
        }

        if (position == currentIndex) {
            return tabListBean.getSelectedColor();
        } else {
            return tabListBean.getColor();
        }
    }

    /**
     * Resolves the selected or normal icon path against the mini app root, and an empty path
     * returns null so the cell hides its icon. The root is non-null here because cells are only
     * built after setContentLayout's null check.
     */
    private File getIconFile(MiniAppJsonModel.MiniAppTabListBean tabListBean, int position, int currentIndex) {
        if (tabListBean == null) {
            return null;
        }

        if (position == currentIndex) {
            String selectedIconPath = tabListBean.getSelectedIconPath();
            if (TextUtils.isEmpty(selectedIconPath)) {
                return null;
            }
            return new File(mMiniAppRootFile.getAbsolutePath() + File.separator + selectedIconPath);
        } else {
            String iconPath = tabListBean.getIconPath();
            if (TextUtils.isEmpty(iconPath)) {
                return null;
            }
            return new File(mMiniAppRootFile.getAbsolutePath() + File.separator + iconPath);
        }
    }

    //设置选中View
    public void setCurrentViewSelected(int currentIndex) {
        // i is the child index. The stored item position is the tab list index, which stays
        // correct when null tab entries were skipped during the build.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof NavigationItemView) {
                NavigationItemView itemView = ((NavigationItemView) view);
                MiniAppJsonModel.MiniAppTabListBean tabListBean = itemView.getAppTabListBean();
                if (tabListBean == null) {
                    continue;
                }

                // Every cell whose position differs from currentIndex goes back to its normal
                // colour and icon, so at most one cell looks selected. An index matching no cell
                // leaves them all normal.
                itemView.setTextColor(getTextColor(tabListBean, itemView.getItemViewPosition(), currentIndex));

                itemView.setImageView(getIconFile(tabListBean, itemView.getItemViewPosition(), currentIndex));
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(NavigationItemView view, int index);
    }
}
