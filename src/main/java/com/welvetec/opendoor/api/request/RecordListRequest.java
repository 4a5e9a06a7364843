/*
 * Wraps a list of RecordEntity rows so Gson writes them as the record_list array of a request
 * body.
 */
package com.welvetec.opendoor.api.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import data.local.record.entity.RecordEntity;

public class RecordListRequest {
    @SerializedName("record_list") public List<RecordEntity> records;

    public RecordListRequest(List<RecordEntity> records) {
        this.records = records;
    }
}
