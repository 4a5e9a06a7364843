/*
 * Carries three fields of a QRCodeInfoBean as a Parcelable, and KEY_QR_CODE_INFO gives a fixed
 * string key for storing it. from copies the fields, and then writeToParcel and the Parcel
 * constructor write and read them in the same order: two strings followed by a typed list.
 */
package com.calsalia.wii.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class SimpleQRCodeInfoBean implements Parcelable {

    public static final String KEY_QR_CODE_INFO = "key_qr_code_info";

    /**
     * Throws NullPointerException when bean is null. The parameter list is shared with the source
     * bean, not copied.
     */
    public static SimpleQRCodeInfoBean from(QRCodeInfoBean bean) {
        SimpleQRCodeInfoBean result = new SimpleQRCodeInfoBean();
        result.setQrBusinessCode(bean.getQrBusinessCode());
        result.setXdjCallbackUrl(bean.getXdjCallbackUrl());
        result.setXdjQrRecordParamRespList(bean.getXdjQrRecordParamRespList());
        return result;
    }
    private String qrBusinessCode;
    private String xdjCallbackUrl;
    private List<QRCodeParamsBean> xdjQrRecordParamRespList;

    public SimpleQRCodeInfoBean() {
    }

    public String getQrBusinessCode() {
        return qrBusinessCode;
    }

    public String getXdjCallbackUrl() {
        return xdjCallbackUrl;
    }


    public List<QRCodeParamsBean> getXdjQrRecordParamRespList() {
        return xdjQrRecordParamRespList;
    }


    public void setQrBusinessCode(String qrBusinessCode) {
        this.qrBusinessCode = qrBusinessCode;
    }


    public void setXdjCallbackUrl(String xdjCallbackUrl) {
        this.xdjCallbackUrl = xdjCallbackUrl;
    }

    public void setXdjQrRecordParamRespList(List<QRCodeParamsBean> xdjQrRecordParamRespList) {
        this.xdjQrRecordParamRespList = xdjQrRecordParamRespList;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.qrBusinessCode);
        dest.writeString(this.xdjCallbackUrl);
        // writeTypedList writes a null list as -1. The reader then leaves its freshly created
        // ArrayList empty, so after a round trip the getter returns an empty list instead of null.
        dest.writeTypedList(this.xdjQrRecordParamRespList);
    }

    public SimpleQRCodeInfoBean(Parcel in) {
        this.qrBusinessCode = in.readString();
        this.xdjCallbackUrl = in.readString();
        // The list must exist before the call because readTypedList fills a given list rather than
        // returning a new one.
        this.xdjQrRecordParamRespList = new ArrayList<>();
        in.readTypedList(this.xdjQrRecordParamRespList, QRCodeParamsBean.CREATOR);
    }

    public static final Creator<SimpleQRCodeInfoBean> CREATOR = new Creator<SimpleQRCodeInfoBean>() {
        @Override
        public SimpleQRCodeInfoBean createFromParcel(Parcel source) {
            return new SimpleQRCodeInfoBean(source);
        }

        @Override
        public SimpleQRCodeInfoBean[] newArray(int size) {
            return new SimpleQRCodeInfoBean[size];
        }
    };
}
