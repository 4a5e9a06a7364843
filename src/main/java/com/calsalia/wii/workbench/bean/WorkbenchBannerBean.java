/*
 * Holds one banner's image address and the address linked from it, both as unchecked strings that
 * stay null until set.
 */
package com.calsalia.wii.workbench.bean;

import androidx.annotation.Keep;

/**
 * describe 工作台banner实体
 */
@Keep
public class WorkbenchBannerBean {

    private String picUrl;
    private String redirectUrl;


    public String getPicUrl() {
        return picUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
