/*
 * Drop-down panel that shows one titled tag group for each top-level filter item and reports the
 * chosen codes. setData builds a TagsView for each item and tags it with that item's code. Confirm
 * reads each group's single selection into selectedValues under that code, while reset puts null
 * under every code and clears the selections. Both actions hide the drop-down menu and deliver the
 * same map to the confirm listener. dropDownMenu is only assigned by the two-argument constructor,
 * so views built from XML need it set before either button is clicked.
 */
package com.calsalia.wii.home.ui.space.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalia.wii.home.ui.space.bean.SpaceFilterItemBean;
import com.calsalia.wii.lib_view.drowdownmenu.DropDownMenu;
import com.calsalia.wii.lib_view.filter.TagsView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.callback.ResultCallback;
import app.res3.IdRes;
import app.res3.LayoutRes;

/**
 * 空间筛选more
 *
 */
public class SpaceFilterMoreView extends FrameLayout {

    public final List<SpaceFilterItemBean> filterItems = new ArrayList<>();
    public final List<TagsView> tagViews = new ArrayList<>();
    /**
     * Maps each item code to its selected key, or to null. The same map instance is delivered on
     * every confirm and reset.
     */
    public final HashMap<String, Object> selectedValues = new HashMap<>();
    public LinearLayout containerLayout;
    public ResultCallback confirmListener;
    public DropDownMenu dropDownMenu;


    public SpaceFilterMoreView(Context context, DropDownMenu dropDownMenu) {
        this(context, null, 0);
        this.dropDownMenu = dropDownMenu;
    }

    public SpaceFilterMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpaceFilterMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void reset(View view) {
        // With no tag groups (setData not yet called, or called with an empty list), the button
        // does nothing: the menu stays open and no callback runs.
        if (tagViews.isEmpty()) {
            return;
        }

        for (TagsView tagView : tagViews) {
            final String key = (String) tagView.getTag();
            // Writes null instead of removing the key, so the listener still sees every code, now
            // cleared.
            selectedValues.put(key, null);
            tagView.clearSelection();
        }
        dropDownMenu.hideMenu();
        if (confirmListener != null) {
            confirmListener.deliver(selectedValues);
        }
    }

    private void confirm(View view) {
        if (tagViews.isEmpty()) {
            return;
        }

        for (TagsView tagView : tagViews) {
            final String key = tagView.getSingleSelectedKey();
            final String tag = (String) tagView.getTag();
            selectedValues.put(tag, key);
        }
        dropDownMenu.hideMenu();
        if (confirmListener != null) {
            confirmListener.deliver(selectedValues);
        }
    }

    /**
     * Keeps only options whose name and code are both non-null, in their original order. For
     * example, [(A,a),(null,b),(C,null)] becomes [(A,a)]. items itself must not be null.
     */
    public final List<SpaceFilterItemBean> filterValidItems(List<SpaceFilterItemBean> items) {
        List<SpaceFilterItemBean> validItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            //过滤掉code为null或者name为null的值
            if (items.get(i).name == null || items.get(i).code == null) {
                continue;
            }
            validItems.add(items.get(i));
        }
        return validItems;
    }

    public final void initView(Context context) {
        final View view = LayoutInflater.from(context).inflate(LayoutRes.SPACE_FILTER_MORE, this);
        containerLayout = view.findViewById(IdRes.CONTAINER_LAYOUT);
        view.findViewById(IdRes.RESET_BUTTON).setOnClickListener(v -> reset(v));
        view.findViewById(IdRes.CONFIRM_BUTTON).setOnClickListener(v -> confirm(v));
    }

    public void setConfirmListener(ResultCallback listener) {
        confirmListener = listener;
    }

    /**
     * A null list is ignored and the old views stay. An empty list clears them. tagViews is
     * rebuilt together with the container, so confirm and reset only loop over the groups now on
     * screen.
     */
    public void setData(List<SpaceFilterItemBean> data) {
        if (data == null) {
            return;
        }

        filterItems.clear();
        filterItems.addAll(data);

        containerLayout.removeAllViews();
        tagViews.clear();
        for (SpaceFilterItemBean item : filterItems) {
            final View view = LayoutInflater.from(getContext())
                    .inflate(LayoutRes.SPACE_FILTER_MORE_ITEM, null);

            TextView titleView = view.findViewById(IdRes.ITEM_TITLE);
            TagsView tagsView = view.findViewById(IdRes.ITEM_TAGS);
            titleView.setText(item.getFilterDataValue());
            //过滤掉其中code为null或者name为null的值
            List<SpaceFilterItemBean> items = filterValidItems(item.conditionDtos);
            tagsView.setData(items);
            // Stores the item code on the view so that confirm and reset can use it as the map
            // key. Two items with the same code share one entry, and the later group wins.
            tagsView.setTag(item.getFilterDataKey());
            tagViews.add(tagsView);

            containerLayout.addView(view);
        }
    }
}
