/*
 * The device number that every IDM request body inherits.
 */
package com.calsalia.app.maia.idmauth.beans;

/**
 * IDM 请求体 requestData 的公共部分：设备号
 */
public class BaseRequestData {
    private String eqId;

    public String getEqId() {
        return eqId;
    }

    public void setEqId(String eqId) {
        this.eqId = eqId;
    }
}
