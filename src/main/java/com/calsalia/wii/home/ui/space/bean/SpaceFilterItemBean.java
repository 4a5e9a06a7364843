/*
 * Holds one filter option with a code and a display name, exposed as the FilterItem key and value.
 * conditionDtos holds the nested options that SpaceFilterMoreView shows as tags.
 */
package com.calsalia.wii.home.ui.space.bean;

import androidx.annotation.Keep;

import java.util.List;

import app.ui.common.filter.FilterItem;

/**
 * 筛选
 *
 */
@Keep
public class SpaceFilterItemBean implements FilterItem {

    public String name;
    public String code;

    //多级筛选
    public List<SpaceFilterItemBean> conditionDtos;

    public SpaceFilterItemBean(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public SpaceFilterItemBean() {
    }

    @Override
    public String getFilterDataKey() {
        return code;
    }

    @Override
    public String getFilterDataValue() {
        return name;
    }
}
