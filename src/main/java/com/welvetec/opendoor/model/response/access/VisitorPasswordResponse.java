/*
 * Response that carries a password string and a visitor id string for a visitor, next to the
 * shared status.
 */
package com.welvetec.opendoor.model.response.access;

import com.google.gson.annotations.SerializedName;
import com.welvetec.opendoor.model.response.ResponseBase;

public class VisitorPasswordResponse extends ResponseBase {

    @SerializedName("password")
    public String password;

    @SerializedName("visitor_id")
    public String visitorId;

    public String getPassword() {
        return password;
    }

    public String getVisitorId() {
        return visitorId;
    }
}
