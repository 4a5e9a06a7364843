/*
 * A work order stored for a user and project: state, type, remaining days, handling info, barcode,
 * task and order codes, and the completion and execution times kept as strings.
 */
package com.calsalia.wii.home.db.bean;

import androidx.annotation.Keep;

@Keep
public class OfflineWorkOrderBean {

    public long userId;
    public String projectId;
    public int orderState;
    public int workOrderType;
    public int remainderDays;
    public String handleInfo;
    public String barcode;

    public String workOrderTaskCode;
    public String workOrderTaskName;
    public String workOrderInfo;
    public String workOrderIconTitle;
    public String workOrderCode;

    public String offCompletedTime;
    public String offExecuteTime;
}
