/*
 * Carries one public logoutMsg string and has no accessors; @Keep keeps the field name intact
 * under shrinking.
 */
package com.calsalia.wii.user.bean;

import androidx.annotation.Keep;

@Keep
public class LogOffBean {
    public String logoutMsg;
}
