/*
 * Request body holding one outer app user id, which Gson writes under outer_app_user_id.
 */
package com.welvetec.opendoor.api.request;

import com.google.gson.annotations.SerializedName;

public class UserKeyRequest {
    @SerializedName("outer_app_user_id") public String outerAppUserId;

    public UserKeyRequest(String outerAppUserId) {
        this.outerAppUserId = outerAppUserId;
    }
}
