/*
 * Request body holding one outer app user id string, serialized by Gson under the key
 * outerAppUserId.
 */
package com.welvetec.opendoor.model.request;

import com.google.gson.annotations.SerializedName;

public class OuterUserIdBody {

    @SerializedName(value = "outerAppUserId")
    public String outerAppUserId;

    public OuterUserIdBody(String outerAppUserId) {
        this.outerAppUserId = outerAppUserId;
    }
}
