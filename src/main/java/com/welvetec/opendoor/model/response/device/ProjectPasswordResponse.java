/*
 * Extends VisitUrlResponse, so besides project_type and password it also decodes visit_url and the
 * status.
 */
package com.welvetec.opendoor.model.response.device;

import com.google.gson.annotations.SerializedName;

public class ProjectPasswordResponse extends VisitUrlResponse {

    /**
     * An Integer, so a missing project_type stays null instead of becoming 0.
     */
    @SerializedName("project_type")
    public Integer projectType;

    @SerializedName("password")
    public String password;

    public String getPassword() {
        return password;
    }

    public Integer getProjectType() {
        return projectType;
    }

}
