/*
 * Serializable holder of card_id, app_id and encrypt_code; with no setters or constructor
 * arguments, the fields are filled by deserialization or reflection.
 */
package com.calsalia.app.maia.base.entity;

import java.io.Serializable;

public class WechatkitCardItemInfo implements Serializable {
    private String card_id;
    private String app_id;
    private String encrypt_code;

    public String getAppId() {
        return app_id;
    }

    public String getCardId() {
        return card_id;
    }

    public String getEncryptCode() {
        return encrypt_code;
    }
}
