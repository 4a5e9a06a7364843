/*
 * Serves the storage bridge calls of a mini-app page. handler() reads callback, key and data from
 * the message query, then routes by path to set, get, remove, info or clear work. That work runs
 * on one of two MMKV stores: the store for this mini-app key, or an encrypted store shared by all
 * mini-apps. Plain paths run the work on an ExecutorUtils worker and Sync paths run it on the
 * calling thread, but replies are always posted to the main looper with a MiniAppStorageStatus.
 * The ThreadLocal current message is carried across each thread hop so the reply knows whether the
 * call came from QuickJs.
 */
package com.calsalia.app.maia.webkit.handler.miniapp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.entity.IMaiaWebView;
import com.calsalia.app.maia.base.util.ExecutorUtils;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.webkit.IBridgehandler;
import com.calsalia.app.maia.webkit.Message;
import com.calsalia.app.maia.webkit.directory.DirectoryTypeOfBridge;
import com.calsalia.app.maia.webkit.handler.TypeStatus;
import com.calsalia.app.maia.webkit.mini.storage.MiniAppStoreFactory;
import com.calsalia.app.maia.webkit.type.WebkitType;
import com.calsalia.app.maia.webkit.util.BridgeUtil;
import com.tencent.mmkv.MMKV;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: 小程序对应storage api
 * <p>
 * setStorage	将数据存储在本地缓存中指定的 key 中，会覆盖掉原来该 key 对应的内容，这是一个异步接口
 * getStorage	从本地缓存中异步获取指定 key 的内容
 * getStorageInfo	异步获取当前storage的相关信息
 * removeStorage	从本地缓存中异步移除指定 key
 * clearStorage	清理本地数据缓存
 * <p>
 * 新增
 * saveForApp
 * removeForApp
 * getForApp
 * getForAppInfo
 */
public class MiniAppStorageHandler implements IBridgehandler {

    /**
     * Held weakly so the handler does not keep the web view alive; once it is collected, replies
     * are silently dropped.
     */
    private final WeakReference<IMaiaWebView> mWebViewReference;
    private final WebkitType mWebkitType;
    private final String mAppKey;
    /**
     * Bound to the main looper; callbackToH5 posts every reply through it, so the page is always
     * called back on the main thread.
     */
    private final Handler mHandler;
    /**
     * The message being handled on the current thread. It is carried to worker threads and posted
     * callbacks, so each result uses the message it answers.
     */
    private final ThreadLocal<Message> mCurrentMessage = new ThreadLocal<>();

    public static final String HANDLER_NAME = "storage";

    /**
     * Paths matched in handler(). Each plain path has a Sync twin that does the same work on the
     * caller's thread instead of a worker; both still reply asynchronously.
     */
    private final static String PATH_SET_STORAGE_SYNC = "/setStorageSync";
    private final static String PATH_SET_STORAGE = "/setStorage";
    private final static String PATH_GET_STORAGE_SYNC = "/getStorageSync";
    private final static String PATH_GET_STORAGE = "/getStorage";
    private final static String PATH_REMOVE_STORAGE_SYNC = "/removeStorageSync";
    private final static String PATH_REMOVE_STORAGE = "/removeStorage";
    private final static String PATH_GET_STORAGE_INFO_SYNC = "/getStorageInfoSync";
    private final static String PATH_GET_STORAGE_INFO = "/getStorageInfo";
    private final static String PATH_CLEAR_STORAGE_SYNC = "/clearStorageSync";
    private final static String PATH_CLEAR_STORAGE = "/clearStorage";

    //新增的api
    private final static String PATH_SAVE_FOR_APP = "/saveForApp";
    private final static String PATH_SAVE_FOR_APP_SYNC = "/saveForAppSync";
    private final static String PATH_GET_FOR_APP = "/getForApp";
    private final static String PATH_GET_FOR_APP_SYNC = "/getForAppSync";
    private final static String PATH_REMOVE_FOR_APP = "/removeForApp";
    private final static String PATH_REMOVE_FOR_APP_SYNC = "/removeForAppSync";
    private final static String PATH_GET_FOR_APP_INFO = "/getForAppInfo";
    private final static String PATH_GET_FOR_APP_INFO_SYNC = "/getForAppInfoSync";

    /**
     * Query parameter names read once in handler() and passed to every path.
     */
    private static final String PARAM_KEY = "key";
    private static final String PARAM_DATA = "data";
    private static final String PARAM_CALLBACK = "callback";

    /**
     * Keys of the info reply map; both sizes are in KB, keys holds the array from allKeys().
     */
    private static final String PARAM_CURRENT_SIZE = "currentSize";
    private static final String PARAM_LIMIT_SIZE = "limitSize";
    private static final String PARAM_KEYS = "keys";

    /**
     * Fallback returned by decodeString for an absent key; hasStorageData treats this exact text
     * as no data.
     */
    private static final String GET_STORAGE_DEFAULT = "get_storage_fail";

    /**
     * MMKV id and relative folder of the store shared by all mini-apps, resolved under the DATAS
     * directory.
     */
    private static final String MA_KV_APP_DATA = "MA_KV_APP_DATA";
    private static final String SAVE_FOR_APP_STORAGE_PATH = "common";
    private static final String MMKV_CRYPT_KEY = "<mmkv-crypt-key>";

    //限制10M
    private static final int MAX_TOTAL_SIZE = 10 * 1024 * 1024;
    //每次存储限制，1M
    private static final int MAX_ONE_TIME_SIZE = 1024 * 1024;

    public MiniAppStorageHandler(IMaiaWebView webView, String appKey, WebkitType webkitType) {
        this.mAppKey = appKey;
        // MMKV must be initialized before any store is opened, so this runs with the application
        // context before the first call can reach a store.
        MMKV.initialize(GlobalConfig.getApplication());
        this.mWebViewReference = new WeakReference<>(webView);
        this.mHandler = new Handler(Looper.getMainLooper());
        this.mWebkitType = webkitType;
    }

    /**
     * 数据管理
     */

    private String getStoragePath(String storagePath) {
        return BridgeUtil.getOpenResourcesAbsolutePath(storagePath, DirectoryTypeOfBridge.DATA);
    }

    private String getAppStoragePath(String storagePath) {
        return BridgeUtil.getOpenResourcesAbsolutePath(storagePath, DirectoryTypeOfBridge.DATAS);
    }

    //返回当前小程序的缓存
    private MMKV getMiniAppMMKV() {
        // Store for this mini-app only, chosen by mAppKey; handler() checks it for null before any
        // path runs.
        return MiniAppStoreFactory.getMiniAppStore(mAppKey);
    }

    private String getMiniAppStringData(String key) {
        // Returns GET_STORAGE_DEFAULT when the key is absent, which is how get paths detect a
        // miss.
        return getMiniAppMMKV().decodeString(key, GET_STORAGE_DEFAULT);
    }

    private boolean putMiniAppStringData(String key, String value) {
        // encode returns false when the write fails; set paths map that to STORAGE_FAIL.
        return getMiniAppMMKV().encode(key, value);
    }

    //获取app共用缓存
    private MMKV getAppMMKV() {
        // Shared by all mini-apps because the id and path do not depend on mAppKey. When opening
        // returns null it falls back to MMKV.defaultMMKV(), so callers here never see null.
        MMKV mmkv = MMKV.mmkvWithID(MA_KV_APP_DATA, MMKV.SINGLE_PROCESS_MODE, MMKV_CRYPT_KEY, getAppStoragePath(SAVE_FOR_APP_STORAGE_PATH));
        return mmkv != null ? mmkv : MMKV.defaultMMKV();
    }

    private String getAppStringData(String key) {
        return getAppMMKV().decodeString(key, GET_STORAGE_DEFAULT);
    }

    private boolean putAppStringData(String key, String value) {
        return getAppMMKV().encode(key, value);
    }

    /**
     * 数据管理end
     */

    private void requestJsMethod(String callback, Map<String, Object> callbackParams, TypeStatus status) {
        if (mWebViewReference == null) {
            return;
        }
        IMaiaWebView webView = mWebViewReference.get();
        // An empty callback means the page asked for no reply, so nothing is sent, not even
        // failures.
        if (webView == null || TextUtils.isEmpty(callback)) {
            return;
        }
        // Reads the current message for isInvokeFromQuickJs. callbackToH5 sets it on the main
        // thread just before this runs; without that, get() here would return whatever the main
        // thread last held.
        BridgeUtil.requestJsMethod(webView, callback, callbackParams, status.status(), status.message(), mCurrentMessage.get().isInvokeFromQuickJs());
        // Logs every status text at error level, success included.
        LogUtils.e(status.message());
    }

    private void callbackToH5(final String callback, final Map<String, Object> callbackParams, final TypeStatus status) {
        // Captured on the caller's thread because a ThreadLocal value is not visible on the main
        // thread where the runnable runs.
        final Message message = mCurrentMessage.get();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mCurrentMessage.set(message);
                requestJsMethod(callback, callbackParams, status);
            }
        });
    }

    private void execute(final Runnable task) {
        // Same hand-off as callbackToH5 but to a worker thread, so replies queued from the task
        // capture the right message again.
        final Message message = mCurrentMessage.get();
        ExecutorUtils.execute(new Runnable() {
            @Override
            public void run() {
                mCurrentMessage.set(message);
                task.run();
            }
        });
    }

    private void setStorage(final String key, final String data, final String callback) {
        execute(new Runnable() {
            @Override
            public void run() {
                setStorageSync(key, data, callback);
            }
        });
    }

    private void setStorageSync(final String key, final String data, final String callback) {
        // Checks run in order: empty key, then the 1 MB single-value limit, then the 10 MB store
        // total. The first failure replies and returns without writing.
        if (TextUtils.isEmpty(key)) {
            callbackToH5(callback, null, MiniAppStorageStatus.KEY_IS_EMPTY);
            return;
        }
        //校验数值长度
        if (!checkValueSize(data)) {
            callbackToH5(callback, null, MiniAppStorageStatus.DATA_SIZE_OVERSIZE);
            return;
        }
        //校验空闲空间
        if (freeTotalSize(getDataSize(data)) < 0) {
            callbackToH5(callback, null, MiniAppStorageStatus.N0_FREE_STORAGE_SPACE);
            return;
        }
        boolean putStatus = putMiniAppStringData(key, data);
        if (putStatus) {
            callbackToH5(callback, null, MiniAppStorageStatus.SUCCESS);
        } else {
            callbackToH5(callback, null, MiniAppStorageStatus.STORAGE_FAIL);
        }
    }

    private boolean hasJSCallback(final String callback) {
        return !TextUtils.isEmpty(callback);
    }

    private void callbackSetResult(final String callback, boolean putStatus) {
        if (hasJSCallback(callback)) {
            callbackToH5(callback, null, putStatus ? MiniAppStorageStatus.SUCCESS : MiniAppStorageStatus.FAIL);
        } else {
            LogUtils.e("H5端未传入接收回调方法");
        }
    }

    private void getStorage(final String key, final String callback) {
        execute(new Runnable() {
            @Override
            public void run() {
                getStorageSync(key, callback);
            }
        });
    }

    private void getStorageSync(final String key, final String callback) {
        if (TextUtils.isEmpty(key)) {
            callbackToH5(callback, null, MiniAppStorageStatus.KEY_IS_EMPTY);
            return;
        }
        //未取到时返回默认值 GET_STORAGE_DEFAULT
        final String result = getMiniAppStringData(key);
        callbackGetResult(callback, result);
    }

    private boolean hasStorageData(final String data) {
        // True unless decodeString fell back to GET_STORAGE_DEFAULT.
        return !GET_STORAGE_DEFAULT.equals(data);
    }

    private void callbackGetResult(final String callback, String result) {
        // With no callback nothing is posted at all, so such a get only logs.
        if (!hasJSCallback(callback)) {
            LogUtils.e("H5端未传入接收回调方法");
            return;
        }
        // A found value goes back under the data key; a miss gets GET_STORAGE_FAIL with no params.
        if (hasStorageData(result)) {
            callbackToH5(callback, getCallbackParams(result), MiniAppStorageStatus.SUCCESS);
        } else {
            callbackToH5(callback, null, MiniAppStorageStatus.GET_STORAGE_FAIL);
        }
    }

    private Map<String, Object> getCallbackParams(String result) {
        Map<String, Object> params = new HashMap<>();
        params.put(PARAM_DATA, result);
        return params;
    }

    private void removeStorage(final String key, final String callback) {
        execute(new Runnable() {
            @Override
            public void run() {
                removeStorageSync(key, callback);
            }
        });
    }

    private void removeStorageSync(String key, String callback) {
        // Replies SUCCESS whether or not the key existed.
        getMiniAppMMKV().remove(key);
        callbackToH5(callback, null, MiniAppStorageStatus.SUCCESS);
    }

    private void getStorageInfo(final String callback) {
        execute(new Runnable() {
            @Override
            public void run() {
                getStorageInfoSync(callback);
            }
        });
    }

    private Map<String, Object> getStorageInfoParam() {
        Map<String, Object> param = new HashMap<>();
        // Sizes go through getSizeByKb, so limitSize is always 10240.0 and currentSize is the
        // store's reported size in KB.
        param.put(PARAM_KEYS, getMiniAppMMKV().allKeys());
        param.put(PARAM_CURRENT_SIZE, getSizeByKb(getMiniAppMMKV().totalSize()));
        param.put(PARAM_LIMIT_SIZE, getSizeByKb(MAX_TOTAL_SIZE));
        return param;
    }

    //返回用KB表示的size值
    private double getSizeByKb(long originSize) {
        // Example: 1536 bytes gives 1.5. 3 bytes gives 0.0029, which rounds to 0.00 at two places
        // and is raised to 0.01, so even an empty store reports 0.01.
        BigDecimal bigDecimal = new BigDecimal((double) originSize / 1024);
        double result = bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return (result < 0.01) ? 0.01 : result;
    }

    private void getStorageInfoSync(String callback) {
        callbackToH5(callback, getStorageInfoParam(), MiniAppStorageStatus.SUCCESS);
    }

    private void clearStorage(final String callback) {
        execute(new Runnable() {
            @Override
            public void run() {
                clearStorageSync(callback);
            }
        });
    }

    private void clearStorageSync(String callback) {
        // Clears only this mini-app's store; the shared app store is untouched.
        getMiniAppMMKV().clear();
        callbackToH5(callback, null, MiniAppStorageStatus.SUCCESS);
    }

    private boolean checkValueSize(String data) {
        // Inclusive: exactly 1,048,576 bytes passes and one more byte fails; null or empty data
        // counts as 0.
        return getDataSize(data) <= MAX_ONE_TIME_SIZE;
    }

    /**
     * 返回数据的字节数
     */
    private int getDataSize(String data) {
        // Counts encoded bytes in the platform default charset (UTF-8 on Android), not characters,
        // so a three-byte character counts as three.
        return TextUtils.isEmpty(data) ? 0 : data.getBytes().length;
    }

    /**
     * @param dataSize 将要存储的数据size
     * @return 剩余空间，单位：byte
     */
    private long freeTotalSize(long dataSize) {
        // Negative means the new data would not fit; exactly zero still fits.
        long freeSize = MAX_TOTAL_SIZE - totalSize() - dataSize;
        return freeSize;
    }

    private long totalSize() {
        // MMKV's reported size of this mini-app's store, compared against MAX_TOTAL_SIZE.
        return getMiniAppMMKV().totalSize();
    }

    /**
     * 新增的方法
     */

    private void saveForAppStorage(final String key, final String data, final String callback) {
        execute(new Runnable() {
            @Override
            public void run() {
                saveForAppStorageSync(key, data, callback);
            }
        });
    }

    private void saveForAppStorageSync(final String key, final String data, final String callback) {
        // Same checks and order as setStorageSync, but the 10 MB total is measured on the shared
        // store, so all mini-apps draw on one quota.
        if (TextUtils.isEmpty(key)) {
            callbackToH5(callback, null, MiniAppStorageStatus.KEY_IS_EMPTY);
            return;
        }
        //校验数值长度
        if (!checkValueSize(data)) {
            callbackToH5(callback, null, MiniAppStorageStatus.DATA_SIZE_OVERSIZE);
            return;
        }
        //校验空闲空间
        if (MAX_TOTAL_SIZE - getAppMMKV().totalSize() - getDataSize(data) < 0) {
            callbackToH5(callback, null, MiniAppStorageStatus.N0_FREE_STORAGE_SPACE);
            return;
        }
        boolean putStatus = putAppStringData(key, data);
        if (putStatus) {
            callbackToH5(callback, null, MiniAppStorageStatus.SUCCESS);
        } else {
            callbackToH5(callback, null, MiniAppStorageStatus.STORAGE_FAIL);
        }
    }

    private void getForAppStorage(final String key, final String callback) {
        execute(new Runnable() {
            @Override
            public void run() {
                getForAppStorageSync(key, callback);
            }
        });
    }

    private void getForAppStorageSync(final String key, final String callback) {
        if (TextUtils.isEmpty(key)) {
            callbackToH5(callback, null, MiniAppStorageStatus.KEY_IS_EMPTY);
            return;
        }
        //未取到时返回默认值 GET_STORAGE_DEFAULT
        final String result = getAppStringData(key);
        // Reuses callbackGetResult, so misses and missing callbacks behave as in getStorageSync.
        callbackGetResult(callback, result);
    }

    private void removeForAppStorage(final String key, final String callback) {
        execute(new Runnable() {
            @Override
            public void run() {
                removeForAppStorageSync(key, callback);
            }
        });
    }

    private void removeForAppStorageSync(String key, String callback) {
        // Removes the key from the store shared by every mini-app, not just this one; replies
        // SUCCESS whether or not it existed.
        getAppMMKV().remove(key);
        callbackToH5(callback, null, MiniAppStorageStatus.SUCCESS);
    }

    private Map<String, Object> getForAppStorageInfoParams() {
        Map<String, Object> param = new HashMap<>();
        // Same layout as getStorageInfoParam, but read from the shared store.
        param.put(PARAM_KEYS, getAppMMKV().allKeys());
        param.put(PARAM_CURRENT_SIZE, getSizeByKb(getAppMMKV().totalSize()));
        param.put(PARAM_LIMIT_SIZE, getSizeByKb(MAX_TOTAL_SIZE));
        return param;
    }

    private void getForAppInfoStorage(final String callback) {
        execute(new Runnable() {
            @Override
            public void run() {
                getForAppInfoStorageSync(callback);
            }
        });
    }

    private void getForAppInfoStorageSync(final String callback) {
        callbackToH5(callback, getForAppStorageInfoParams(), MiniAppStorageStatus.SUCCESS);
    }

    @Override
    public boolean handler(Message message) {
        // A null message returns false without any reply, since there is no callback to answer.
        if (message == null) {
            return false;
        }
        // Must be set before dispatch because callbacks read isInvokeFromQuickJs() from the current message.
        mCurrentMessage.set(message);
        String callback = message.getQueryMap().get(PARAM_CALLBACK);
        String key = message.getQueryMap().get(PARAM_KEY);
        String data = message.getQueryMap().get(PARAM_DATA);

        //小程序存储不可用时直接回调失败
        if (getMiniAppMMKV() == null) {
            callbackToH5(callback, null, MiniAppStorageStatus.STORAGE_FAIL);
            return false;
        }
        // Sync cases finish their store work before handler() returns; plain cases only queue it.
        // Every case replies later through callbackToH5.
        switch (message.getPath()) {
            case PATH_SET_STORAGE_SYNC:
                setStorageSync(key, data, callback);
                break;
            case PATH_SET_STORAGE:
                setStorage(key, data, callback);
                break;
            case PATH_GET_STORAGE_SYNC:
                getStorageSync(key, callback);
                break;
            case PATH_GET_STORAGE:
                getStorage(key, callback);
                break;
            case PATH_REMOVE_STORAGE_SYNC:
                removeStorageSync(key, callback);
                break;
            case PATH_REMOVE_STORAGE:
                removeStorage(key, callback);
                break;
            case PATH_GET_STORAGE_INFO_SYNC:
                getStorageInfoSync(callback);
                break;
            case PATH_GET_STORAGE_INFO:
                getStorageInfo(callback);
                break;
            case PATH_CLEAR_STORAGE_SYNC:
                clearStorageSync(callback);
                break;
            case PATH_CLEAR_STORAGE:
                clearStorage(callback);
                break;
            case PATH_SAVE_FOR_APP:
                saveForAppStorage(key, data, callback);
                break;
            case PATH_SAVE_FOR_APP_SYNC:
                saveForAppStorageSync(key, data, callback);
                break;
            case PATH_GET_FOR_APP:
                getForAppStorage(key, callback);
                break;
            case PATH_GET_FOR_APP_SYNC:
                getForAppStorageSync(key, callback);
                break;
            case PATH_REMOVE_FOR_APP:
                removeForAppStorage(key, callback);
                break;
            case PATH_REMOVE_FOR_APP_SYNC:
                removeForAppStorageSync(key, callback);
                break;
            case PATH_GET_FOR_APP_INFO:
                getForAppInfoStorage(callback);
                break;
            case PATH_GET_FOR_APP_INFO_SYNC:
                getForAppInfoStorageSync(callback);
                break;
            default:
                //日志
                LogUtils.e("传入的path不正确 path = " + message.getPath());
                return false;
        }
        // True means the path was recognized, not that the operation succeeded; the outcome
        // reaches the page through the callback.
        return true;
    }
}
