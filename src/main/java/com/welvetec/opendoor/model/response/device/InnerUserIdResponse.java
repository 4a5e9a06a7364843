/*
 * Response that holds a string id and a boxed inner user id, along with the status from
 * ResponseBase.
 */
package com.welvetec.opendoor.model.response.device;

import com.google.gson.annotations.SerializedName;
import com.welvetec.opendoor.model.response.ResponseBase;

public class InnerUserIdResponse extends ResponseBase {

    @SerializedName("id")
    private String id;

    /**
     * A boxed Long, so a missing innerUserId stays null, and unboxing it into a long would throw.
     */
    @SerializedName("innerUserId")
    private Long innerUserId;

    public String getId() {
        return id;
    }

    public Long getInnerUserId() {
        return innerUserId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInnerUserId(Long innerUserId) {
        this.innerUserId = innerUserId;
    }

    /**
     * Prints both fields and then ResponseBase's default toString.
     */
    @Override
    public String toString() {
        return "GetInnerUserIdResq{" +
                "id='" + id + '\'' +
                ", innerUserId=" + innerUserId +
                "} " + super.toString();
    }
}
