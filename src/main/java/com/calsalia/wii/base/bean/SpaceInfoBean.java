/*
 * Holds a name and a spaceId as plain strings, both null until set.
 */
package com.calsalia.wii.base.bean;

import androidx.annotation.Keep;

@Keep
public class SpaceInfoBean {

    private String name;
    private String spaceId;


    public String getName() {
        return name;
    }


    public String getSpaceId() {
        return spaceId;
    }


    public void setName(String name) {
        this.name = name;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

}
