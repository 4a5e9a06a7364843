/*
 * Shows filter items as wrapping chips whose selection can be single or multiple. initView reads
 * singleSelect, editAble and defaultSelect from XML attributes, then sets up a RecyclerView with a
 * FlexboxLayoutManager and a FilterChipAdapter that shares the data list and selectedSet with this
 * view. Taps reach onItemClick, which edits selectedSet by mode and redraws; the set* methods
 * replace the list or the selection from code, and the getters read keys back out of selectedSet.
 */
package com.calsalia.wii.lib_view.filter;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayoutManager;

import androidx.core.content.ContextCompat;


import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.theme.FilterIds;
import app.ui.common.widget.LayoutIds;
import app.theme.StyleableIds;
import app.ui.common.filter.FilterChipAdapter;
import app.ui.common.filter.FilterItem;

/**
 * Describe: 标签菜单视图，支持单选/多选模式
 */

public class TagsView extends RelativeLayout {
    public BaseQuickAdapter adapter;
    public final List data = new ArrayList<>();
    public final HashSet selectedSet = new HashSet<>();
    /**
     * These values hold when the view is built without attributes; initView overwrites them from
     * XML.
     */
    public boolean singleSelect = true;
    public boolean editAble = true;
    public boolean defaultSelect = false;

    public TagsView(Context context) {
        this(context, null, 0);
    }
    
    public TagsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public TagsView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        new ArrayList<>();
        initView(context, attrs);
    }

    public static int dpToPx(Context context, int dp) {
        return ContextCompat.getColor(context, dp);
    }

    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // editAble blocks only taps; setData and the setSelected* methods still change the
        // selection.
        if (!editAble) return;
        
        final Object itemData = data.get(position);
        final FilterItem filterData = asFilterData(itemData);
        
        if (filterData != null) {
            // Items with key "All", an empty key, or value 全部/不限 always replace the whole
            // selection, even in multi mode. In multi mode a later tap on an ordinary item adds it
            // beside such an item rather than removing it, and tapping a selected ordinary item
            // removes it.
            if (singleSelect || "All".equals(filterData.getFilterDataKey()) || 
                TextUtils.isEmpty(filterData.getFilterDataKey())
                    || "全部".equals(filterData.getFilterDataValue())
                    || "不限".equals(filterData.getFilterDataValue())
                    ) {
                // 单选模式
                selectedSet.clear();
                selectedSet.add(itemData);
            } else {
                // 多选模式
                if (!selectedSet.contains(itemData)) {
                    selectedSet.add(itemData);
                } else {
                    selectedSet.remove(itemData);
                }
            }
        }
        
        // Redraws even when the tapped entry is not a FilterItem and nothing changed.
        this.adapter.notifyDataSetChanged();
    }
    
    public void clearSelection() {
        selectedSet.clear();
        adapter.notifyDataSetChanged();
    }
    
    public final FilterItem asFilterData(Object itemData) {
        return itemData instanceof FilterItem ? (FilterItem) itemData : null;
    }
    
    public final void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            // Without attrs the field defaults stay: single select, editable, no default
            // selection.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.tagViewAttrs);
            singleSelect = typedArray.getBoolean(StyleableIds.singleSelectIndex, true);
            editAble = typedArray.getBoolean(StyleableIds.editAbleIndex, true);
            defaultSelect = typedArray.getBoolean(StyleableIds.defaultSelectIndex, false);
            typedArray.recycle();
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(LayoutIds.tagsLayout, this);
        RecyclerView recyclerView = root.findViewById(FilterIds.recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(context);
        layoutManager.setFlexDirection(0);
        layoutManager.setFlexWrap(1);
        layoutManager.setAlignItems(4);
        recyclerView.setLayoutManager(layoutManager);


        if (adapter == null) {
            adapter = new FilterChipAdapter(LayoutIds.tagItemLayout, data, selectedSet);
        }
        recyclerView.setAdapter(adapter);

        bindItemClick();
    }

    public final void bindItemClick() {
        adapter.setOnItemClickListener((adapter, view, position) -> {
            onItemClick(adapter, view, position);
        });
    }
    
    public List getSelectedKeyList() {
        List keys = new ArrayList<>();
        // Keys come out in HashSet order, not list order; entries that are not FilterItems are
        // skipped.
        for (Object item : selectedSet) {
            FilterItem filterData = asFilterData(item);
            if (filterData != null) {
                keys.add(filterData.getFilterDataKey());
            }
        }
        return keys;
    }

    public HashSet getSelectedList() {
        // Returns the live set, so changing it alters the selection without a redraw.
        return selectedSet;
    }
    
    public String getSingleSelectedKey() {
        if (!selectedSet.isEmpty()) {
            // The set is copied to take its first element; with several selected items, which key
            // comes back follows HashSet order.
            ArrayList<Object> objects = new ArrayList<>(selectedSet);
            FilterItem filterData = asFilterData(objects.get(0));
            if (filterData != null) {
                return filterData.getFilterDataKey();
            }
        }
        return null;
    }
    
    public void setData(List newData) {
        // Null or empty input is ignored, so the old rows stay. With defaultSelect the first new
        // item becomes the sole selection; otherwise earlier selections are kept even if they are
        // not in the new list.
        if (newData == null || newData.isEmpty()) return;
        
        data.clear();
        data.addAll(newData);
        if (defaultSelect) {
            selectedSet.clear();
            selectedSet.add(data.get(0));
        }
        adapter.notifyDataSetChanged();
    }

    public void setDefaultSelect(boolean defaultSelect) {
        this.defaultSelect = defaultSelect;
    }

    public void setEditAble(boolean editAble) {
        this.editAble = editAble;
    }

    public void setSelectedKey(String key) {
        // Keeps every item whose key matches, not just the first; no match leaves the selection
        // empty.
        if (!TextUtils.isEmpty(key) && !data.isEmpty()) {
            // 清除当前选中项
            selectedSet.clear();

            // 选中匹配的项
            for (Object itemData : data) {
                FilterItem filterData = asFilterData(itemData);
                if (filterData != null && key.equals(filterData.getFilterDataKey())) {
                    selectedSet.add(itemData);
                }
            }

            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Each key is looked up across the whole list, costing keys × items comparisons; keys with no
     * item are skipped, and if none match the selection ends empty. The result may hold several
     * items even when singleSelect is true.
     */
    public void setSelectedKeyList(ArrayList<String> keyList) {
        if (keyList != null && !keyList.isEmpty() && !data.isEmpty()) {
            // 清除当前选中项
            selectedSet.clear();

            // 选中匹配的项
            for (String key : keyList) {
                for(Object itemData : data) {
                    FilterItem filterData = asFilterData(itemData);
                    if (filterData != null && key.equals(filterData.getFilterDataKey())) {
                        selectedSet.add(itemData);
                    }
                }
            }

            adapter.notifyDataSetChanged();
        }

    }

    /**
     * The given items replace the selection as they are, whatever singleSelect says. An empty or
     * null list leaves the selection unchanged.
     */
    public void setSelectedList(List list) {
        if(list != null && !list.isEmpty()) {
            // 清除当前选中项
            selectedSet.clear();

            // 选中传入的项
            selectedSet.addAll(list);

            adapter.notifyDataSetChanged();
        }
    }

    public void setSingleSelect(boolean singleSelect) {
        // Changing the mode does not trim a selection that already holds several items.
        this.singleSelect = singleSelect;
    }
}
