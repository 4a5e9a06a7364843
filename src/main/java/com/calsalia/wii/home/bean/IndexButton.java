/*
 * Holds one entry's icon, name, link and registration fields, with a getter and setter per field
 * and no logic. It has the same field names as AppsBench.Item, but id and regTypeId are long here,
 * so values above 2147483647 fit in this class and not in Item.
 */
package com.calsalia.wii.home.bean;

import androidx.annotation.Keep;

@Keep
public class IndexButton {
    private String regType;
    private String itemName;
    private String regName;
    private String icon;
    /**
     * The long fields default to 0 when unset, so an id of 0 cannot be told from a missing one.
     */
    private long id;
    private String itemRemark;
    /**
     * link and itemValue are kept as plain strings; nothing here checks their form or opens them.
     */
    private String link;
    private long regTypeId;
    private String regTypeAlias;
    private String itemValue;

    public String getIcon() {
        return icon;
    }

    public long getId() {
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

    public long getRegTypeId() {
        return regTypeId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(long id) {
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

    public void setRegTypeId(long regTypeId) {
        this.regTypeId = regTypeId;
    }
}
