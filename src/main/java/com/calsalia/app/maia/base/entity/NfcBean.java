package com.calsalia.app.maia.base.entity;

/**
 * An NFC tag's card number, content and identifier.
 */
public class NfcBean {
    public String CardNo;
    public String Info;
    public String Identifier;

    public static NfcBean build(String info, String identifier) {
        NfcBean bean = new NfcBean();
        bean.Info = info;
        bean.Identifier = identifier;
        return bean;
    }
}
