/*
 * Common base for decoded responses, holding the status string that subclasses share.
 */
package com.welvetec.opendoor.model.response;

import com.google.gson.annotations.SerializedName;

public class ResponseBase {
    /**
     * Gson fills this from either the result key or the flag key.
     */
    @SerializedName(value = "result", alternate = {"flag"})
    public String result;

    public String getResult() {
        return result;
    }

    /**
     * A null result, "1001" or "Y" count as success, and any other value fails.
     */
    public boolean isSuccess() {
        return result == null || "1001".equals(result) || "Y".equals(result);
    }
}
