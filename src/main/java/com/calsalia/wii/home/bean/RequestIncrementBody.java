package com.calsalia.wii.home.bean;

import androidx.annotation.Keep;

@Keep
public class RequestIncrementBody {

    public long requestId;
    public String todoCode;
    public String baseFieldAndTime;
    public String equipmentProFieldAndTime;
    public String liftProFieldAndTime;

    public DeviceListBean.BusinessDataBean businessDataBean;

    /**
     * This is an int rather than a boolean, and it reads 0 until set.
     */
    public int haveNet;
}
