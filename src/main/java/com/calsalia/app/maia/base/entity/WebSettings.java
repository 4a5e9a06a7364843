/*
 * Collects web view settings as strings. The boolean and int setters store String.valueOf of their
 * argument, so the getters return "true", "false" or decimal text, or null for anything never set.
 */
package com.calsalia.app.maia.base.entity;

public class WebSettings {

    private String geolocationEnabled;
    private String requiresUserGesture;
    private String textZoom;
    /**
     * 设置UA
     */
    private String setUserAgentString;
    /**
     * 追加UA
     */
    private String addUserAgentString;

    /**
     * 追加UA
     *
     * @param userAgent
     */
    public void addUserAgentString(String userAgent) {
        // Each call replaces the stored value, so only the last user-agent fragment passed here is
        // kept.
        addUserAgentString = userAgent;
    }

    public String getAddUserAgentString() {
        return addUserAgentString;
    }

    public String getSetUserAgentString() {
        return setUserAgentString;
    }

    public String getTextZoom() {
        return textZoom;
    }

    /**
     * Despite the is prefix, these return the stored String, not a boolean.
     */
    public String isGetGeolocationEnabled() {
        return geolocationEnabled;
    }

    public String isRequiresUserGesture() {
        return requiresUserGesture;
    }

    public void setGeolocationEnabled(boolean geolocationEnabled) {
        this.geolocationEnabled = String.valueOf(geolocationEnabled);
    }

    public void setRequiresUserGesture(boolean requiresUserGesture) {
        this.requiresUserGesture = String.valueOf(requiresUserGesture);
    }

    public void setTextZoom(int textZoom) {
        this.textZoom = String.valueOf(textZoom);
    }

    public void setUserAgentString(String userAgent) {
        this.setUserAgentString = userAgent;
    }
}
