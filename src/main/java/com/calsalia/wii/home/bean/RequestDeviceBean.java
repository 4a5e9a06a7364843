/*
 * Request body for an incremental device fetch. reqList holds one entry per project with its
 * lastUpdateTime and a list of lastUpdateTime values per equipment type.
 */
package com.calsalia.wii.home.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

@Keep
public class RequestDeviceBean implements Serializable {

    /**
     * Each nested level implements Serializable, so the whole request can be serialized as one
     * object.
     */
    public List<ReqListBean> reqList;

    @Keep
    public static class ReqListBean implements Serializable {

        public String projectId;
        public long lastUpdateTime;
        public List<IncrementDataParamListBean> incrementDataParamList;

        @Keep
        public static class IncrementDataParamListBean implements Serializable {

            public String equipmentType;
            public long lastUpdateTime;
        }
    }
}
