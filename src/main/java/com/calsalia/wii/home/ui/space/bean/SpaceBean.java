/*
 * Models the space list response: a list of space groups plus aggregate counts. The group and
 * detail types extend the adapter library's expandable node, so a node adapter can show each group
 * with its spaces as children. Detail nodes report no children, so the tree is two levels deep.
 * Both the per-space display tags and the statistics items use SpaceTipItemBean.
 */
package com.calsalia.wii.home.ui.space.bean;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.entity.node.BaseExpandNode;

/**
 * 空间模型
 *
 */
@Keep
public class SpaceBean {

    /**
     * 空间分组
     */
    public List<SpaceItemBean> fttSpaceGroupDtos;
    /**
     * 空间统计
     */
    public SpaceTipBean fttSpaceAggDto;

    //空间分组
    @Keep
    public static class SpaceItemBean extends BaseExpandNode {
        /**
         * Within SpaceBean, the name SpaceItemBean means this nested group type, not the top-level
         * filter class of the same name in this package.
         */
        public String id;
        public String name;
        public List<SpaceItemDetailBean> fttSpaceDtos;

        public SpaceItemBean() {
        }

        public SpaceItemBean(String id, String name, List<SpaceItemDetailBean> fttSpaceDtos) {
            this.id = id;
            this.name = name;
            this.fttSpaceDtos = fttSpaceDtos;
        }

        /**
         * Copies fttSpaceDtos into a new list typed as BaseNode for the adapter. fttSpaceDtos must
         * not be null, because the ArrayList copy constructor throws on null.
         */
        @Override
        public List<BaseNode> getChildNode() {
            return new ArrayList<>(fttSpaceDtos);
        }
    }

    @Keep
    public static class SpaceItemDetailBean extends BaseExpandNode {
        public String spL1Id;
        public String name;
        public String displayColor;
        //车牌
        public List<LicensePlate> licensePlates;
        public String propertyCode;
        public List<SpaceTipItemBean> displayTags;
        public String spL5Id;
        public String backgroundPicture;

        public String dataType;

        /**
         * Returns null so that each space is a leaf of the tree.
         */
        @Override
        public List<BaseNode> getChildNode() {
            return null;
        }
    }

    //车牌展示
    @Keep
    public static class LicensePlate {
        public String licensePlate;
    }

    //空间统计
    @Keep
    public static class SpaceTipBean {
        public List<SpaceTipItemBean> specialtyMainItems;
        public List<SpaceTipItemBean> displayTagItems;
    }

    //空间统计 item
    @Keep
    public static class SpaceTipItemBean {
        public boolean isSelect = false;
        public String key;
        public String count;
        public String icon;
        public String displayColor;
        public String displayName;
    }

}
