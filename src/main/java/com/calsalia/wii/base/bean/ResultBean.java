/*
 * Holds one result flag as a Boolean, so an absent value stays null rather than false.
 */
package com.calsalia.wii.base.bean;

/**
 * 只含一个布尔结果的接口返回
 */
public class ResultBean {
    private Boolean result;

    public Boolean getResult() {
        return result;
    }

    public void setResult(Boolean result) {
        this.result = result;
    }
}
