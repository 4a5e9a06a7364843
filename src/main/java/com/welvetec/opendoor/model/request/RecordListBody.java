/*
 * Wraps a list of VisitRecordItem entries so Gson serializes them as the JSON array record_list.
 */
package com.welvetec.opendoor.model.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import com.welvetec.opendoor.model.request.VisitRecordItem;

public class RecordListBody {

    @SerializedName("record_list")
    public List<VisitRecordItem> records;

    /**
     * Stores the list reference without copying it.
     */
    public RecordListBody(List<VisitRecordItem> records) {
        this.records = records;
    }
}
