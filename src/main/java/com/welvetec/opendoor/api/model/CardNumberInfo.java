/*
 * Holds one card number and its update time, read from the enc_card_no and updated_time keys.
 */
package com.welvetec.opendoor.api.model;

import com.google.gson.annotations.SerializedName;

public class CardNumberInfo {

    @SerializedName("enc_card_no")
    public Long card_no;
    @SerializedName("updated_time")
    public Long card_timestamp;
}
