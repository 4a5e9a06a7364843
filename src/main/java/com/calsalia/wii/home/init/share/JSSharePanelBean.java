/*
 * Kept holder of a share request's channel, type and free-form value map.
 */
package com.calsalia.wii.home.init.share;

import androidx.annotation.Keep;

import java.util.Map;

@Keep
public class JSSharePanelBean {
    public String channel;
    public String type;
    public Map<String, Object> mapFlutter;

}
