/*
 * Holds one parameter entry (id, key, value, description) and makes it Parcelable, so lists of it
 * can be written inside SimpleQRCodeInfoBean.
 */
package com.calsalia.wii.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class QRCodeParamsBean implements Parcelable {

    public QRCodeParamsBean() {
    }

    private int id;
    private String paramKey;
    private String paramValue;
    private String paramDesc;

    public int getId() {
        return id;
    }

    public String getParamDesc() {
        return paramDesc;
    }

    public String getParamKey() {
        return paramKey;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setParamDesc(String paramDesc) {
        this.paramDesc = paramDesc;
    }

    public void setParamKey(String paramKey) {
        this.paramKey = paramKey;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as id, key, value, description. The Parcel constructor must read them
        // in the same order, because a Parcel has no field names and a mismatch silently puts
        // values into the wrong fields.
        dest.writeInt(this.id);
        dest.writeString(this.paramKey);
        dest.writeString(this.paramValue);
        dest.writeString(this.paramDesc);
    }

    /**
     * Rebuilds a bean from data written by writeToParcel; a null string written there reads back
     * as null.
     */
    public QRCodeParamsBean(Parcel in) {
        this.id = in.readInt();
        this.paramKey = in.readString();
        this.paramValue = in.readString();
        this.paramDesc = in.readString();
    }

    /**
     * CREATOR is the static field Parcelable requires. SimpleQRCodeInfoBean passes it to
     * readTypedList to rebuild each list element.
     */
    public static final Creator<QRCodeParamsBean> CREATOR = new Creator<QRCodeParamsBean>() {
        @Override
        public QRCodeParamsBean createFromParcel(Parcel source) {
            return new QRCodeParamsBean(source);
        }

        @Override
        public QRCodeParamsBean[] newArray(int size) {
            return new QRCodeParamsBean[size];
        }
    };
}
