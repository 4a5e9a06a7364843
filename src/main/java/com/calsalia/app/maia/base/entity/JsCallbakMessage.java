/*
 * Mutable pair of a method name and a parameter string, both given to the constructor and
 * replaceable through the setters; neither is checked for null.
 */
package com.calsalia.app.maia.base.entity;

/***
 * JS回调消息
 *
 */
public class JsCallbakMessage {

    private String strMethod;
    private String strParam;

    public JsCallbakMessage(String strMethod, String strParam) {
        this.strMethod = strMethod;
        this.strParam = strParam;
    }

    public String getStrMethod() {
        return strMethod;
    }

    public String getStrParam() {
        return strParam;
    }

    public void setStrMethod(String strMethod) {
        this.strMethod = strMethod;
    }

    public void setStrParam(String strParam) {
        this.strParam = strParam;
    }
}
