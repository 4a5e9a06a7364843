/*
 * Keeps one AMapHelper per FragmentActivity. For each locate call it picks the top activity of the
 * stack and reports a failure when none can be used. A lifecycle callback registered at
 * construction destroys and removes a helper when its activity is destroyed, which keeps destroyed
 * activities out of the map.
 */
package app.map;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.calsalia.wii.core.CoreApplication;
import com.calsalia.wii.home.map.AMapResult;

import java.util.HashMap;
import java.util.Map;

import lib.app.module.core.lifecycle.ActivityHolder;
import app.common.util.ActivityStack;

/**
 * <p>
 * 内容描述:定位管理类
 */
public class AMapManager {

    public final Map<Activity, AMapHelper> helperMap = new HashMap<>();

    public static class InstanceHolder {
        public static AMapManager INSTANCE = new AMapManager();
    }

    public static AMapManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    public AMapManager() {
        registerLifecycleCallbacks();
    }

    /**
     * Fails with code -1 when there is no top activity, when it is finishing, or when it is not a
     * FragmentActivity; a null listener then gets no report.
     */
    public void locate(AMapCallback listener) {
        AMapHelper helper = getOrCreateHelper(listener);
        if (helper == null) {
            if (listener != null) {
                AMapResult locationInfo = new AMapResult();
                locationInfo.setSuccess(false);
                locationInfo.setErrorCode(-1);
                locationInfo.setErrorInfo("no activity found");
                listener.onResult(locationInfo);
            }
            return;
        }
        helper.start();
    }

    /**
     * The helper is reused for its activity, but its callback is replaced on each call, so when
     * two locate calls overlap on one activity only the later listener gets results.
     */
    public final AMapHelper getOrCreateHelper(AMapCallback listener) {
        AMapHelper helper = null;
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null && !activity.isFinishing()) {
            if (!(activity instanceof FragmentActivity)) {
                return null;
            }
            FragmentActivity ac = (FragmentActivity) activity;
            helper = helperMap.get(ac);
            if (helper == null) {
                helper = new AMapHelper(ac);
                helperMap.put(ac, helper);
            }
            helper.setCallback(listener);
        }
        return helper;
    }

    public final void registerLifecycleCallbacks() {
        CoreApplication app = CoreApplication.getInstance();
        app.registerActivityLifecycleCallbacks(new ActivityHolder() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                super.onActivityDestroyed(activity);

                //释放定位
                AMapHelper helper = helperMap.get(activity);
                if (helper != null) {
                    helper.destroy();
                    helperMap.remove(activity);
                }
            }
        });
    }

}
