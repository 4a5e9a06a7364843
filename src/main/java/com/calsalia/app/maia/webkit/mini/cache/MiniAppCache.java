/*
 * Stores per mini app metadata (version code, test version code, version type, name, icon, URL)
 * and one global list of JS SDK versions in SharedPreferences. It uses two files, a main one and a
 * temp one, with the same key names, so a key in the temp file holds a value separate from the
 * same key in the main file. Per-app keys are built as the field name, then "_", then the app key,
 * and every write goes through submit. Both preference handles are created lazily from the
 * application context on first use.
 */
package com.calsalia.app.maia.webkit.mini.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class MiniAppCache {

    /**
     * 拆分字段
     */
    private static final String KEY_SPLIT = "_";

    // 线上版本版本号
    private static final String KEY_VERSION_CODE = "mini_version_code";
    // 测试版本版本号
    private static final String KEY_TEST_VERSION_CODE = "mini_test_version_code";
    // 加载资源类型
    private static final String KEY_VERSION_TYPE = "mini_version_type";
    // 线上版本icon地址
    private static final String KEY_ICON = "mini_icon";
    // 线上版本名称
    private static final String KEY_NAME = "mini_name";
    // js_sdk版本版本号
    private static final String KEY_JS_SDK_VERSION_CODE = "mini_js_sdk_version_code";
    // 小程序地址
    private static final String KEY_URL = "mini_url";

    /**
     * Name of the temp preferences file. It holds version code, version type, name and icon per
     * key, plus the JS SDK list.
     */
    private static final String PREFS_TEMP_PATH = "miniapp-temp-prefs";

    private static final String PREFS_PATH = "miniapp-prefs";

    private static final String PREFS_TEST_PATH = "miniapp-test-prefs";

    /**
     * Cached handles that getPrefs and getTempPrefs fill on first use; they stay null until then.
     */
    private static SharedPreferences sPrefs;

    private static SharedPreferences sTempPrefs;

    /**
     * Wipes both the main and the temp file. Each clear is applied asynchronously, but reads made
     * right after already see the cleared in-memory state.
     */
    public static void clearAll() {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.clear();
        submit(editor);
        SharedPreferences.Editor tempEditor = getTempPrefs().edit();
        tempEditor.clear();
        submit(tempEditor);
    }

    /**
     * The key is KEY_ICON, "_" and the app key, for example "mini_icon_abc" for key "abc". Returns
     * defaultValue when nothing is stored.
     */
    public static String getIcon(String miniAppKey, String defaultValue) {
        return getPrefs().getString(KEY_ICON + KEY_SPLIT + miniAppKey, defaultValue);
    }

    /**
     * The JS SDK list is not per app: it is one JSON array under a fixed key in the temp file. A
     * parse exception or a null result gives a new empty list, so callers never get null.
     */
    public static List<String> getJsSdkVersionCode(String defaultValue) {
        String json = getTempPrefs().getString(KEY_JS_SDK_VERSION_CODE, defaultValue);
        List<String> list = null;
        try {
            list = JsonUtils.fromJson(json, new TypeToken<List<String>>() {
            }.getType());
        } catch (Exception e) {
            return new ArrayList<String>();
        }
        return list == null ? new ArrayList<String>() : list;
    }

    public static String getMiniUrl(String miniAppKey, String defaultValue){
        return getPrefs().getString(KEY_URL + KEY_SPLIT + miniAppKey, defaultValue);
    }

    public static String getName(String miniAppKey, String defaultValue) {
        return getPrefs().getString(KEY_NAME + KEY_SPLIT + miniAppKey, defaultValue);
    }

    private static SharedPreferences getPrefs() {
        if (sPrefs == null) {
            // Created from the application context on the first call and reused on later calls.
            sPrefs = GlobalConfig.getApplication().getSharedPreferences(PREFS_PATH, Context.MODE_PRIVATE);
        }
        return sPrefs;
    }

    public static String getTempIcon(String miniAppKey, String defaultValue) {
        return getTempPrefs().getString(KEY_ICON + KEY_SPLIT + miniAppKey, defaultValue);
    }

    public static String getTempName(String miniAppKey, String defaultValue) {
        return getTempPrefs().getString(KEY_NAME + KEY_SPLIT + miniAppKey, defaultValue);
    }

    private static SharedPreferences getTempPrefs() {
        if (sTempPrefs == null) {
            sTempPrefs = GlobalConfig.getApplication().getSharedPreferences(PREFS_TEMP_PATH, Context.MODE_PRIVATE);
        }
        return sTempPrefs;
    }

    /**
     * Reads the temp file rather than the main one, although it uses the same key as
     * getVersionCode.
     */
    public static String getTempVersionCode(String miniAppKey, String defaultValue) {
        return getTempPrefs().getString(KEY_VERSION_CODE + KEY_SPLIT + miniAppKey, defaultValue);
    }

    public static int getTempVersionType(String miniAppKey, int defaultValue) {
        return getTempPrefs().getInt(KEY_VERSION_TYPE + KEY_SPLIT + miniAppKey, defaultValue);
    }

    public static String getTestVersionCode(String miniAppKey, String defaultValue) {
        return getPrefs().getString(KEY_TEST_VERSION_CODE + KEY_SPLIT + miniAppKey, defaultValue);
    }

    public static String getVersionCode(String miniAppKey, String defaultValue) {
        return getPrefs().getString(KEY_VERSION_CODE + KEY_SPLIT + miniAppKey, defaultValue);
    }

    public static int getVersionType(String miniAppKey, int defaultValue) {
        return getPrefs().getInt(KEY_VERSION_TYPE + KEY_SPLIT + miniAppKey, defaultValue);
    }

    public static void saveIcon(String miniAppKey, String icon) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(KEY_ICON + KEY_SPLIT + miniAppKey, icon);
        submit(editor);
    }

    public static void saveJsSdkVersionCode(String version) {
        // When nothing is stored, the default "0" is handed to the parser. Whatever list comes
        // back gets the new version appended with no duplicate check, so saving "2" twice onto an
        // empty list stores ["2","2"].
        List<String> jsSdkVersionCode = getJsSdkVersionCode(String.valueOf(0));
        if (jsSdkVersionCode == null) {
            jsSdkVersionCode = new ArrayList<>();
        }
        jsSdkVersionCode.add(version);

        SharedPreferences.Editor editor = getTempPrefs().edit();
        editor.putString(KEY_JS_SDK_VERSION_CODE, JsonUtils.toJson(jsSdkVersionCode));
        submit(editor);
    }

    public static void saveMiniUrl(String miniAppKey, String miniUrl){
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(KEY_URL + KEY_SPLIT + miniAppKey, miniUrl);
        submit(editor);
    }

    public static void saveName(String miniAppKey, String name) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(KEY_NAME + KEY_SPLIT + miniAppKey, name);
        submit(editor);
    }

    public static void saveTempIcon(String miniAppKey, String icon) {
        SharedPreferences.Editor editor = getTempPrefs().edit();
        editor.putString(KEY_ICON + KEY_SPLIT + miniAppKey, icon);
        submit(editor);
    }

    public static void saveTempName(String miniAppKey, String name) {
        SharedPreferences.Editor editor = getTempPrefs().edit();
        editor.putString(KEY_NAME + KEY_SPLIT + miniAppKey, name);
        submit(editor);
    }

    public static void saveTempVersionCode(String miniAppKey, String versionCode) {
        SharedPreferences.Editor editor = getTempPrefs().edit();
        editor.putString(KEY_VERSION_CODE + KEY_SPLIT + miniAppKey, versionCode);
        submit(editor);
    }

    public static void saveTempVersionType(String miniAppKey, int versionType) {
        SharedPreferences.Editor editor = getTempPrefs().edit();
        editor.putInt(KEY_VERSION_TYPE + KEY_SPLIT + miniAppKey, versionType);
        submit(editor);
    }

    public static void saveTestVersionCode(String miniAppKey, String versionCode) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(KEY_TEST_VERSION_CODE + KEY_SPLIT + miniAppKey, versionCode);
        submit(editor);
    }

    public static void saveVersionCode(String miniAppKey, String versionCode) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(KEY_VERSION_CODE + KEY_SPLIT + miniAppKey, versionCode);
        submit(editor);
    }

    public static void saveVersionType(String miniAppKey, int versionType) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(KEY_VERSION_TYPE + KEY_SPLIT + miniAppKey, versionType);
        submit(editor);
    }

    /**
     * apply updates the in-memory values at once and writes to disk asynchronously, so no commit
     * result or error is reported.
     */
    private static void submit(SharedPreferences.Editor editor) {
        editor.apply();
    }
}
