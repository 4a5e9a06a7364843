/*
 * Node of the two-level space filter: id is the key, name is the shown value, isSelect is the
 * highlight SpaceFilterView toggles, and childrens is the second level.
 */
package com.calsalia.wii.home.ui.space.bean;

import androidx.annotation.Keep;

import java.util.List;

import app.ui.common.filter.FilterItem;

/**
 * 空间筛选
 *
 */
@Keep
public class SpaceItemBean implements FilterItem {

    public String id;
    public String name;
    public boolean isSelect = false;
    public List<SpaceItemBean> childrens;

    @Override
    public String getFilterDataKey() {
        return id;
    }

    @Override
    public String getFilterDataValue() {
        return name;
    }
}
