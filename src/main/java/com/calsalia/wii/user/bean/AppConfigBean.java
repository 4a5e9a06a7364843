/*
 * Holds a single AppConfigVersionBean; @Keep prevents code shrinking from removing or renaming it.
 */
package com.calsalia.wii.user.bean;

import androidx.annotation.Keep;

@Keep
public class AppConfigBean {
    private AppConfigVersionBean version;

    public AppConfigVersionBean getVersion() {
        return version;
    }

    public void setVersion(AppConfigVersionBean version) {
        this.version = version;
    }
}
