/*
 * Shows a single-choice list of filter items inside a drop-down menu. initView inflates the layout
 * and hands the shared data list and selectedSet to a FilterTagAdapter, which reads both to draw
 * rows, so each change here is followed by notifyDataSetChanged. A tap goes through onItemClick,
 * which replaces the selection, sets the menu tab text, stores the item's key with the menu under
 * filterKey, closes the menu and informs the listener. setData fills the list, and setSelectedKey
 * or setDefaultSelectPositon mark an item from code.
 */
package com.calsalia.wii.lib_view.filter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calsalia.wii.lib_view.drowdownmenu.DropDownMenu;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.theme.FilterIds;
import app.ui.common.widget.LayoutIds;
import app.ui.common.filter.FilterItem;
import app.ui.common.filter.FilterTagAdapter;

/**
 * Describe: 普通筛选菜单视图，单选
 */

public class CommonFilterMenuView extends RelativeLayout {
    //标识
    public String filterKey;
    public FilterTagAdapter adapter;
    public final List data = new ArrayList<>();
    /**
     * Items counted as selected; a tap leaves exactly one, but setDefaultSelectPositon adds
     * without clearing.
     */
    public final HashSet selectedSet =  new HashSet<>();
    public FilterSelectListener listener;
    public DropDownMenu dropDownMenu;
    public String defaultTabText;

    public interface FilterSelectListener{
        void onFilterSelected(String value, int defaultSelectPosition);
    }

    /**
     * The only constructor that sets dropDownMenu, which onItemClick needs; initView runs through
     * this(...) before filterKey and dropDownMenu are assigned.
     */
    public CommonFilterMenuView(Context context, DropDownMenu dropDownMenu, String filterKey) {
        this(context, null);
        // save filterKey
        this.filterKey = filterKey;
        this.dropDownMenu = dropDownMenu;
    }

    public CommonFilterMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonFilterMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    
    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {

        final Object itemData = data.get(position);
        final FilterItem filterData = asFilterData(itemData);

        if (filterData != null) {
            selectedSet.clear();
            selectedSet.add(itemData);
            this.adapter.notifyDataSetChanged();
            
            // An item whose value is 全部 or 不限 puts defaultTabText on the tab when one is set; e.g.
            // value 不限 with defaultTabText "Area" shows "Area", while value "North" shows "North".
            boolean dropDownMenuSetDefaultTextFlag = ("全部".equals(filterData.getFilterDataValue()) ||
                    "不限".equals(filterData.getFilterDataValue())) &&
                            !TextUtils.isEmpty(defaultTabText);
            if(dropDownMenuSetDefaultTextFlag) {
                dropDownMenu.setTabText(defaultTabText);
            } else {
                dropDownMenu.setTabText(filterData.getFilterDataValue());
            }

            // The menu records the item's key, not its display value, under this view's filterKey;
            // the listener also gets the key plus the tapped position.
            dropDownMenu.putFilter(filterKey, filterData.getFilterDataKey());
            dropDownMenu.hideMenu();
            if (listener != null) {
                listener.onFilterSelected(filterData.getFilterDataKey(), position);
            }
        }
    }

    public final FilterItem asFilterData(Object itemData) {
        return itemData instanceof FilterItem ? (FilterItem) itemData : null;
    }

    public final void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(LayoutIds.filterMenuLayout, this);
        RecyclerView recyclerView = root.findViewById(FilterIds.recyclerView);
        
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        
        adapter = new FilterTagAdapter(LayoutIds.filterMenuItemLayout, data, selectedSet);
        recyclerView.setAdapter(adapter);

        bindItemClick();
    }

    public final void bindItemClick() {
        adapter.setOnItemClickListener((adapter, view, position) -> {
            onItemClick(adapter, view, position);
        });
    }
    
    public String getFilterKey() {
        return filterKey;
    }
    
    public String getSelectedKey() {
        if (!selectedSet.isEmpty()) {
            // The HashSet is copied so its first element can be taken; with one selected item that
            // item's key is returned, and null when nothing is selected or the entry is not a
            // FilterItem.
            FilterItem filterData = asFilterData(new ArrayList<>(selectedSet).get(0));
            if(filterData != null) {
                return filterData.getFilterDataKey();
            }
        }
        return null;
    }
    
    public void setConfirmListener(FilterSelectListener listener) {
        this.listener = listener;
    }
    
    public void setData(List newData) {
        // A null list is ignored and an empty one clears the rows; selectedSet is left as it was.
        if (newData == null) return;

        data.clear();
        if (!newData.isEmpty()) {
            data.addAll(newData);
        }
        adapter.notifyDataSetChanged();
    }
    
    public void setDefaultSelectPositon(int position) {
        if (data != null && !data.isEmpty()) {
            // Acts only once data is filled, adds without clearing the selection and triggers no
            // redraw; position must lie within data.
            selectedSet.add(data.get(position));
        }
    }

    public void setDefaultTabText(String defaultTabText) {
        this.defaultTabText = defaultTabText;
    }
    
    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }
    
    public void setSelectedKey(String key) {
        // An empty key or empty list leaves the selection untouched; otherwise only the first item
        // with an equal key is selected, so an unmatched key ends with nothing selected.
        if (TextUtils.isEmpty(key) || data.isEmpty()) return;
        
        // 清除当前选中项
        selectedSet.clear();
        
        // 选中匹配的项
        for (Object itemData : data) {
            FilterItem filterData = asFilterData(itemData);
            if (filterData != null && key.equals(filterData.getFilterDataKey())) {
                selectedSet.add(itemData);
                break;
            }
        }
        
        adapter.notifyDataSetChanged();
    }
}
