/*
 * Request body carrying one project id string, serialized by Gson under the key projectId.
 */
package com.welvetec.opendoor.model.request;

import com.google.gson.annotations.SerializedName;

public class ProjectIdBody {

    @SerializedName("projectId")
    public String projectId;


    public ProjectIdBody(String projectID) {
        this.projectId = projectID;
    }

}
