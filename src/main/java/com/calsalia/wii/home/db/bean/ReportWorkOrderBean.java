/*
 * Stores a reported work order's detail as a JSON string, alongside the user and order ids.
 */
package com.calsalia.wii.home.db.bean;

import androidx.annotation.Keep;

@Keep
public class ReportWorkOrderBean {
    public long userId;
    public long reportOrderId;
    public String reportOrderDetailJson;
}
