/*
 * Base for report caches that each keep their data in one private SharedPreferences file, opened
 * on the first getPrefs call and reused after that. The file name joins the constructor's name, a
 * fixed prefix and the subclass's getCacheType number with hyphens, so caches of different types
 * built with the same name use separate files.
 */
package com.calsalia.app.maia.base.common.report.cache;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.calsalia.app.maia.base.config.GlobalConfig;

public abstract class BaseReportCache {

    /**
     * prefs前缀
     */
    private static final String PREFS_PREPARE = "prefs";

    /**
     * prefs连接符
     */
    private static final String PREFS_SPLIT = "-";

    /**
     * gson单例
     */
    public static final Gson GSON = new Gson();

    /**
     * prefs文件名称
     */
    private String mPrefsName;

    /**
     * prefs
     */
    private SharedPreferences mPrefs;


    public BaseReportCache(String prefsName) {
        this.mPrefsName = prefsName;
    }


    public SharedPreferences getPrefs() {
        if (mPrefs == null) {
            // For example, the name "app" with cache type 1 opens the file "app-prefs-1".
            mPrefs = GlobalConfig.getApplication().getSharedPreferences(mPrefsName + PREFS_SPLIT + PREFS_PREPARE + PREFS_SPLIT + getCacheType(), Activity.MODE_PRIVATE);
        }
        return mPrefs;
    }


    /**
     * 缓存类型
     *
     * @return
     */
    public abstract int getCacheType();


}
