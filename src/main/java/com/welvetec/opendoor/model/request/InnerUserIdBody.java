/*
 * Request body that Gson serializes as a JSON object carrying one numeric inner app user id.
 */
package com.welvetec.opendoor.model.request;

import com.google.gson.annotations.SerializedName;

public class InnerUserIdBody {

    @SerializedName("inner_app_user_id")
    public long innerUserId;

    public InnerUserIdBody(long innerUserId) {
        this.innerUserId = innerUserId;
    }
}
