/*
 * Serializable holder for one option entry: title, image and js are set only through the
 * three-argument constructor, and index is the only field with a setter.
 */
package com.calsalia.app.maia.base.common.miniapp;

import java.io.Serializable;

public class MoreOptionsItemModel implements Serializable {

    private String image;
    private String js;
    private String title;
    private int index;

    public MoreOptionsItemModel() {
    }

    public String getImage() {
        return image;
    }

    public int getIndex() {
        return index;
    }

    public String getJs() {
        return js;
    }

    public String getTitle() {
        return title;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public MoreOptionsItemModel(String title, String image, String js) {
        this.title = title;
        this.image = image;
        this.js = js;
    }
}
