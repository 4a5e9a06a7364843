/*
 * Record of one pass attempt by an inner app user at a device mac, mapped by Gson. It holds the
 * pass type, mode, auto_switch value and result code, plus the client's app version, device model
 * and platform.
 */
package com.welvetec.opendoor.api.model;

import com.google.gson.annotations.SerializedName;

public class OpenRecord {
    public long id;
    @SerializedName("inner_app_user_id") public long inner_app_user_id;
    @SerializedName("mac") public String mac;
    @SerializedName("pass_id") public long pass_id;
    @SerializedName("auto_switch") public String auto_switch;
    /**
     * The Java name differs from the JSON key: this field goes out as pass_type.
     */
    @SerializedName("pass_type") public String pass_method;
    @SerializedName("pass_mode") public String pass_mode;
    @SerializedName("pass_result_code") public int pass_result_code;
    @SerializedName("app_version") public String app_version;
    @SerializedName("device_model") public String device_model;
    @SerializedName("platform") public String platform;
    @SerializedName("platform_version") public String platform_version;
    @SerializedName("created_time") public String created_time;

    /**
     * Copies each argument into the matching field. The argument order follows the field order, so
     * pass_method sits between auto_switch and pass_mode.
     */
    public OpenRecord(long id, long inner_app_user_id, String mac, long pass_id, String auto_switch, String pass_method, String pass_mode, int pass_result_code, String app_version, String device_model, String platform, String platform_version, String created_time) {
        this.id = id;
        this.inner_app_user_id = inner_app_user_id;
        this.mac = mac;
        this.pass_id = pass_id;
        this.auto_switch = auto_switch;
        this.pass_method = pass_method;
        this.pass_mode = pass_mode;
        this.pass_result_code = pass_result_code;
        this.app_version = app_version;
        this.device_model = device_model;
        this.platform = platform;
        this.platform_version = platform_version;
        this.created_time = created_time;
    }
}
