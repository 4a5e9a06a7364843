/*
 * Per-project supplier list as received. Each entry is an int supplierId and a name, while
 * SupplierBean stores the same pair with snake_case names and a long id.
 */
package com.calsalia.wii.home.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class ResSupplierBean implements Serializable {

    public String projectId;
    public List<BusinessDataBean> businessData;

    @Keep
    public static class BusinessDataBean implements Serializable {

        public int supplierId;
        public String supplierName;
    }
}
