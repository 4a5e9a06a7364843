/*
 * Holds the answer to a marketing binding check: whether binding is allowed, a message about it,
 * whether an agreement is signed, and an lmid value. The fields use snake_case names while the
 * accessors use camelCase, so anything that maps by field name sees the underscored names.
 */
package com.calsalia.wii.home.bean;

import androidx.annotation.Keep;

@Keep
public class MarketingBindingCheckBean {
    private String can_bind_msg;
    private boolean is_can_bind;
    private boolean is_sign_agreement;
    private String lmid;

    public String getCanBindMsg() {
        return can_bind_msg;
    }

    public boolean getIsCanBind() {
        return is_can_bind;
    }

    public boolean getIsSignAgreement() {
        return is_sign_agreement;
    }

    public String getLmid() {
        return lmid;
    }

    public void setCanBindMsg(String canBindMsg) {
        this.can_bind_msg = canBindMsg;
    }

    public void setIsCanBind(boolean isCanBind) {
        this.is_can_bind = isCanBind;
    }

    public void setIsSignAgreement(boolean isSignAgreement) {
        this.is_sign_agreement = isSignAgreement;
    }

    public void setLmid(String lmid) {
        this.lmid = lmid;
    }
}
