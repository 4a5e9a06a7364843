/*
 * Two-column drop-down for choosing a space. The left list shows the top-level items and the right
 * list shows the children of the highlighted one. selectParent moves the highlight and refills the
 * right list. Clicking a child commits the choice: it records selectedTab, writes spL2Id or spL3Id
 * into filterParams, sets the tab text, hides the menu and delivers the map. If the menu closes
 * without a commit, onDropDownClose restores the highlight to selectedTab. The isSelect flags on
 * the beans carry the highlight state that the adapters draw.
 */
package com.calsalia.wii.home.ui.space.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calsalia.wii.home.ui.space.bean.SpaceItemBean;
import com.calsalia.wii.lib_view.drowdownmenu.DropDownMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.callback.ResultCallback;
import app.res3.IdRes;
import app.res3.LayoutRes;
import home.space.adapter.FilterItemAdapter;
import home.space.adapter.FilterTextAdapter;

/**
 * 空间筛选
 *
 */
public class SpaceFilterView extends FrameLayout {

    public final List<SpaceItemBean> primaryItems = new ArrayList<>();
    public final List<SpaceItemBean> secondaryItems = new ArrayList<>();
    /**
     * After a commit, exactly one of spL2Id and spL3Id is non-null.
     */
    public final HashMap<String, Object> filterParams = new HashMap<>();
    public FilterItemAdapter primaryAdapter;
    public FilterTextAdapter secondaryAdapter;
    public ResultCallback onSelectListener;
    public DropDownMenu dropDownMenu;

    /**
     * The last committed parent. It is restored when the menu closes.
     */
    public SpaceItemBean selectedTab;
    public SpaceItemBean currentParent;
    public SpaceItemBean currentChild;


    public SpaceFilterView(Context context, DropDownMenu dropDownMenu) {
        this(context, null, 0);
        this.dropDownMenu = dropDownMenu;
        // The close listener is only registered through this constructor.
        this.dropDownMenu.setCloseListener(this::onDropDownClose);
    }

    public SpaceFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpaceFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void onPrimaryItemClick(BaseQuickAdapter adapter, View view, int position) {
        final SpaceItemBean item = primaryItems.get(position);
        selectParent(item);
    }

    /**
     * Example: a child with an empty key under parent "Building 1" sends spL2Id set to the parent
     * id, spL3Id null, and tab text "Building 1". A child with key "c1" and name "Floor 2" sends
     * spL2Id null, spL3Id "c1", and tab text "Building 1Floor 2", joined with no separator.
     */
    private void onSecondaryItemClick(BaseQuickAdapter adapter, View view, int position) {
        final SpaceItemBean item = secondaryItems.get(position);
        selectChild(item);
        // Redraws the right list so the old and new child highlights both show.
        adapter.notifyDataSetChanged();
        String data = currentParent.getFilterDataValue();

        //记录历史
        selectedTab = currentParent;

        //无二级筛选名字
        if (TextUtils.isEmpty(currentChild.getFilterDataKey())) {
            filterParams.put("spL2Id", currentParent.getFilterDataKey());
            filterParams.put("spL3Id", null);
        } else {//二级筛选名字
            filterParams.put("spL2Id", null);
            filterParams.put("spL3Id", currentChild.getFilterDataKey());
            data = data + currentChild.name;
        }
        dropDownMenu.setTabText(data);
        dropDownMenu.hideMenu();
        if (onSelectListener != null) {
            onSelectListener.deliver(filterParams);
        }
    }

    /**
     * The tab index is ignored. If selectedTab is still null, selectParent returns without
     * changes.
     */
    private void onDropDownClose(int index) {
        selectParent(selectedTab);
    }

    /**
     * Clears the old parent's flag before setting the new one, so only one parent is highlighted
     * at a time. The item's childrens must not be null, because addAll throws on null.
     */
    public final void selectParent(SpaceItemBean item) {
        if (item == null) {
            return;
        }
        if (currentParent != null) {
            currentParent.isSelect = false;
        }
        currentParent = item;
        if (item != null) {
            item.isSelect = true;
        }
        //刷新二级
        secondaryItems.clear();
        secondaryItems.addAll(currentParent.childrens);

        //尚未选择二级时，记录当前一级
        if (currentChild == null) {
            selectedTab = currentParent;
        }

        primaryAdapter.notifyDataSetChanged();
        secondaryAdapter.notifyDataSetChanged();
    }

    /**
     * item must not be null. The previous child's flag is cleared first.
     */
    public final void selectChild(SpaceItemBean item) {
        if (currentChild != null) {
            currentChild.isSelect = false;
        }
        currentChild = item;
        currentChild.isSelect = true;
    }

    public final void initView(Context context) {
        final View view = LayoutInflater.from(context).inflate(LayoutRes.SPACE_FILTER, this);
        final RecyclerView primaryRecycler = view.findViewById(IdRes.PRIMARY_RECYCLER);
        primaryRecycler.setLayoutManager(new LinearLayoutManager(context));
        primaryAdapter = new FilterItemAdapter(LayoutRes.FILTER_PRIMARY_ITEM, primaryItems);
        primaryRecycler.setAdapter(primaryAdapter);

        final RecyclerView secondaryRecycler = view.findViewById(IdRes.SECONDARY_RECYCLER);
        secondaryRecycler.setLayoutManager(new LinearLayoutManager(context));
        secondaryAdapter = new FilterTextAdapter(LayoutRes.FILTER_SECONDARY_ITEM, secondaryItems);
        secondaryRecycler.setAdapter(secondaryAdapter);

        bindListeners();
    }

    public final void bindListeners() {
        primaryAdapter.setOnItemClickListener((adapter, view, position) -> onPrimaryItemClick(adapter, view, position));
        secondaryAdapter.setOnItemClickListener((adapter, view, position) -> onSecondaryItemClick(adapter, view, position));
    }

    /**
     * A null or empty list is ignored. Otherwise the first item is highlighted and its children
     * are shown, but nothing is delivered until a child is clicked.
     */
    public void setData(List<SpaceItemBean> data) {
        if (data == null || data.isEmpty()) {
            return;
        }

        primaryItems.clear();
        primaryItems.addAll(data);
        selectParent(primaryItems.get(0));
    }

    public void setOnSelectListener(ResultCallback listener) {
        this.onSelectListener = listener;
    }
}
