/*
 * Opens one encrypted MMKV store per mini-app key, creates it on first request and caches it in a
 * static map so later calls for the same key get the same instance. The static initializer runs
 * MMKV.initialize before any store can be opened. The storage directory comes from the bridge data
 * directory, or from the update root when the webkit config selects sandbox mode.
 */
package com.calsalia.app.maia.webkit.mini.storage;

import android.text.TextUtils;

import com.calsalia.app.maia.base.common.RootFileType;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.webkit.common.BridgeManager;
import com.calsalia.app.maia.webkit.directory.DirectoryTypeOfBridge;
import com.calsalia.app.maia.webkit.directory.DirectoryTypeOfUpdate;
import com.calsalia.app.maia.webkit.util.BridgeUtil;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;

public class MiniAppStoreFactory {

  private static HashMap<String, MMKV> store = new HashMap<>();
  private static String MMKV_CRYPT_KEY = "YOUR_MMKV_CRYPT_KEY";

  static {
    MMKV.initialize(GlobalConfig.getApplication());
  }

  /**
   * Drops only the cached references, so the next getMiniAppStore call for any key opens its store
   * again through mmkvWithID.
   */
  public static void clear() {
    store.clear();
  }

  public static MMKV getMiniAppStore(String apiKey) {
    // Empty or null keys all share one fixed fallback ID, so they read and write a single common
    // store.
    if (TextUtils.isEmpty(apiKey)) {
      apiKey = "00000000000000000000000000000000";
    }
    MMKV mmkv = store.get(apiKey);
    if (mmkv != null) {
      return mmkv;
    }

    /* 沙盒模式下使用沙盒根目录 */
    RootFileType defRootFileType = BridgeManager.getInstance().getWebKitConfig().rootFileType;
    // The bridge data path is the default; sandbox mode replaces it with the update root for the
    // same key.
    String path = getStoragePath(apiKey);
    if (defRootFileType != null && defRootFileType == RootFileType.SANDBOX) {
      path = DirectoryTypeOfUpdate.getRootAbsolutePath(apiKey);
    }

    mmkv = MMKV.mmkvWithID(apiKey, MMKV.SINGLE_PROCESS_MODE, MMKV_CRYPT_KEY, path);
    store.put(apiKey, mmkv);

    return mmkv;
  }

  private static String getStoragePath(String key) {
    return BridgeUtil.getOpenResourcesAbsolutePath(key, DirectoryTypeOfBridge.DATA);
  }

}
