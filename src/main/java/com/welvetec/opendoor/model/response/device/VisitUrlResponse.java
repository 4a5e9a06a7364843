/*
 * Response that carries a visit URL string next to the status, and is the base that
 * ProjectPasswordResponse extends.
 */
package com.welvetec.opendoor.model.response.device;

import com.google.gson.annotations.SerializedName;
import com.welvetec.opendoor.model.response.ResponseBase;

public class VisitUrlResponse extends ResponseBase {

    @SerializedName("visit_url")
    public String url;

    public String getUrl() {
        return url;
    }

}
