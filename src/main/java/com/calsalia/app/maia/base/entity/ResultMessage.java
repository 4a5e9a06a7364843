/*
 * An immutable record of an activity result, holding the request code, result code and Intent, for
 * the page's handlers. Only getters are exposed.
 */
package com.calsalia.app.maia.base.entity;

import android.content.Intent;

/**
 * An activity result handed on to the page's handlers.
 */
public class ResultMessage {
    private int requestCode;
    private int resultCode;
    private Intent data;

    /**
     * The fields are set only here. A ResultMessage made with the implicit constructor keeps codes
     * of 0 and null data.
     */
    public static ResultMessage create(int requestCode, int resultCode, Intent data) {
        ResultMessage message = new ResultMessage();
        message.requestCode = requestCode;
        message.resultCode = resultCode;
        message.data = data;
        return message;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
