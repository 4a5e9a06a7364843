/*
 * Builds parameter maps for face-detection statistics events and writes each one through
 * SharpUtils under a shared tag and a fixed version string. Per-action success and failure events
 * take their name from a switch on the action code and are dropped when that switch returns an
 * empty name. Overall success, failure and not-supported events use fixed names. Every event
 * carries the uid read from LfFaceSdk.getInstance().getConfiguration() at report time, plus the
 * detection id the caller passes. EventTracker passes one id for a whole session, so its events
 * can be grouped.
 */
package com.calsalia.idm.sdk.statistic;

import android.content.Context;

import com.calsalia.app.maia.sharp.util.SharpUtils;
import com.calsalia.idm.sdk.LfFaceSdk;
import com.calsalia.idm.sdk.util.Constants;

import java.util.HashMap;

public class FaceEventReporter {

    /**
     * Keys of the params map; values are stored boxed as Object, so time becomes a Long and
     * imgCount and code become Integers.
     */
    private static final String STATISTIC_KEY_ACTIONS = "actions";
    private static final String STATISTIC_KEY_CODE = "code";
    private static final String STATISTIC_KEY_FID = "fid";
    private static final String STATISTIC_KEY_IMG_COUNT = "imgCount";
    private static final String STATISTIC_KEY_MSG = "msg";
    private static final String STATISTIC_KEY_TIME = "time";
    private static final String STATISTIC_KEY_UID = "uid";
    /**
     * Tag attached to every event written by trackEvent.
     */
    private static final String STATISTIC_TAG = "AIoTDetect";

    public static void trackActionFailedEvent(Context context,
                                              String detectionId,
                                              int action,
                                              int imgCount,
                                              long time,
                                              int code,
                                              String msg) {
        // Only NONE, BLINK, MOUTH, POS_PITCH and POS_YAW have names. Any other code, e.g. 999 for
        // orientation or 4 for pitch up, maps to "" and the event is skipped.
        String eventName = getFailedEventNameForAction(action);
        if (eventName != null && eventName.length() > 0) {
            HashMap<String, Object> params = new HashMap<>();
            params.put(STATISTIC_KEY_UID, LfFaceSdk.getInstance().getConfiguration().getUid());
            params.put(STATISTIC_KEY_FID, detectionId);
            params.put(STATISTIC_KEY_TIME, time);
            params.put(STATISTIC_KEY_IMG_COUNT, imgCount);
            params.put(STATISTIC_KEY_CODE, code);
            // HashMap accepts a null msg, so it is stored as given.
            params.put(STATISTIC_KEY_MSG, msg);
            trackEvent(context, eventName, params);
        }
    }

    public static void trackActionSuccessEvent(Context context,
                                               String detectionId,
                                               int action,
                                               int imgCount,
                                               long time) {
        // Same filtering as the failed path: unmapped actions produce no event.
        String eventName = getSuccessEventNameForAction(action);
        if (eventName != null && eventName.length() > 0) {
            HashMap<String, Object> params = new HashMap<>();
            params.put(STATISTIC_KEY_UID, LfFaceSdk.getInstance().getConfiguration().getUid());
            params.put(STATISTIC_KEY_FID, detectionId);
            params.put(STATISTIC_KEY_TIME, time);
            params.put(STATISTIC_KEY_IMG_COUNT, imgCount);
            trackEvent(context, eventName, params);
        }
    }

    /**
     * Not filtered by action. actions is the comma-joined list built by EventTracker.getActions,
     * e.g. "1,2,6".
     */
    public static void trackAllFailedEvent(Context context,
                                           String detectionId,
                                           int imgCount,
                                           long time,
                                           String actions,
                                           int code) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(STATISTIC_KEY_UID, LfFaceSdk.getInstance().getConfiguration().getUid());
        params.put(STATISTIC_KEY_FID, detectionId);
        params.put(STATISTIC_KEY_TIME, time);
        params.put(STATISTIC_KEY_IMG_COUNT, imgCount);
        params.put(STATISTIC_KEY_CODE, code);
        params.put(STATISTIC_KEY_ACTIONS, actions);
        trackEvent(context, "FaceDetectFailed", params);

    }

    public static void trackAllSuccessEvent(Context context,
                                            String detectionId,
                                            int imgCount,
                                            long time,
                                            String actions) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(STATISTIC_KEY_UID, LfFaceSdk.getInstance().getConfiguration().getUid());
        params.put(STATISTIC_KEY_FID, detectionId);
        params.put(STATISTIC_KEY_TIME, time);
        params.put(STATISTIC_KEY_IMG_COUNT, imgCount);
        params.put(STATISTIC_KEY_ACTIONS, actions);
        trackEvent(context, "FaceDetectSuccess", params);
    }

    /**
     * Single exit point for every event, passing the name, the shared tag, a fixed version string
     * and the params.
     */
    private static void trackEvent(Context context,
                                   String eventName,
                                   HashMap<String, Object> params) {
        SharpUtils.writeEventVersionWithTag(context,
                eventName,
                STATISTIC_TAG,
                "1.1.5.1",
                params);
    }

    /**
     * Carries only uid and fid, with no timing or image count.
     */
    public static void trackNotSupportEvent(Context context, String detectionId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put(STATISTIC_KEY_UID, LfFaceSdk.getInstance().getConfiguration().getUid());
        params.put(STATISTIC_KEY_FID, detectionId);
        trackEvent(context, "FaceDetectNotSupport", params);
    }

    /**
     * Maps Constants action codes to failure event names, with NONE reported as the first step.
     * Returns "" rather than null for unmapped codes.
     */
    private static String getFailedEventNameForAction(int action) {
        String actionName;
        switch (action) {
            case Constants.LF_FACE_DETECT_ACTION_NONE:
                actionName ="FirstStepFailed";
                break;
            case Constants.LF_FACE_DETECT_ACTION_BLINK:
                actionName ="BlinkCheckFailed";
                break;
            case Constants.LF_FACE_DETECT_ACTION_MOUTH:
                actionName ="MouthCheckFailed";
                break;
            case Constants.LF_FACE_DETECT_ACTION_POS_PITCH:
                actionName ="PitchCheckFailed";
                break;
            case Constants.LF_FACE_DETECT_ACTION_POS_YAW:
                actionName ="YawCheckFailed";
                break;
            default:
                actionName ="";
                break;
        }
        return actionName;
    }

    /**
     * Mirror of getFailedEventNameForAction for success names; the two switches cover the same
     * five codes.
     */
    private static String getSuccessEventNameForAction(int action) {
        String actionName;
        switch (action) {
            case Constants.LF_FACE_DETECT_ACTION_NONE:
                actionName ="FirstStepSuccess";
                break;
            case Constants.LF_FACE_DETECT_ACTION_BLINK:
                actionName ="BlinkCheckSuccess";
                break;
            case Constants.LF_FACE_DETECT_ACTION_MOUTH:
                actionName ="MouthCheckSuccess";
                break;
            case Constants.LF_FACE_DETECT_ACTION_POS_PITCH:
                actionName ="PitchCheckSuccess";
                break;
            case Constants.LF_FACE_DETECT_ACTION_POS_YAW:
                actionName ="YawCheckSuccess";
                break;
            default:
                actionName ="";
                break;
        }
        return actionName;
    }
}
