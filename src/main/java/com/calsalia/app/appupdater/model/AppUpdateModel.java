/*
 * Wraps an update-check reply: a numeric code, a message and the update entry in data. Only
 * getters are declared, so nothing in this class assigns the fields.
 */
package com.calsalia.app.appupdater.model;

import java.io.Serializable;

/**
 * <pre>
 *  desc : app 是否有更新数据模型
 * </pre>
 */
public class AppUpdateModel implements Serializable {

    private int code;
    private String msg;
    private AppUpdateDataModel data;

    public int getCode() {
        return code;
    }

    public AppUpdateDataModel getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

}
