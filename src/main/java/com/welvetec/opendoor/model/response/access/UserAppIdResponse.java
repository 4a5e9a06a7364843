/*
 * Response that carries a single numeric app user id along with the status from ResponseBase.
 */
package com.welvetec.opendoor.model.response.access;

import com.google.gson.annotations.SerializedName;
import com.welvetec.opendoor.model.response.ResponseBase;

public class UserAppIdResponse extends ResponseBase {

    /**
     * A primitive long, so a missing app_user_id decodes as 0 rather than null.
     */
    @SerializedName("app_user_id")
    private long app_user_id;

    public long getApp_user_id() {
        return app_user_id;
    }

    public void setApp_user_id(long app_user_id) {
        this.app_user_id = app_user_id;
    }

    /**
     * Appends ResponseBase's toString, which is Object's default because ResponseBase does not
     * override it.
     */
    @Override
    public String toString() {
        return "UserAppIdResp{" +
                "app_user_id=" + app_user_id +
                "} " + super.toString();
    }
}
