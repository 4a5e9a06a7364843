/*
 * Integer codes used across the SDK: detection actions 0 to 10 plus 999 for orientation, a
 * timeout, system prompt and error codes, a finish code, and liveness types 9 to 13. Groups reuse
 * numbers: 8 is both POS_YAW_RIGHT and LF_OVER_TIME, and 1 is both BLINK and FACE_NOT_IN. A code
 * is therefore only meaningful together with the group it came from.
 */
package com.calsalia.idm.sdk.util;

public class Constants {

    /**
     * Of these action codes, FaceEventReporter names only NONE, BLINK, MOUTH, POS_PITCH and
     * POS_YAW; the others send no per-action event.
     */
    public static final int LF_FACE_DETECT_ACTION_NONE = 0;
    public static final int LF_FACE_DETECT_ACTION_BLINK = 1;
    public static final int LF_FACE_DETECT_ACTION_MOUTH = 2;
    public static final int LF_FACE_DETECT_ACTION_POS_PITCH = 3;
    public static final int LF_FACE_DETECT_ACTION_POS_PITCH_UP = 4;
    public static final int LF_FACE_DETECT_ACTION_POS_PITCH_DOWN = 5;
    public static final int LF_FACE_DETECT_ACTION_POS_YAW = 6;
    public static final int LF_FACE_DETECT_ACTION_POS_YAW_LEFT = 7;
    public static final int LF_FACE_DETECT_ACTION_POS_YAW_RIGHT = 8;
    public static final int LF_FACE_DETECT_ACTION_DONE = 9;
    public static final int LF_FACE_DETECT_ACTION_AIMLESS = 10;

    public static final int LF_OVER_TIME = 8;

    public static final int LF_SYSTEM_FACE_NOT_IN = 1;  //检测不到人脸
    public static final int LF_SYSTEM_FACE_FAR = 2;     //检测到人脸，太远
    public static final int LF_SYSTEM_FACE_NEAR = 3;    //检测到人脸，太近
    public static final int LF_SYSTEM_ERROR_ACTION = 4;     //动作不正确
    public static final int LF_SYSTEM_NO_FACE_ERROR = 5;     //第一步没有人脸
    public static final int LF_SYSTEM_NEED_INIT_ERROR = 6;     //需要检测初始化
    public static final int LF_SYSTEM_ERROR = 7;     //错误
    /**
     * The system codes skip 8 to 13, and 14 is declared after 15.
     */
    public static final int LF_SYSTEM_ERROR_MULTI_FACE = 15;   //多人
    public static final int LF_SYSTEM_ERROR_COVER = 14;   //有遮挡
    public static final int LF_SYSTEM_ERROR_ANGEL = 16;       //人脸角度检查不通过
    public static final int LF_SYSTEM_ERROR_INTEGRITY = 17;       //人脸完整性检测不通过
    public static final int LF_SYSTEM_LOW_QUALITY = 18;       //当前环境光线检测不通过
    public static final int LF_SYSTEM_DARK_LIGHT = 19;       //当前人脸过于暗
    public static final int LF_SYSTEM_ERROR_DIFF_FACE = 20;       //不是同一个人脸

    public static final int LF_FINISH_VERIFY = 0;               //刷脸完成


    /**
     * Values 10 to 13 match the private action codes listed in Statistic.
     */
    public static final int LF_TYPE_NONE = 9;                    //不动追源
    public static final int LF_TYPE_BLINK = 10;        //眨眼
    public static final int LF_TYPE_MOUTH = 11;        //开闭嘴
    public static final int LF_TYPE_POS_PITCH = 12;    //点头
    public static final int LF_TYPE_POS_YAW = 13;      //摇头

    /**
     * EventTracker's orientation methods time this code. It has no event name, so no per-action
     * event is sent for it.
     */
    public static final int LF_FACE_DETECT_ACTION_ORIENTATION = 999;

}
