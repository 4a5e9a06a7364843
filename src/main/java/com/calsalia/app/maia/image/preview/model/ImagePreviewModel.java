/*
 * Holds one Matisse Item together with two flags, whether it is selected and whether a float layer
 * is shown over it, as plain mutable fields read and written through getters and setters.
 */
package com.calsalia.app.maia.image.preview.model;

import com.zhihu.matisse.internal.entity.Item;

public class ImagePreviewModel {
    //是否被选中
    private  boolean isSelect;
    //是否有浮层
    private boolean hasFloat;
    private Item item;

    public ImagePreviewModel(boolean isSelect, Item item, boolean hasFloat) {
        this.isSelect = isSelect;
        this.item = item;
        this.hasFloat = hasFloat;
    }

    public Item getItem() {
        return item;
    }

    public boolean isHasFloat() {
        return hasFloat;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setHasFloat(boolean hasFloat) {
        this.hasFloat = hasFloat;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Leaves hasFloat at false, so use the three-argument constructor to set it.
     */
    public ImagePreviewModel(boolean isSelect, Item item) {
        this.isSelect = isSelect;
        this.item = item;
    }
}
