/*
 * Serializable pair of a barcode string and an equipment code, as public fields only.
 */
package com.calsalia.wii.home.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class ErrorBarcode implements Serializable {
    public String barcode;
    public String equipmentCode;
}
