/*
 * Turns face-flow events into analytics records written through SharpUtils. Each public method
 * builds an attribute map from the model, the optional code model and the shared scene id and flow
 * id in FPEnvSettings, then adds any event-specific fields. It picks a verify or recognition event
 * name from the current product type and writes the map under a log tag chosen from the
 * environment and a fixed version string. Init and submit events are split by product type, while
 * detect events use one name for both.
 */
package com.calsalia.app.maia.facepro.config;

import android.text.TextUtils;

import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.entity.FaceProModel;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.facepro.ali.FaceProAliDetectManager;
import com.calsalia.app.maia.facepro.bean.FaceProCodeModel;
import com.calsalia.app.maia.sharp.util.SharpUtils;

import java.util.HashMap;
import java.util.Map;

public class FPSharp {

    private static final String TAG_RELEASE = "MaiaFacePro";
    private static final String TAG_DEBUG = "MaiaFaceProDebug";
    /**
     * Resolved on the first write by getTagForEnv and kept after that, so changing the environment
     * later does not change the tag.
     */
    private static String TAG = "";
    private static final String VERIFY_TYPE = "verifyType";
    private static final String CERTIFY_ID = "certifyId";
    private static final String CODE = "code";
    private static final String SUB_CODE = "subCode";
    private static final String MESSAGE = "message";
    private static final String SCENE_ID = "sceneId";
    private static final String FLOW_ID = "flowId";
    private static final String USER_ID = "userId";
    private static final String URL_PATH = "urlPath";
    private static final String RESPONSE_CODE = "responseCode";
    private static final String META_INFO = "metaInfo";
    private static final String ANDROID = "Android";
    private static final String SELF_ALGO = "selfAlgo";
    private static final String PLATFORM = "platform";

    /**
     * Chooses between the immediate and the regular SharpUtils write in both writeEventVersion
     * overloads.
     */
    private static boolean immediatelyReport = false;

    /**
     * With a null model only the scene id and flow id are added. verifyType is the ordinal of
     * model.type, not a code. Reading the config and the product type may create their lazy
     * defaults in FPEnvSettings.
     */
    private static Map<String, Object> getCommonParam(FaceProModel model) {
        Map<String, Object> map = new HashMap<>();
        if (model != null) {
            map.put(VERIFY_TYPE, model.type.ordinal());
            map.put(SELF_ALGO, model.isSupportLongforFace);
            map.put(USER_ID, model.userId);
        }
        map.put(SCENE_ID, FPEnvSettings.getInstance().getFaceProConfig().sceneId);
        map.put(FLOW_ID, FPEnvSettings.getInstance().getProductType().getFlowId());
        return map;
    }

    /**
     * Used by success events too, despite the name. Unlike getCommonParam it leaves out selfAlgo,
     * adds certifyId only when it is non-empty, and adds code, subCode and message only when
     * codeModel is non-null.
     */
    private static Map<String, Object> getCommonParamFail(FaceProModel model, FaceProCodeModel codeModel) {
        Map<String, Object> map = new HashMap<>();
        if (model != null) {
            map.put(VERIFY_TYPE, model.type.ordinal());
            if (!TextUtils.isEmpty(model.certifyId)) {
                map.put(CERTIFY_ID, model.certifyId);
            }
            map.put(USER_ID, model.userId);
        }
        if (codeModel != null) {
            map.put(CODE, codeModel.code);
            map.put(SUB_CODE, codeModel.subCode);
            map.put(MESSAGE, codeModel.message);
        }
        map.put(SCENE_ID, FPEnvSettings.getInstance().getFaceProConfig().sceneId);
        map.put(FLOW_ID, FPEnvSettings.getInstance().getProductType().getFlowId());
        return map;
    }

    private static String getTagForEnv() {
        if (TextUtils.isEmpty(TAG)) {
            // Value 0 (PRODUCT) selects the release tag, and any other value, such as UAT's 1,
            // selects the debug tag.
            TAG = FPEnvType.get().getValue() == 0 ? TAG_RELEASE : TAG_DEBUG;
        }
        return TAG;
    }

    /*----------------------------------FACE初始化----------------------------------*/

    public static void maiaFaceProInit(FaceProModel model) {
        Map<String, Object> map = getCommonParam(model);
        // Only the init event carries the meta info from FaceProAliDetectManager.
        map.put(META_INFO, FaceProAliDetectManager.getMetaInfo());
        FPProductType productType = FPEnvSettings.getInstance().getProductType();
        // getProductType never returns null because it falls back to verify, so exactly one of the
        // two branches runs.
        if (FPProductType.verify == productType) {
            writeEventVersion("FaceProVerifyInit", map);
            LogUtils.d("FaceProVerifyInit：" + map.toString());
        } else if (FPProductType.recognition == productType) {
            writeEventVersion("FaceProRecogInit", map);
            LogUtils.d("FaceProRecogInit：" + map.toString());
        }
    }

    public static void maiaFaceProInitSuccess(FaceProModel model, FaceProCodeModel codeModel) {
        // Success events record code, subCode and message from codeModel through the same builder
        // that failures use.
        Map<String, Object> map = getCommonParamFail(model, codeModel);
        FPProductType productType = FPEnvSettings.getInstance().getProductType();
        if (FPProductType.verify == productType) {
            writeEventVersion("FaceProVerifyInitSuccess", map);
            LogUtils.d("FaceProVerifyInitSuccess：" + map.toString());
        } else if (FPProductType.recognition == productType) {
            writeEventVersion("FaceProRecogInitSuccess", map);
            LogUtils.d("FaceProRecogInitSuccess：" + map.toString());
        }
    }

    public static void maiaFaceProInitFailed(FaceProModel model, FaceProCodeModel codeModel) {
        Map<String, Object> map = getCommonParamFail(model, codeModel);
        FPProductType productType = FPEnvSettings.getInstance().getProductType();
        if (FPProductType.verify == productType) {
            writeEventVersion("FaceProVerifyInitFailed", map);
            LogUtils.d("FaceProVerifyInitFailed：" + map.toString());
        } else if (FPProductType.recognition == productType) {
            writeEventVersion("FaceProRecogInitFailed", map);
            LogUtils.d("FaceProRecogInitFailed：" + map.toString());
        }
    }

    /*----------------------------------FACE交互----------------------------------*/
    public static void maiaFaceProDetectCancel(FaceProModel model, FaceProCodeModel codeModel) {
        Map<String, Object> map = getCommonParamFail(model, codeModel);
        // Detect events are not split by product type; the same event name is written for verify
        // and recognition.
        writeEventVersion("FaceProDetectCancel", map);
        LogUtils.d("FaceProDetectCancel：" + map.toString());
    }

    public static void maiaFaceProDetectFailed(FaceProModel model, FaceProCodeModel codeModel) {
        Map<String, Object> map = getCommonParamFail(model, codeModel);
        writeEventVersion("FaceProDetectFailed", map);
        LogUtils.d("FaceProDetectFailed：" + map.toString());
    }

    public static void maiaFaceProDetectInterrupt(FaceProModel model, FaceProCodeModel codeModel) {
        Map<String, Object> map = getCommonParamFail(model, codeModel);
        writeEventVersion("FaceProDetectInterrupt", map);
        LogUtils.d("FaceProDetectInterrupt：" + map.toString());
    }

    /*----------------------------------FACE提交----------------------------------*/
    public static void maiaFaceProFailed(FaceProModel model, FaceProCodeModel codeModel) {
        Map<String, Object> map = getCommonParamFail(model, codeModel);
        FPProductType productType = FPEnvSettings.getInstance().getProductType();
        if (FPProductType.verify == productType) {
            writeEventVersion("FaceProVerifyFailed", map);
            LogUtils.d("FaceProVerifyFailed：" + map.toString());
        } else if (FPProductType.recognition == productType) {
            writeEventVersion("FaceProRecogFailed", map);
            LogUtils.d("FaceProRecogFailed：" + map.toString());
        }
    }

    public static void maiaFaceProSuccess(FaceProModel model, FaceProCodeModel codeModel) {
        Map<String, Object> map = getCommonParamFail(model, codeModel);
        FPProductType productType = FPEnvSettings.getInstance().getProductType();
        if (FPProductType.verify == productType) {
            writeEventVersion("FaceProVerifySuccess", map);
            LogUtils.d("FaceProVerifySuccess：" + map.toString());
        } else if (FPProductType.recognition == productType) {
            writeEventVersion("FaceProRecogSuccess", map);
            LogUtils.d("FaceProRecogSuccess：" + map.toString());
        }
    }

    public static void maiaFaceProInterrupt(FaceProModel model, FaceProCodeModel codeModel) {
        Map<String, Object> map = getCommonParamFail(model, codeModel);
        FPProductType productType = FPEnvSettings.getInstance().getProductType();
        if (FPProductType.verify == productType) {
            writeEventVersion("FaceProVerifyInterrupt", map);
            LogUtils.d("FaceProVerifyInterrupt：" + map.toString());
        } else if (FPProductType.recognition == productType) {
            writeEventVersion("FaceProRecogInterrupt", map);
            LogUtils.d("FaceProRecogInterrupt：" + map.toString());
        }
    }

    /**
     * 上报接口请求失败：请求路径、响应码和信息
     */
    public static void maiaFaceProPaasRequestFailed(FaceProModel model, String urlPath, String code, String message) {
        // No code model is passed, so code and subCode are absent. message is then set from the
        // argument, and responseCode is kept as the string given.
        Map<String, Object> map = getCommonParamFail(model, null);
        map.put(URL_PATH, urlPath);
        map.put(RESPONSE_CODE, code);
        map.put(MESSAGE, message);
        map.put(PLATFORM, ANDROID);
        writeEventVersion("FaceProPaasRequestFailed", map);
        LogUtils.d("FaceProPaasRequestFailed：" + map.toString());
    }

    /**
     * state/submit
     * 上报核验状态码、子码和信息
     */
    public static void maiaFaceProStateSubmit(FaceProModel model, FaceProCodeModel stateCodeModel,
                                              FaceProCodeModel codeModel) {
        Map<String, Object> map = getCommonParamFail(model, codeModel);
        // stateCodeModel is dereferenced without a null check, so it must be non-null. Its fields
        // go under separate verify-prefixed keys so they do not overwrite code, subCode and
        // message from codeModel.
        map.put("verifyStatecode", stateCodeModel.code);
        map.put("verifySubCode", stateCodeModel.subCode);
        map.put("verifyMessage", stateCodeModel.message);
        writeEventVersion("FaceProStateSubmit", map);
        LogUtils.d("FaceProStateSubmit：" + map.toString());
    }

    private static void writeEventVersion(String event, Map<String, Object> map) {
        if (immediatelyReport) {
            SharpUtils.writeEventVersionWithTagImmediately(GlobalConfig.getApplication(), event, getTagForEnv(),
                    "1.1.0.3", map);
        } else {
            SharpUtils.writeEventVersionWithTag(GlobalConfig.getApplication(), event, getTagForEnv(), "1.1.0.3", map);
        }
    }

    private static void writeEventVersion(String event, long time, Map<String, Object> map) {
        // Same as the overload above, but forwards an explicit event time to SharpUtils.
        if (immediatelyReport) {
            SharpUtils.writeEventVersionWithTagImmediately(GlobalConfig.getApplication(), event, time, getTagForEnv(),
                    "1.1.0.3", map);
        } else {
            SharpUtils.writeEventVersionWithTag(GlobalConfig.getApplication(), event, time, getTagForEnv(), "1.1.0.3", map);
        }
    }
}
