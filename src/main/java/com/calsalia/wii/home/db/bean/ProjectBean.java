/*
 * A project available to a user, with project and city codes and names.
 */
package com.calsalia.wii.home.db.bean;

import androidx.annotation.Keep;

@Keep
public class ProjectBean {
    public long userId;
    public String projectId;

    public String projectName;
    public String cityCode;
    public String cityName;

    @Override
    public String toString() {
        // Shows only the user id and the project name, newline-prefixed.
        return "\nuser_id=" + userId +
                ", projectInfo='" + projectName;
    }
}
