/*
 * Keeps a single value, the last report time, in the type-3 preferences file, which is separate
 * from the event and gzip files for the same name. getLastRequestTime returns 0 until
 * updateRequestTime has stored a value.
 */
package com.calsalia.app.maia.base.common.report.cache;

import android.content.SharedPreferences;

public class ReportCacheTypeOfRequest extends BaseReportCache {

    /**
     * 最后一次上报时间
     */
    private static final String KEY_LAST_REPORT_TIME = "last_report_time";


    public ReportCacheTypeOfRequest(String prefsName) {
        super(prefsName);
    }

    /**
     * 获取上次请求时间
     *
     * @return
     */
    public long getLastRequestTime() {
        SharedPreferences prefs = getPrefs();
        // Returns 0 when nothing has been stored yet.
        return prefs.getLong(KEY_LAST_REPORT_TIME, 0);

    }

    public void updateRequestTime(long requestTime) {

        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong(KEY_LAST_REPORT_TIME, requestTime);
        editor.apply();

    }


    @Override
    public int getCacheType() {
        return 3;
    }
}
