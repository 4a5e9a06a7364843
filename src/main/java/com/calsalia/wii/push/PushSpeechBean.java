/*
 * Holds the speech options parsed from a push map. Speech happens only when customTip is the
 * string "1" and customMsg is non-empty.
 */
package com.calsalia.wii.push;

import androidx.annotation.Keep;

@Keep
public class PushSpeechBean {

    /**
     * 播报的文案
     */
    private String customMsg;
    /**
     * 是否播报
     */
    private String customTip;

    public String getCustomMsg() {
        return customMsg;
    }

    public String getCustomTip() {
        return customTip;
    }

    public void setCustomMsg(String customMsg) {
        this.customMsg = customMsg;
    }

    public void setCustomTip(String customTip) {
        this.customTip = customTip;
    }

}
