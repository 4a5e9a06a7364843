/*
 * Response that holds a black list and a white list of CardNumberInfo entries, on top of the
 * status that ResponseBase reads. Both lists are private fields read and replaced through getters
 * and setters.
 */
package com.welvetec.opendoor.model.response.access;

import com.google.gson.annotations.SerializedName;
import com.welvetec.opendoor.api.model.CardNumberInfo;
import com.welvetec.opendoor.model.response.ResponseBase;

import java.util.List;

public class AccessListResponse extends ResponseBase {

    /**
     * Gson leaves either list null when its key is absent from the JSON, so callers should check
     * it before iterating.
     */
    @SerializedName("black_list")
    private List<CardNumberInfo> black_list;

    @SerializedName("white_list")
    private List<CardNumberInfo> white_list;


    public List<CardNumberInfo> getBlack_list() {
        return black_list;
    }

    public List<CardNumberInfo> getWhite_list() {
        return white_list;
    }

    public void setBlack_list(List<CardNumberInfo> black_list) {
        this.black_list = black_list;
    }

    public void setWhite_list(List<CardNumberInfo> white_list) {
        this.white_list = white_list;
    }
}
