package com.calsalia.app.maia.base.entity;

/**
 * A button of the float page's bottom sheet: business buttons run their JS, platform buttons call
 * their callback; the first system button toggles the float window.
 */
public class WebBottomButtonBean {
    public String title;
    public String image;
    public String js;
    public boolean isFloat;
    public String currentUrl;
    public transient OnPlatformButtonClickListener<WebBottomButtonBean> callback;
}
