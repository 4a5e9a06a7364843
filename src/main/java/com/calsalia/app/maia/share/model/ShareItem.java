/*
 * One channel entry in the share dialog: icon resource, label, channel type code and scene, all
 * fixed at construction.
 */
package com.calsalia.app.maia.share.model;

/**
 * 类描述：一次分享item bean，是菜单上一段
 */
public class ShareItem {
    private int    iconRes;
    private String name;
    /**
     * ShareDialog passes this code, with scene, into the share call.
     */
    private int    type;
    private int    scene;

    public ShareItem(int iconRes, String name, int type, int scene) {
        this.iconRes = iconRes;
        this.name = name;
        this.type = type;
        this.scene = scene;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }

    public int getScene() {
        return scene;
    }

    public int getType() {
        return type;
    }

}
