/*
 * Carries the result of a silent marketing binding: a token with its expire value, an is-new flag
 * and an lmid. As in the check bean, snake_case fields sit behind camelCase accessors.
 */
package com.calsalia.wii.home.bean;

import androidx.annotation.Keep;

@Keep
public class MarketingBindingSilenceBean {
    /**
     * expire is a raw long with no unit attached here.
     */
    private long expire;
    private boolean is_new;
    private String lmid;
    private String token;

    public long getExpire() {
        return expire;
    }

    public boolean getIsNew() {
        return is_new;
    }

    public String getLmid() {
        return lmid;
    }

    public String getToken() {
        return token;
    }

    public void setExpire(long expire) {
        this.expire = expire;
    }

    public void setIsNew(boolean isNew) {
        this.is_new = isNew;
    }

    public void setLmid(String lmid) {
        this.lmid = lmid;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
