/*
 * One per-item result of a batch request, pairing an equipment code and a QR code with a response
 * code, a reason and a request id.
 */
package com.calsalia.wii.home.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ResBatch implements Serializable {

    public String equipmentCode;
    public String qrcodeCode;
    public String responseCode;
    public String reason;
    public String requestId;
}
