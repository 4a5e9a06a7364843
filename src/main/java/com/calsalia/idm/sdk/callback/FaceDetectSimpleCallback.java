/*
 * Adapts the engine's FaceDetectCallback into three abstract hooks, onSuccess, onFail and
 * onProcess, turning numeric codes into Chinese prompt text and timing each step with an
 * EventTracker. During an action, every frame rejected with an error code is cached under that
 * code. When the action ends, the cache is summarized into a string for the tracker's failure
 * record and then dropped. The first actionBeginCallback after construction also starts the whole
 * detection in the tracker; later calls only start their own action.
 */
package com.calsalia.idm.sdk.callback;

import android.content.Context;
import android.graphics.YuvImage;
import android.util.ArrayMap;

import com.calsalia.idm.FaceDetectCallback;
import com.calsalia.idm.sdk.FaceAttr;
import com.calsalia.idm.sdk.statistic.EventTracker;
import com.calsalia.idm.sdk.util.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public abstract class FaceDetectSimpleCallback implements FaceDetectCallback {

    private static final String TAG = "FaceDetectSimpleCallback";

    /**
     * 错误码信息
     */
    private final HashMap<Integer, String> infoCodeMap = new HashMap<>();
    /**
     * Final failure texts for detectCallback, while infoCodeMap supplies in-progress prompts to
     * imgProcessCallback; the two differ for codes 2, 3, 5, 14 and 15, and for the others they
     * match.
     */
    private final HashMap<Integer, String> errorCodeMap = new HashMap<>();

    /**
     * This field is public and can be replaced from outside, so every use checks it for null and
     * skips the tracking step when it is missing.
     */
    public EventTracker mTracker;
    private Context mContext;
    /**
     * True until the first action begins, so beginDetect runs at most once per instance.
     */
    private boolean isStart;

    /**
     * 缓存当前步骤中所有的错误信息
     */
    private ArrayMap<Integer, ArrayList<FaceAttr>> mErrorInfoMap;

    public FaceDetectSimpleCallback(Context context) {
        infoCodeMap.put(0, "验证成功");
        infoCodeMap.put(1, "请直面手机屏幕");
        infoCodeMap.put(2, "请离手机远一些");
        infoCodeMap.put(3, "请离手机近一些");
        infoCodeMap.put(4, "检测到错误动作");
        infoCodeMap.put(5, "请直面手机屏幕");
        infoCodeMap.put(6, "系统异常");
        infoCodeMap.put(7, "系统异常");
        infoCodeMap.put(8, "操作超时");
        infoCodeMap.put(9, "请直面手机屏幕");
        infoCodeMap.put(10, "请眨眨眼");
        infoCodeMap.put(11, "请张嘴，然后闭合");
        infoCodeMap.put(12, "请上下点头");
        infoCodeMap.put(13, "请缓慢左右摇头");
        infoCodeMap.put(14, "请保持脸部无遮挡");
        infoCodeMap.put(15, "请保持一人面对手机");
        infoCodeMap.put(16, "请直面手机屏幕");
        infoCodeMap.put(17, "请直面手机屏幕");
        infoCodeMap.put(18, "请调整光照或清洁摄像头");
        infoCodeMap.put(19, "请调整光照环境");

        errorCodeMap.put(0, "验证成功");
        errorCodeMap.put(1, "请直面手机屏幕");
        errorCodeMap.put(2, "请再离远一些");
        errorCodeMap.put(3, "请再靠近一些");
        errorCodeMap.put(4, "检测到错误动作");
        errorCodeMap.put(5, "人脸检测失败");
        errorCodeMap.put(6, "系统异常");
        errorCodeMap.put(7, "系统异常");
        errorCodeMap.put(8, "操作超时");
        errorCodeMap.put(9, "请直面手机屏幕");
        errorCodeMap.put(10, "请眨眨眼");
        errorCodeMap.put(11, "请张嘴，然后闭合");
        errorCodeMap.put(12, "请上下点头");
        errorCodeMap.put(13, "请缓慢左右摇头");
        errorCodeMap.put(14, "脸部被遮挡");
        errorCodeMap.put(15, "检测到多人脸");
        errorCodeMap.put(16, "请直面手机屏幕");
        errorCodeMap.put(17, "请直面手机屏幕");
        errorCodeMap.put(18, "请调整光照或清洁摄像头");
        errorCodeMap.put(19, "请调整光照环境");

        this.mTracker = new EventTracker();
        this.isStart = true;
        // Only the application context is kept, so this callback does not hold on to an Activity
        // passed in.
        this.mContext = context.getApplicationContext();
    }

    public abstract void onSuccess(YuvImage[] images);

    public abstract void onFail(int action, int code, String msg);

    public abstract void onProcess(int status, int processCode, int code, String msg);

    @Override
    public void actionBeginCallback(int action) {
        LogUtil.d(TAG, "识别中某个动作开始 actionBegin  action:" + action);
        if (null != mTracker) {
            if (isStart) {
                mTracker.beginDetect();
                isStart = false;
            }
            mTracker.beginDetectAction(action);
        }
    }

    @Override
    public void actionEndCallback(int action, boolean success, int code, String msg) {
        LogUtil.d(TAG, "识别中某个动作成功与失败 actionEnd success:" + success + " action:" + action + " code:" + code + " msg:" + msg);
        if (null != mTracker) {
            if (success) {
                mTracker.endDetectActionSuccess(mContext, action);
            } else {
                // The summary is built from the cache here, before clearCacheInfos below discards
                // it; swapping the two would always report an empty string.
                mTracker.endDetectActionFailed(mContext, action, code, actionErrorMsg(action));
            }
        }

        //清除缓存信息
        clearCacheInfos();
    }

    public void beginDetectOrientationAction() {
        if (null != mTracker) {
            mTracker.beginDetectOrientationAction();
        }
    }

    @Override
    public void detectCallback(boolean success, int action, int code, String msg, YuvImage[] yuvImages) {
        LogUtil.d(TAG,"识别结束 detect success:" + success + " action:" + action + " code:" + code + " msg:" + msg);
        if (success) {
            onSuccess(yuvImages);
            if (null != mTracker) {
                mTracker.endDetectSuccess(mContext);
            }
        } else {
            // A code outside 0 to 19 has no entry, so onFail then receives a null message.
            onFail(action, code, errorCodeMap.get(code));
        }
    }

    public void endDetectOrientationAction() {
        if (null != mTracker) {
            mTracker.endDetectOrientationAction();
        }
    }

    public ArrayMap<Integer, Long> getActionTimes() {
        if (null != mTracker) {
            return mTracker.getActionTimes();
        }

        // With no tracker a new empty map is returned, so callers never get null.
        return new ArrayMap<>();
    }

    @Override
    public void imageDetectCallback(int action) {
        if (null != mTracker) {
            mTracker.incrementImageCountForAction(action);
        }
    }

    @Override
    public void imageDetectErrorCallback(int action, int code, FaceAttr faceAttr) {
        // Frames are grouped by the error code; the action is not used.
        cacheFaceAttr(faceAttr, code);
    }

    @Override
    public void imgProcessCallback(int status, int processCode, int code, String detail) {
        LogUtil.d(TAG, "initFaceDetect status:" + status + " code:" + code + " msg:" + detail);
        // As with errorCodeMap, an unknown code yields a null message for onProcess.
        String msg = infoCodeMap.get(code);
        onProcess(status, processCode, code, msg);
    }

    public void notifyDetectFailed(int action) {
        if (null != mTracker) {
            mTracker.endDetectFailed(mContext, action);
        }
    }

    public void userCancelDetect(int action) {
        if (null != mTracker) {
            mTracker.userCancelDetect(action);
        }
    }

    private void cacheFaceAttr(FaceAttr faceAttr,  int code) {
        LogUtil.d("===> Error Code: " + code + " FaceAttr: " + faceAttr);
        // The code is written into the frame so that FaceAttrComparator can pick its criterion
        // when the list is sorted.
        faceAttr.setErrorCode(code);

        // The map is created lazily and set back to null after each action, so the first rejected
        // frame of an action creates it again.
        if (mErrorInfoMap == null) {
            mErrorInfoMap = new ArrayMap<>();
        }

        ArrayList<FaceAttr> faceAttrs = mErrorInfoMap.get(code);
        if (faceAttrs == null) {
            faceAttrs = new ArrayList<>();
            mErrorInfoMap.put(code, faceAttrs);
        }

        faceAttrs.add(faceAttr);
    }

    private void clearCacheInfos() {
        //清除缓存
        mErrorInfoMap = null;
    }

    /**
     * Frames with codes 15, 5 and 4 are only counted in the summary; they are never ranked or
     * described.
     */
    private boolean shouldCalActionErrors(int code) {
        if (code == 15 ||
                code == 5 ||
                code == 4) {
            //一人面对手机屏幕，多人脸，错误动作，人脸检测失败
            return false;
        }

        return true;
    }

    private String actionErrorMsg(int action) {
        ArrayMap<Integer, ArrayList<FaceAttr>> errorInfosMap = mErrorInfoMap;

        StringBuilder logMsg = new StringBuilder("");

        if (null != errorInfosMap) {
            if (errorInfosMap.size() > 0) {
                // Each code adds "code:count;". For action 0 with a rankable code it becomes
                // "code:count|low|high;", where low lists up to three frames from the start of the
                // sorted list and high up to three from its end, highest first.
                for (Integer key : errorInfosMap.keySet()) {
                    int error = key;
                    ArrayList<FaceAttr> faceAttrs = errorInfosMap.get(key);

                    logMsg.append(error).append(":").append(faceAttrs.size());
                    LogUtil.d(TAG, "===> Action: " + action + " Code: " + error);
                    int size = faceAttrs.size();
                    // Only action 0 gets the ranked detail; other actions report counts only.
                    if (action == 0 &&
                            shouldCalActionErrors(error) &&
                            size > 0) {
                        Collections.sort(faceAttrs, new FaceAttrComparator());
                        int errorCount = 3;

                        logMsg.append("|");
                        int minSize = size;
                        for (int i = 0; i < errorCount; i++) {
                            if (i < minSize) {
                                FaceAttr faceAttr = faceAttrs.get(i);
                                if (i != 0) {
                                    logMsg.append(",");
                                }

                                logMsg.append(faceAttr.getMsgForCode());
                            }
                        }

                        logMsg.append("|");
                        int start = size - 1;
                        // Example: with 5 frames, start is 4 and end is 5 - 3 - 1 = 1, so indices
                        // 4, 3 and 2 are written. With 2 frames end is -2, index -1 is skipped by
                        // the check below, and both frames appear in each half.
                        int end = size - errorCount - 1;
                        for (int i = start; i > end; i--) {
                            if (i >= 0) {
                                FaceAttr faceAttr = faceAttrs.get(i);
                                if (i != start) {
                                    logMsg.append(",");
                                }

                                logMsg.append(faceAttr.getMsgForCode());
                            }
                        }
                    }

                    logMsg.append(";");
                }
            }
        }

        LogUtil.d(TAG, "===> logMsg: " + logMsg.toString());

        // The result is empty when no frame was cached during the action.
        return logMsg.toString();
    }
}
