/*
 * Stores one project's category data as a single string in categoryInfo.
 */
package com.calsalia.wii.home.db.bean;

import androidx.annotation.Keep;

@Keep
public class CategoryBean {
    public String projectId;

    public String categoryInfo;

    @Override
    public String toString() {
        // Newline-prefixed, so a printed list shows one project per line.
        return "\nproject_id='" + projectId + '\'' +
                ", category_info='" + categoryInfo + '\'';
    }

}
