/*
 * Re-exports string ids from R.string under their resource names. Most are error messages for
 * network failures, HTTP status cases, bad or missing data and a missing app to open; one is a
 * clipboard label.
 */
package app.res2;

import com.calsalia.wii.R;

/**
 * string 资源
 */
public final class StringRes {

    public static final int clipboard_label = R.string.clipboard_label;
    /**
     * The fields are in alphabetical order by name; keep new entries in that order so related
     * errors stay easy to find.
     */
    public static final int error_bad_request = R.string.error_bad_request;
    public static final int error_connect = R.string.error_connect;
    public static final int error_forbidden = R.string.error_forbidden;
    public static final int error_json_syntax = R.string.error_json_syntax;
    public static final int error_network_unavailable = R.string.error_network_unavailable;
    public static final int error_no_app_to_open = R.string.error_no_app_to_open;
    public static final int error_null_data = R.string.error_null_data;
    public static final int error_parse_data = R.string.error_parse_data;
    public static final int error_server = R.string.error_server;
    public static final int error_service_unavailable = R.string.error_service_unavailable;
    public static final int error_timeout = R.string.error_timeout;
    public static final int error_unauthorized = R.string.error_unauthorized;
    public static final int error_unknown = R.string.error_unknown;
    public static final int error_unknown_host = R.string.error_unknown_host;
    public static final int error_unprocessable = R.string.error_unprocessable;
}
