/*
 * Holds one project's space data as a single string.
 */
package com.calsalia.wii.home.db.bean;

import androidx.annotation.Keep;

@Keep
public class SpaceBean {
    public String projectId;
    public String spaceInfo;

    @Override
    public String toString() {
        // Only spaceInfo is printed; projectId is left out.
        return "\n" +
                "  spaceInfo='" + spaceInfo + '\'';
    }

}
