/*
 * An ARouter provider for analytics. initStat takes the Application and a StatisticsConfig.
 * identify sets a user id, optionally with properties. setSuperProperty takes a property map.
 * track records a named event. startTrack and endTrack bracket a timed event under the same name.
 * flush takes no arguments.
 */
package com.calsalia.app.maia.base.biz.service;

import android.app.Application;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.calsalia.app.maia.base.common.statistics.StatisticsConfig;

import java.util.Map;

/**
 * Product analytics (route /maia_statistics/service/statistics).
 */
public interface StatisticsService extends IProvider {

    void initStat(Application application, StatisticsConfig config);

    void openLog();

    void setLogLevel(int level);

    void flush();

    void identify(String id);

    void identify(String id, Map<String, Object> properties);

    void setSuperProperty(Map<String, Object> properties);

    void track(String eventName);

    void track(String eventName, Map<String, Object> properties);

    /**
     * startTrack takes only the event name; the matching endTrack with that name carries the
     * properties.
     */
    void startTrack(String eventName);

    void endTrack(String eventName, Map<String, Object> properties);
}
