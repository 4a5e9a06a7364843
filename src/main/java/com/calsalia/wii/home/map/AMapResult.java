/*
 * Mutable result of a location lookup: a success flag, two coordinate pairs, an address, an error
 * code and message, and a location string. No field is derived from another, so callers fill each
 * one through its setter. A new object reads as failed, with zero coordinates, a zero error code
 * and null strings.
 */
package com.calsalia.wii.home.map;

import androidx.annotation.Keep;

@Keep
public class AMapResult {
    /**
     * 定位是否成功
     */
    private boolean isSuccess = false;
    /**
     * 当前经纬度
     */
    private double longitude;

    public double getLongitudeGaode() {
        return longitudeGaode;
    }

    public void setLongitudeGaode(double longitudeGaode) {
        this.longitudeGaode = longitudeGaode;
    }

    private double latitude;

    public double getLatitudeGaode() {
        return latitudeGaode;
    }

    public void setLatitudeGaode(double latitudeGaode) {
        this.latitudeGaode = latitudeGaode;
    }

    /**
     * This pair is stored apart from longitude and latitude, and no setter copies one pair into
     * the other. A caller that reads both pairs must set both.
     */
    private double longitudeGaode;
    private double latitudeGaode;


    /**
     * 具体地址
     */
    private String address;
    /**
     * 错误码
     */
    private int errorCode;
    private String errorInfo;
    private String locatoin;

    /**
     * Returns false until setSuccess(true) is called, so an untouched result counts as a failed
     * lookup.
     */
    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Holds only what the caller sets and stays 0 if no setter call is made.
     */
    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }


    /**
     * The accessor names follow the field's spelling, so the property is exposed as locatoin.
     */
    public String getLocatoin() {
        return locatoin;
    }

    public void setLocatoin(String locatoin) {
        this.locatoin = locatoin;
    }
}
