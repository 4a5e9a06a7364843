/*
 * Collects the fixed result codes, string sub-codes and messages of the face module, along with
 * meta-data key names and stage numbers. Codes are ints and sub-codes are strings, which matches
 * the int code and String subCode fields of FaceProCodeModel, so such a model can be built from
 * one code, one sub-code and one message taken from here.
 */
package com.calsalia.app.maia.facepro.config;

public class FPConstants {
    //成功错误码
    public static final int RESPONSE_SUCCESS_CODE = 1000;
    public static final String RESPONSE_SUCCESS_MSG = "成功";
    //失败错误码
    public static final int RESPONSE_FAIL_CODE = 2006;
    public static final String RESPONSE_FAIL_MSG = "失败";
    //网络错误码
    public static final int RESPONSE_NETWORK_FAIL_CODE = 2002;
    public static final String RESPONSE_NETWORK_FAIL_MSG = "网络错误";
    //用户取消
    public static final int RESPONSE_INTERRUPT_CODE = 1003;
    public static final String RESPONSE_INTERRUPT_MSG = "用户取消";

    //系统错误码
    public static final int RESPONSE_INTERNAL_ERROR_CODE = 1001;
    /**
     * Sub-code for general system errors, used with code 1001.
     */
    public static final String RESPONSE_INTERNAL_ERROR_SUBCODE = "M10010";
    public static final String RESPONSE_INTERNAL_ERROR_MSG = "系统错误";
    /**
     * Each of the "cannot be empty" messages below shares sub-code M10012 rather than having its
     * own.
     */
    public static final String RESPONSE_INTERNAL_ERROR_MSG_NO = "身份证号不能为空";
    public static final String RESPONSE_INTERNAL_ERROR_MSG_NAME = "姓名不能为空";
    public static final String RESPONSE_INTERNAL_ERROR_MSG_INITIALIZING = "运行中，请勿重复调用";
    /**
     * Sub-code for a repeated call made while a run is already in progress, used with the message
     * just above and code 1001.
     */
    public static final String RESPONSE_INTERNAL_ERROR_SUBCODE_INITIALIZING = "M10011";
    public static final String RESPONSE_INTERNAL_ERROR_MSG_GAIAAPIKEY = "GaiaApiKey不能为空";
    public static final String RESPONSE_INTERNAL_ERROR_MSG_SCENEID = "场景id不能为空";
    public static final String RESPONSE_INTERNAL_ERROR_MSG_LFFACETOKEN = "LFFaceToken不能为空";
    public static final String RESPONSE_INTERNAL_ERROR_MSG_USERID = "用户id不能为空";
    public static final String RESPONSE_INTERNAL_ERROR_SUBCODE_NULL = "M10012";

    //用户取消
    public static final String RESPONSE_INTERRUPT_SUBCODE = "M10030";
    //用户权限未开启
    public static final String RESPONSE_INTERRUPT_POWER = "M10031";
    //权限未开启
    public static final String RESPONSE_INTERRUPT_MSG_POWER = "权限未开启";
    //活体SDK检测失败
    public static final int RESPONSE_DETECT_FAIL_CODE = 4000;
    /**
     * Sub-code for a failed liveness SDK check, used with code 4000.
     */
    public static final String RESPONSE_DETECT_FAIL_SUBCODE = "M40000";
    public static final String RESPONSE_DETECT_FAIL_MSG = "活体SDK检测失败";
    //meta-data 配置键
    public static final String MAIA_FACE_PRO_ENV = "MAIA_FACEPRO_ENV";
    /**
     * FPEnvType.get reads MAIA_FACE_PRO_ENV from the manifest meta-data; the keys for token, API
     * key and scene id sit beside it.
     */
    public static final String MAIA_FACE_PRO_TOKEN = "MAIA_FACEPRO_TOKEN";
    public static final String MAIA_FACE_PRO_GAIA_API_KEY = "MAIA_FACEPRO_GAIAAPIKEY";
    public static final String MAIA_FACE_PRO_SCENE_ID = "MAIA_FACEPRO_SCENEID";

    //其他失败
    public static final int RESPONSE_OTHER_FAIL_CODE = 3000;
    public static final String RESPONSE_OTHER_FAIL_MSG = "其他失败";

    /**
     * Kept separate from RESPONSE_SUCCESS_CODE (1000), so a check against 200 and a check against
     * 1000 are not interchangeable.
     */
    public static final int SUCCESS_CODE = 200;

    /**
     * Stage numbers: init is 1 and detect is 2.
     */
    public static final int STAGE_INIT = 1;
    public static final int STAGE_DETECT = 2;

}
