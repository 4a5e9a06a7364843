/*
 * A work order item: its form body, its id, a handle time string and an int completion flag.
 */
package com.calsalia.wii.home.db.bean;

import androidx.annotation.Keep;

@Keep
public class WorkOrderItemBean {
    public String form_body;
    public long work_order_item_id;
    public String handle_time;
    public int is_completed;
}
