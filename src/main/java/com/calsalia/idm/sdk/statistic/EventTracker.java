/*
 * Collects timing and image-count statistics for one face-detection session and passes them to
 * FaceEventReporter. A session starts with beginDetect. Each action is bracketed by
 * beginDetectAction and one of the end methods, and incrementImageCountForAction is called per
 * captured image. The end methods derive durations from the stored begin timestamps. A detection
 * id is created on the first report and reused by every later event from this tracker instance, so
 * per-action and overall events share one id.
 */
package com.calsalia.idm.sdk.statistic;

import android.content.Context;
import android.util.ArrayMap;

import com.calsalia.idm.sdk.util.Constants;

import java.util.ArrayList;
import java.util.UUID;

public class EventTracker {

    /**
     * Keyed by the action number as a string (see cacheKeyForAction), while mActionTimes uses the
     * int itself; getAllImageCount sums these values for the overall events.
     */
    private ArrayMap<String, Integer> mImageCounts = new ArrayMap<>();
    private ArrayMap<String, Long> mBeginTimes = new ArrayMap<>();
    /**
     * Elapsed milliseconds per action; getActionTimes hands out this same map, so callers see
     * later updates.
     */
    private ArrayMap<Integer, Long> mActionTimes = new ArrayMap<>();
    /**
     * Null until getCurrentDetectId first runs and never reset afterwards.
     */
    private String mDetectedId;
    /**
     * Stays 0 until beginDetect runs; in that case getTotalDetectTime returns the whole epoch
     * timestamp.
     */
    private long mStartTime;                            // 总和检测开始的时间戳
    /**
     * Actions in the order they were first begun, without duplicates; getActions joins them for
     * the overall events.
     */
    private ArrayList<Integer> mActions = new ArrayList<>();

    private void cacheDetectTimeForAction(int action, long time) {
        mActionTimes.put(action, time);
    }

    private String cacheKeyForAction(int action) {
        return String.valueOf(action);
    }

    private long cachedBeginTimeForAction(int action) {
        Long l = mBeginTimes.get(cacheKeyForAction(action));
        // An action never begun yields 0, so calDetectTimeForAction then returns the current epoch
        // time instead of a duration.
        if (l == null) {
            return 0l;
        }
        return l;
    }

    /**
     * For example, begun at 1000 and ended at 3500 gives 2500; beginning the action again
     * overwrites its start.
     */
    private long calDetectTimeForAction(int action) {
        return currentTimestamp() - cachedBeginTimeForAction(action);
    }

    private long currentTimestamp() {
        return System.currentTimeMillis();
    }

    private static String generateUUID() {
        // Gives a 32-character hex id with the dashes removed.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * Joins with commas but no trailing comma, e.g. [1, 2, 6] gives "1,2,6"; an empty list gives
     * "".
     */
    private String getActions() {
        String string = "";
        for (int i = 0; i < mActions.size(); i++) {
            String suffix = "";
            if (i > 0) {
                suffix = ",";
            }
            string = string + suffix + String.valueOf(mActions.get(i));
        }
        return string;
    }

    private int getAllImageCount() {
        int count = 0;
        for (Integer imgCount : mImageCounts.values()) {
            count = count + imgCount;
        }
        return count;
    }

    private String getCurrentDetectId() {
        if (mDetectedId == null) {
            mDetectedId = generateUUID();
        }
        return mDetectedId;
    }

    // 获取某个动作采集到的图片数量
    private int getImageCountForAction(int action) {
        String key = cacheKeyForAction(action);
        // Checking the key first returns 0 for unseen actions instead of unboxing a null.
        if (!mImageCounts.containsKey(key)) {
            return 0;
        }
        return mImageCounts.get(key);
    }

    private long getTotalDetectTime() {
        return currentTimestamp() - mStartTime;
    }

    private void recordBeginTimeForAction(int action) {
        mBeginTimes.put(cacheKeyForAction(action), currentTimestamp());
    }

    // 完成检测时，完成采集动作的用时
    private void recordEndTimeForAction(int action) {
        // Stores the duration without reporting any event.
        long detectTime = calDetectTimeForAction(action);
        cacheDetectTimeForAction(action, detectTime);
    }

    // 更新采集到的图片数量
    private void setImageCountForAction(int action, int count) {
        mImageCounts.put(cacheKeyForAction(action), count);
    }

    public EventTracker() {

    }

    // 上报不支持的事件
    public static void trackNotSupportEvent(Context context) {
        // Uses a fresh id, unrelated to any tracker's detection id.
        FaceEventReporter.trackNotSupportEvent(context, generateUUID());
    }

    // 开始总和检测
    public void beginDetect() {
        mStartTime = currentTimestamp();
    }

    // 开始采集某个动作
    public void beginDetectAction(int action) {
        recordBeginTimeForAction(action);
        // Beginning the same action twice resets its start time but keeps a single entry in
        // mActions.
        if (!mActions.contains(action)) {
            mActions.add(action);
        }
    }

    // 开始正脸动作
    public void beginDetectOrientationAction() {
        // Unlike beginDetectAction, this doesn't add the action to mActions, so orientation never
        // appears in the reported actions list.
        recordBeginTimeForAction(Constants.LF_FACE_DETECT_ACTION_ORIENTATION);
    }

    // 单步检测失败(动作采集失败)
    public void endDetectActionFailed(Context context, int action, int code, String msg) {
        // Cached before reporting, so getActionTimes also covers failed actions.
        long detectTime = calDetectTimeForAction(action);
        cacheDetectTimeForAction(action, detectTime);
        FaceEventReporter.trackActionFailedEvent(context,
                getCurrentDetectId(),
                action,
                getImageCountForAction(action),
                detectTime,
                code,
                msg);
    }

    // 单步检测成功(动作采集成功)
    public void endDetectActionSuccess(Context context, int action) {
        long detectTime = calDetectTimeForAction(action);
        cacheDetectTimeForAction(action, detectTime);
        FaceEventReporter.trackActionSuccessEvent(context,
                getCurrentDetectId(),
                action,
                getImageCountForAction(action),
                detectTime);
    }

    // 总和检测失败(检测校验失败)
    public void endDetectFailed(Context context, int code) {
        // Time runs from beginDetect; the image count is summed over every action.
        FaceEventReporter.trackAllFailedEvent(context,
                getCurrentDetectId(),
                getAllImageCount(),
                getTotalDetectTime(),
                getActions(),
                code);
    }

    // 完成正脸动作采集
    public void endDetectOrientationAction() {
        recordEndTimeForAction(Constants.LF_FACE_DETECT_ACTION_ORIENTATION);
    }

    // 总和检测成功(检测校验成功)
    public void endDetectSuccess(Context context) {
        FaceEventReporter.trackAllSuccessEvent(context,
                getCurrentDetectId(),
                getAllImageCount(),
                getTotalDetectTime(),
                getActions());
    }

    public ArrayMap<Integer, Long> getActionTimes() {
        return mActionTimes;
    }

    // 采集到图片后，递增图片数量
    public void incrementImageCountForAction(int action) {
        // The first image for an action stores 1.
        int currentCount = getImageCountForAction(action);
        setImageCountForAction(action, currentCount + 1);
    }

    // 用户取消采集
    public void userCancelDetect(int action) {
        // Only records the elapsed time; no event is reported.
        recordEndTimeForAction(action);
    }

}
