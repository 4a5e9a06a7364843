/*
 * Response that holds a single boxed project value next to the shared status.
 */
package com.welvetec.opendoor.model.response.device;

import com.google.gson.annotations.SerializedName;
import com.welvetec.opendoor.model.response.ResponseBase;

public class ProjectResponse extends ResponseBase {

    /**
     * An Integer, so it is null when the key is absent.
     */
    @SerializedName("project")
    private Integer project;

    public Integer getProject() {
        return project;
    }

    public void setProject(Integer project) {
        this.project = project;
    }
}
