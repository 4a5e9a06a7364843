/*
 * Integer error codes for the device layer: small negatives for permission, unknown and MSA
 * failures, and a block counting up from ERROR_BEGIN for support, config-file, delay and
 * helper-call failures. @Keep holds each constant through code shrinking.
 */
package com.calsalia.app.maia.device.constants;

import androidx.annotation.Keep;

public final class DeviceErrorCode {
    private DeviceErrorCode() {
    }

    @Keep
    public static final int ERROR_PERMISSION_DENY = -1;
    @Keep
    public static final int ERROR_UNKNOWN = -2;
    @Keep
    public static final int ERROR_MSA_TIME_OUT = -3;
    @Keep
    public static final int ERROR_MSA_EMPTY = -4;
    @Keep
    public static final int ERROR_MSA = -5;

    @Keep
    public static final int ERROR_BEGIN = 1008610;

    /**
     * The codes in this block run from 1008611 to 1008615.
     */
    @Keep
    public static final int ERROR_MANUFACTURER_NOT_SUPPORT = ERROR_BEGIN + 1;
    @Keep
    public static final int ERROR_DEVICE_NOT_SUPPORT = ERROR_BEGIN + 2;
    @Keep
    public static final int ERROR_LOAD_CONFIG_FILE = ERROR_BEGIN + 3;
    @Keep
    public static final int ERROR_RESULT_DELAY = ERROR_BEGIN + 4;

    @Keep
    public static final int ERROR_HELPER_CALL = ERROR_BEGIN + 5;
}
