/*
 * Holds one titled group with a sort value and a list of Item entries. Each Item is a flat record
 * of strings and ints, with getters and setters only. Neither class orders, filters or checks
 * anything, and sort is only stored.
 */
package com.calsalia.wii.home.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class AppsBench {

    /**
     * list is null until setList is called. getList returns the stored reference itself, so
     * changes made through it change this object.
     */
    private List<Item> list;
    private int sort;
    private String title;

    public List<Item> getList() {
        return list;
    }

    public int getSort() {
        return sort;
    }

    public String getTitle() {
        return title;
    }

    public void setList(List<Item> list) {
        this.list = list;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Being a static nested class, Item can be created without an AppsBench instance. It has the
     * same field names as IndexButton, but id and regTypeId are int here and long there, so a
     * value above 2147483647 fits IndexButton but not Item.
     */
    @Keep
    public static class Item {

        private String icon;
        private int id;
        private String itemName;
        private String itemRemark;
        private String itemValue;
        private String link;
        private String regName;
        private String regType;
        private String regTypeAlias;
        private int regTypeId;

        public String getIcon() {
            return icon;
        }

        public int getId() {
            return id;
        }

        public String getItemName() {
            return itemName;
        }

        public String getItemRemark() {
            return itemRemark;
        }

        public String getItemValue() {
            return itemValue;
        }

        public String getLink() {
            return link;
        }

        public String getRegName() {
            return regName;
        }

        public String getRegType() {
            return regType;
        }

        public String getRegTypeAlias() {
            return regTypeAlias;
        }

        public int getRegTypeId() {
            return regTypeId;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public void setItemRemark(String itemRemark) {
            this.itemRemark = itemRemark;
        }

        public void setItemValue(String itemValue) {
            this.itemValue = itemValue;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public void setRegName(String regName) {
            this.regName = regName;
        }

        public void setRegType(String regType) {
            this.regType = regType;
        }

        public void setRegTypeAlias(String regTypeAlias) {
            this.regTypeAlias = regTypeAlias;
        }

        public void setRegTypeId(int regTypeId) {
            this.regTypeId = regTypeId;
        }
    }
}
