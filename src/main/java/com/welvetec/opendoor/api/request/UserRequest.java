/*
 * Request body holding one outer app user id, which Gson writes as outer_app_user_id.
 */
package com.welvetec.opendoor.api.request;

import com.google.gson.annotations.SerializedName;

public class UserRequest {
    @SerializedName("outer_app_user_id") public String outerAppUserId;

    public UserRequest(String outerAppUserId) {
        this.outerAppUserId = outerAppUserId;
    }
}
