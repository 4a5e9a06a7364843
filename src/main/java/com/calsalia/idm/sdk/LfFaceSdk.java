/*
 * Singleton that drives a face-verification session. init stores the configuration and the app
 * listener and resets the counters. verify and restartVerify then launch CameraActivity with one
 * static bridge listener. That bridge posts cancel, fail and success to the app listener on the
 * main thread and feeds each attempt's step durations into a per-step history. The getters derive
 * timing lists from that history, which persists across retries and is cleared only by init or
 * verify.
 */
package com.calsalia.idm.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;

import com.calsalia.idm.FaceDetect;
import com.calsalia.idm.sdk.activity.CameraActivity;
import com.calsalia.idm.sdk.statistic.EventTracker;
import com.calsalia.idm.sdk.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LfFaceSdk {
    private static final String TAG = "com.calsalia.idm.sdk.LfFaceSdk";
    /**
     * Volatile so the double-checked getInstance never hands out a partly constructed instance.
     */
    private static volatile LfFaceSdk INSTANCE;
    /**
     * Static and set only by init; the posted lambdas dereference it, so init must run before
     * CameraActivity reports anything.
     */
    private static LfFaceSdkListener mLfFaceSdkListener;
    private Configuration mConfiguration;
    private ArrayList<Bitmap> mResultBitmaps = new ArrayList<>();
    /**
     * Shared by every session; the result callbacks are posted, while step durations are recorded
     * at once on the calling thread.
     */
    private static CameraActivity.Listener mListener = new CameraActivity.Listener() {
        @Override
        public void onCancel() {
            // Posting to the main-looper handler makes the app listener run on the main thread
            // whatever thread reports the event.
            getHandler().post(() -> mLfFaceSdkListener.onCancel());
        }

        @Override
        public void onDetectEnd(ArrayMap<Integer, Long> stepDurations) {
            LfFaceSdk.getInstance().recordActionTimes(stepDurations);
        }

        @Override
        public void onFail() {
            getHandler().post(() -> mLfFaceSdkListener.onFail());
        }

        @Override
        public void onSuccess(List<Bitmap> bitmaps) {
            getHandler().post(() -> mLfFaceSdkListener.onSuccess(bitmaps));
        }
    };
    /**
     * Counts restartVerify calls since the last init or verify.
     */
    private int mRetryCount;
    /**
     * Step key mapped to durations in attempt order; one entry is appended per attempt that
     * reports that step.
     */
    private ArrayMap<Integer, ArrayList<Long>> mActionTimes = new ArrayMap<>();

    private LfFaceSdk() {
    }

    /**
     * 开始检测
     *
     * @param isFirstVerify 开始检测 true，否则 false
     */
    private void beginVerify(Context context, boolean isFirstVerify) {
        // Only a first attempt clears history; a retry passes false so timings from earlier
        // attempts stay and new ones are appended.
        if (isFirstVerify) {
            mRetryCount = 0;
            mActionTimes = new ArrayMap<>();
        }
        CameraActivity.start(context, mListener);
    }

    private static Handler getHandler() {
        return HandlerHolder.HANDLER;
    }

    public static LfFaceSdk getInstance() {
        if (INSTANCE == null) {
            synchronized (LfFaceSdk.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LfFaceSdk();
                }
            }
        }
        return INSTANCE;
    }

    private void recordActionTimes(ArrayMap<Integer, Long> stepDurations) {
        // An attempt that reports no steps leaves the history untouched.
        if (stepDurations.isEmpty()) {
            return;
        }
        if (mActionTimes == null) {
            mActionTimes = new ArrayMap<>();
        }
        Set<Integer> set = stepDurations.keySet();
        // Example: a first attempt reporting {0:1500} then a retry reporting {0:900} leaves key 0
        // holding [1500, 900].
        for (Integer key : set) {
            int step = key;
            Long duration = stepDurations.get(step);
            ArrayList<Long> arrayList = mActionTimes.get(step);
            if (arrayList == null) {
                arrayList = new ArrayList<>();
                mActionTimes.put(step, arrayList);
            }
            arrayList.add(duration);
        }
    }

    public boolean checkPerformance(Context context) {
        boolean isSupport = FaceDetect.checkPerformance(context.getAssets());
        LogUtil.d(TAG, "FaceDetect.checkPerformance:" + isSupport);
        if (!isSupport) {
            EventTracker.trackNotSupportEvent(context);
        }
        return isSupport;
    }

    public ArrayMap<Integer, ArrayList<Long>> getAllActionTimes() {
        return mActionTimes;
    }

    public Configuration getConfiguration() {
        return mConfiguration;
    }

    public ArrayList<Long> getFirstStepActionTimes() {
        ArrayList<Long> firstStepDuration = new ArrayList<>();
        // Values under key 999 are offset by the value at the same index under key 0 when one
        // exists.
        ArrayList<Long> headActionStartTime = mActionTimes.get(999);
        ArrayList<Long> headActionDurations = mActionTimes.get(0);
        int executeHeadActionCount = headActionDurations != null ? headActionDurations.size() : 0;
        // No entry under key 999 yields the single value 0, not an empty list.
        if (headActionStartTime == null) {
            firstStepDuration.add(0L);
            return firstStepDuration;
        }
        for (int i = 0; i < headActionStartTime.size(); i++) {
            long actionStartTime = headActionStartTime.get(i);
            // Example: key 999 holding [100, 200] and key 0 holding [30] gives 100+30=130 for
            // index 0, then 200 unchanged because index 1 has no pair, so the result is [130,
            // 200].
            if (executeHeadActionCount > i) {
                long duration = actionStartTime + headActionDurations.get(i);
                firstStepDuration.add(duration);
            } else {
                firstStepDuration.add(actionStartTime);
            }
        }
        return firstStepDuration;
    }

    public ArrayList<Long> getMouthActionTimes() {
        ArrayList<Long> arrayList = mActionTimes.get(2);
        // A missing or empty entry gives a fresh [0]; otherwise the stored list itself is
        // returned, so changes by the caller alter the history.
        if (arrayList == null || arrayList.isEmpty()) {
            arrayList = new ArrayList<>();
            arrayList.add(0L);
            return arrayList;
        }
        return arrayList;
    }

    public ArrayList<Bitmap> getResultBitmaps() {
        return mResultBitmaps;
    }

    public int getRetryCount() {
        return mRetryCount;
    }

    /**
     * 初始化
     *
     * @param configuration 初始配置
     * @return 成功：true，失败：false
     */
    public boolean init(Context context,
                        Configuration configuration,
                        LfFaceSdkListener listener) {
        // Re-initialising wipes counters and timing history from any earlier session.
        mRetryCount = 0;
        mActionTimes = new ArrayMap<>();
        mLfFaceSdkListener = listener;
        mConfiguration = configuration;
        // Logging follows the configuration's debug flag, which setDebug only enables on a
        // debuggable app; a null configuration throws here.
        LogUtil.init(mConfiguration.isDebug());
        // Always returns true; there is no failing path.
        return true;
    }

    public void restartVerify(Context context) {
        // Incremented before launch, so the first retry reports a count of 1.
        mRetryCount++;
        beginVerify(context, false);
    }

    public void setResultBitmaps(ArrayList<Bitmap> list) {
        // The elements are copied into the owned list; passing the list returned by
        // getResultBitmaps empties it, since clear runs before addAll.
        mResultBitmaps.clear();
        mResultBitmaps.addAll(list);
    }

    public void verify(Context context) {
        beginVerify(context, true);
    }

    public static class Configuration {
        private boolean debug = false;
        private boolean showSuccessPage = false;
        private boolean showFailPage = false;

        private String uid = "";
        private Context mContext;

        public Configuration(Context context) {
            mContext = context;
        }

        public String getUid() {
            return uid;
        }

        /**
         * Reads FLAG_DEBUGGABLE from the application info; any exception is swallowed and counts
         * as not debuggable.
         */
        public boolean isApkDebugable() {
            try {
                ApplicationInfo info = mContext.getApplicationInfo();
                return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            } catch (Exception e) {

            }
            return false;
        }

        /**
         * @return 是否调试模式
         */
        public boolean isDebug() {
            return debug;
        }

        /**
         * 开启调试模式，仅在应用可调试时生效
         *
         * @param debug 是否开启调试模式
         */
        public void setDebug(boolean debug) {
            // On a non-debuggable build the call is ignored, so debug stays at its previous value,
            // false by default.
            if (!isApkDebugable()) {
                return;
            }
            this.debug = debug;
        }

        public void setShowFailPage(boolean showFailPage) {
            this.showFailPage = showFailPage;
        }

        public void setShowSuccessPage(boolean showSuccessPage) {
            this.showSuccessPage = showSuccessPage;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public boolean showFailPage() {
            return showFailPage;
        }

        public boolean showSuccessPage() {
            return showSuccessPage;
        }
    }

    public interface LfFaceSdkListener extends Serializable {
        void onCancel();

        void onFail();

        void onRetry();

        void onSuccess(List<Bitmap> bitmaps);
    }

    public abstract static class AbsLFFaceSdkListener implements LfFaceSdkListener {
        @Override
        public void onRetry() {
        }
    }

    public static class HandlerHolder {
        /**
         * Built on first access to HandlerHolder, through Java's lazy class initialisation, and
         * bound to the main looper.
         */
        private static final Handler HANDLER = new Handler(Looper.getMainLooper());

        private HandlerHolder() {
        }
    }
}
