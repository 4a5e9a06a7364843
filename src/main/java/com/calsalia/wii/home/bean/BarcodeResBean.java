/*
 * Holds a project id and a list of BusinessDataBean records, all as public fields with no methods.
 * The nested class is Serializable as well, which Java serialization of the outer object's list
 * needs.
 */
package com.calsalia.wii.home.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

/**
 * 通过条形码返回的实体类
 */
@Keep
public class BarcodeResBean implements Serializable {

    public String projectId;
    public List<BusinessDataBean> businessData;

    @Keep
    public static class BusinessDataBean implements Serializable {

        public String createdTime;
        public int id;
        public String projectId;
        public String projectName;
        public String qrcodeCode;
        public int qrcodeStatus;
        /**
         * updateTime is a long while createdTime is a String, so the two times come in different
         * forms.
         */
        public long updateTime;
    }
}
