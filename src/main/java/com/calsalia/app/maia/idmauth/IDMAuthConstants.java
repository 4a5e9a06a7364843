/*
 * Shared string keys. The result keys match the map keys AuthModel dispatches on login success,
 * and registerLogin reads the EXTRA_PARAM keys from its extra map. PARAM_CODE_TYPE documents the
 * codeType values that AuthModel sends as sendByVoice.
 */
package com.calsalia.app.maia.idmauth;

/**
 * 定义常量
 */

public class IDMAuthConstants {

    //返回值参数
    public static final String RESULT_KEY_LOGIN_TYPE = "loginType"; //登录类型
    public static final String RESULT_KEY_ACCOUNT = "account"; //账号
    public static final String RESULT_KEY_TOKEN = "token"; //身份令牌

    //传入参数
    public static final String PARAM_PHONE_NUMBER = "phoneNumber"; //手机号
    public static final String PARAM_AREA_CODE = "areaCode"; //手机区号
    public static final String PARAM_CODE = "code"; //验证码
    /**
     * sendVerifyCode treats only 0 as SMS; any non-zero value gets the voice message.
     */
    public static final String PARAM_CODE_TYPE = "codeType"; //0 短信 1 语音
    public static final String PARAM_USER_NAME = "userName"; //用户名
    public static final String PARAM_PASSWORD = "password"; //密码
    public static final String EXTRA_PARAM_ACCOUNT_TYPE = "accountType"; //账号类型
    public static final String EXTRA_PARAM_ACCOUNT_SUB_TYPE = "accountSubType";//账号子类型
    public static final String EXTRA_PARAM_ACCOUNT_PREFIX = "accountPrefix";//账号前缀

    //内部参数
    public static final String LOGIN_LOCAL_SERVER_TIME_DIFF = "login_local_server_time_diff";
}
