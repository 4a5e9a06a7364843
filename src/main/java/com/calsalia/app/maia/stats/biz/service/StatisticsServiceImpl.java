/*
 * Exposes statistics as a routed service that forwards each call to the Zhuge SDK singleton.
 * init() only stores a Context, and flush, identify and both track methods use it, so init() must
 * run first. initStat() separately configures the SDK through StatisticsManager. identify() adds
 * device and app details to the caller's properties before passing them on.
 */
package com.calsalia.app.maia.stats.biz.service;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalia.app.maia.base.biz.service.StatisticsService;
import com.calsalia.app.maia.base.common.statistics.StatisticsConfig;
import com.calsalia.app.maia.stats.biz.manager.StatisticsManager;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@Route(path = "/maia_statistics/service/statistics")
public class StatisticsServiceImpl implements StatisticsService {

    private Context mContext;

    @Override
    public void init(Context context) {
        mContext = context;
    }

    @Override
    public void initStat(Application application, StatisticsConfig config) {
        new StatisticsManager().init(application,config);
    }

    @Override
    public void openLog() {
        ZhugeSDK.getInstance().openLog();
    }

    @Override
    public void setLogLevel(int level) {
        ZhugeSDK.getInstance().setLogLevel(level);
    }

    @Override
    public void flush() {
        // flush() does nothing until init() has stored a context, and it converts that context to
        // the application context at call time.
        if (mContext != null)
            ZhugeSDK.getInstance().flush(mContext.getApplicationContext());
    }

    @Override
    public void identify(String id) {
        identify(id,null);
    }

    @Override
    public void identify(String id, Map<String, Object> properties) {
        // Copying into a fresh map keeps the caller's map free of the entries added below. A null
        // or empty argument yields only those entries.
        Map<String,Object> propertyMap = new HashMap<>();
        if (properties != null && properties.size() > 0){
            propertyMap.putAll(properties);
        }
        // These fixed keys are put after the copy, so they overwrite any caller values stored
        // under the same keys.
        propertyMap.put("OS系统","Android");
        propertyMap.put("OS版本", Build.VERSION.RELEASE);
        propertyMap.put("手机型号", Build.MODEL);
        propertyMap.put("手机品牌", Build.MANUFACTURER);
        PackageManager packageManager = mContext.getPackageManager();
        // A failed package lookup is printed and skipped, so identify still goes ahead, just
        // without the app-version entry.
        try {
            String version = packageManager.getPackageInfo(mContext.getPackageName(),0).versionName;
            propertyMap.put("应用版本",version);
        }catch (Exception e){
            e.printStackTrace();
        }
        ZhugeSDK.getInstance().identify(mContext, id, propertyMap);
    }

    @Override
    public void setSuperProperty(Map<String, Object> properties) {
        // Null or empty maps are ignored rather than sent to the SDK.
        if (properties != null && properties.size() >= 1) {
            ZhugeSDK.getInstance().setSuperProperty(new JSONObject(properties));
        }
    }

    @Override
    public void track(String eventName) {
        ZhugeSDK.getInstance().track(mContext, eventName);
    }

    @Override
    public void track(String eventName, Map<String, Object> properties) {
        ZhugeSDK.getInstance().track(mContext, eventName, new JSONObject(properties));
    }

    @Override
    public void startTrack(String eventName) {
        ZhugeSDK.getInstance().startTrack(eventName);
    }

    @Override
    public void endTrack(String eventName, Map<String, Object> properties) {
        ZhugeSDK.getInstance().endTrack(eventName, new JSONObject(properties));
    }
}
