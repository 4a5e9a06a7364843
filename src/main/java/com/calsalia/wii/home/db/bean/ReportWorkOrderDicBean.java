/*
 * Dictionary content for reported work orders: one string per id and project.
 */
package com.calsalia.wii.home.db.bean;

import androidx.annotation.Keep;

@Keep
public class ReportWorkOrderDicBean {
    public int reportWorkOrderDicId;
    public String reportWorkOrderDicContent;
    public String projectId;
}
