/*
 * Carries what the more-options dialog shows: the header's icon URL and name, the caller's option
 * items, and the webkit type. The type selects both the reload label and the reload result code.
 */
package com.calsalia.app.maia.webkit.mini.dialog;

import com.calsalia.app.maia.base.common.miniapp.MoreOptionsItemModel;
import com.calsalia.app.maia.webkit.type.WebkitType;

import java.util.ArrayList;
import java.util.List;

public class MiniAppMoreOptionsModel {

    private String miniAppIcon;

    private String miniAppName;

    private List<MoreOptionsItemModel> options;

    private WebkitType webkitType;

    public String getMiniAppIcon() {
        return miniAppIcon;
    }

    public String getMiniAppName() {
        return miniAppName;
    }

    /**
     * Lazily creates and keeps an empty list, so the result is never null. It returns the stored
     * list itself, so adding to it changes the model. After setOptions(null), a fresh empty list
     * is created on the next call.
     */
    public List<MoreOptionsItemModel> getOptions() {
        if (options == null) {
            options = new ArrayList<>();
        }
        return options;
    }

    /**
     * A null type is treated the same as any type other than MINI_APP wherever the fragment
     * compares it.
     */
    public WebkitType getWebkitType() {
        return webkitType;
    }

    public void setMiniAppIcon(String miniAppIcon) {
        this.miniAppIcon = miniAppIcon;
    }

    public void setMiniAppName(String miniAppName) {
        this.miniAppName = miniAppName;
    }

    public void setOptions(List<MoreOptionsItemModel> options) {
        this.options = options;
    }

    public void setWebkitType(WebkitType webkitType) {
        this.webkitType = webkitType;
    }
}
