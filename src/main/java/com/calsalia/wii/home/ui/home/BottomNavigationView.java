/*
 * Builds a bottom tab bar from IndexButton entries and pairs each tab with the fragment its link
 * names. setData stores the buttons and calls rebuildTabs, which clears the old views and runs
 * addTab for each button. addTab strips any query from the link, creates the fragment and icon,
 * and appends both in step. The finished lists go to BindFragmentListener.onTabsReady, or onEmpty
 * when there are no buttons. Tab clicks report their position through onTabSelected, so the
 * listener must be set before setData.
 */
package com.calsalia.wii.home.ui.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.calsalia.wii.home.bean.IndexButton;
import com.calsalia.wii.home.ui.app.AppsFragment;
import com.calsalia.wii.home.ui.home.fragment.DecorationFragment;
import com.calsalia.wii.home.ui.home.fragment.WorkOrderFragment;
import com.calsalia.wii.home.ui.space.SpaceFragment;

import java.util.ArrayList;
import java.util.List;

import com.calsalia.app.maia.base.util.LogUtils;
import app.common.util.ToastUtil;
import app.res3.DrawableRes;
import app.res3.IdRes;
import app.res3.LayoutRes;
import app.plugin.core.ServiceLocator;

public class BottomNavigationView extends LinearLayout {

    /**
     * Each added tab overwrites this, so after a rebuild it holds the item value of the last tab
     * that got a fragment.
     */
    public String selectedItemValue;
    public List<IndexButton> buttons = new ArrayList<>();
    public LayoutInflater inflater;
    public List<Fragment> fragments;
    public BindFragmentListener bindFragmentListener;
    public List<View> tabViews;
    /**
     * One shared params object for every tab; weight 1 gives each tab an equal share, for example
     * four tabs each get a quarter of the width.
     */
    public final LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

    public BottomNavigationView(Context context) {
        super(context);
        initInflater();
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInflater();
    }

    public BottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInflater();
    }

    private void onItemClick(int position, View view) {
        String appWorkOrder = (String) view.getTag();
        // A tab whose item name is "appWorkOrder" is reported only once user info is loaded.
        // Otherwise a toast asks the user to retry, and the selection is not passed on.
        if (TextUtils.equals(appWorkOrder, "appWorkOrder")) {//如果点击的是工单
            if (ServiceLocator.getInstance().getUserService().getUserInfo() != null) {
                bindFragmentListener.onTabSelected(position);
            } else {
                ToastUtil.showToast("数据加载中，请稍后重试！");
            }
        } else {
            bindFragmentListener.onTabSelected(position);
        }
    }

    public final void addTab(IndexButton button) {
        String link = button.getLink();
        // Only the text before the first '?' is kept, so a link with a query such as "?from=push"
        // still matches the switch cases.
        if (!TextUtils.isEmpty(link) && link.contains("?")) {
            String[] split = link.split("\\?");
            link = split[0];
        }
        if (TextUtils.isEmpty(link)) {
            return;
        }
        Fragment fragment = null;
        // Any Throwable from creation, including the router lookups, is logged, and the button is
        // then skipped without adding a tab.
        try {
            fragment = createFragment(link);
        } catch (Throwable e) {
            LogUtils.e(e.getMessage());
        }
        // Unmatched links return null and add nothing, so fragments and tabViews only grow
        // together and their indexes stay aligned.
        if (fragment != null) {
            View view = inflater.inflate(LayoutRes.item_bottom_navigation, null);
            ViewHolder holder = new ViewHolder(view);
            holder.itemView.setLayoutParams(itemLayoutParams);
            this.selectedItemValue = button.getItemValue();
            holder.tvIndex.setText(selectedItemValue);
            fragments.add(fragment);
            // bindTabIcon accepts the same six links as createFragment, so tabView is non-null
            // whenever a fragment exists.
            View tabView = bindTabIcon(link, holder);
            tabViews.add(tabView);
            // The captured position is the fragment's index in fragments, which is also its index
            // among the shown tabs; for example, the third added tab reports 2. Only position 0
            // starts selected.
            final int position = fragments.indexOf(fragment);
            if (position == 0) {
                holder.itemView.setSelected(true);
            }
            // The item name stored as the tag is what onItemClick checks for the work-order case.
            view.setTag(button.getItemName());
            view.setOnClickListener(v -> onItemClick(position, v));
            addView(view);
        }
    }

    /**
     * Sets the icon for a known link and returns the item's root view, or null when the link is
     * unmatched.
     */
    public final View bindTabIcon(String link, ViewHolder holder) {
        switch (link) {
            case "xiaodangjia://flutter/workOrder/list":
                holder.ivIcon.setImageResource(DrawableRes.ic_tab_work_order);
                return holder.itemView;
            case "xiaodangjia://flutter/decoration/task_list":
                holder.ivIcon.setImageResource(DrawableRes.ic_tab_decoration);
                return holder.itemView;
            case "xiaodangjia://tabs/apps":
                holder.ivIcon.setImageResource(DrawableRes.ic_tab_apps);
                return holder.itemView;

            case "xiaodangjia://tabs/spaceStatus":
                holder.ivIcon.setImageResource(DrawableRes.ic_tab_space_status);
                return holder.itemView;

            case "xiaodangjia://tabs/userCenter":
                holder.ivIcon.setImageResource(DrawableRes.ic_tab_user_center);
                return holder.itemView;

            case "xiaodangjia://tabs/workbench":
                holder.ivIcon.setImageResource(DrawableRes.ic_tab_workbench);
                return holder.itemView;

            default:
                return null;
        }
    }

    /**
     * The user-center and workbench fragments come from the router by path and are cast to
     * Fragment. The other four are constructed directly, and unmatched links return null.
     */
    public final Fragment createFragment(String link) {
        switch (link) {
            case "xiaodangjia://tabs/apps":
                return new AppsFragment();
            case "xiaodangjia://tabs/spaceStatus":
                return new SpaceFragment();
            case "xiaodangjia://tabs/userCenter":
                return (Fragment) ARouter
                        .getInstance()
                        .build("/user/personalFragment")
                        .navigation();
            case "xiaodangjia://tabs/workbench":
                return (Fragment) ARouter
                        .getInstance()
                        .build("/workbench/workbenchFragment")
                        .navigation();
            case "xiaodangjia://flutter/workOrder/list":
                return new WorkOrderFragment();
            case "xiaodangjia://flutter/decoration/task_list":
                return new DecorationFragment();
            default:
                return null;
        }
    }

    public final void initInflater() {
        inflater = LayoutInflater.from(getContext());
    }

    public final void rebuildTabs() {
        removeAllViews();
        // New lists are made on every rebuild, so lists handed to the listener earlier are not
        // changed. If every button is skipped, onTabsReady still receives two empty lists.
        fragments = new ArrayList<>();
        tabViews = new ArrayList<>();
        if (buttons.size() == 0) {
            bindFragmentListener.onEmpty();
            return;
        }
        for (IndexButton btn : buttons) {
            addTab(btn);
        }
        bindFragmentListener.onTabsReady(fragments, tabViews);
    }

    public void setBindFragmentListener(BindFragmentListener bindFragmentListener) {
        this.bindFragmentListener = bindFragmentListener;
    }

    public void setData(List<IndexButton> buttons) {
        // The caller's list is stored as given and iterated on every rebuild.
        this.buttons = buttons;
        rebuildTabs();
    }


    public interface BindFragmentListener {
        void onTabSelected(int position);

        /**
         * 由tab数据构建的fragment及对应的tab视图
         */
        void onTabsReady(List<Fragment> fragments, List<View> tabViews);

        /**
         * 没有任何tab数据
         */
        void onEmpty();
    }

    public static class ViewHolder {
        @BindView(IdRes.iv_icon)
        public ImageView ivIcon;
        @BindView(IdRes.tv_index)
        public TextView tvIndex;
        public View itemView;

        public ViewHolder(View view) {
            this.itemView = view;
            // Binding fills ivIcon and tvIndex from the inflated item, which
            // BottomNavigationView$ViewHolder_ViewBinding does by id.
            ButterKnife.bind(this, view);
        }
    }
}
