/*
 * Stores SharpDownModel parcelables in a dedicated MMKV store behind a lazily created process-wide
 * singleton. Each model is keyed by the MD5 of its URL, so save and getModelByUrl find the same
 * entry for the same URL string, and saving a URL twice overwrites. The constructor initialises
 * MMKV with GlobalConfig's application and opens the store in single-process mode. Every accessor
 * checks kvStore first. putParcelable and save report MMKV's encode result, or false when there is
 * no store. getAllModels decodes every key and logs the key array and each model, and clearAll
 * empties the store.
 */
package app.updater.sharp;

import android.content.Context;
import android.os.Parcelable;

import com.calsalia.app.appupdater.sharp.SharpDownModel;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.calsalia.app.maia.base.util.JsonUtils;
import com.calsalia.app.maia.base.util.LogUtils;
import com.calsalia.app.maia.core.util.DigestUtils;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SharpDownCache {

    public MMKV kvStore;

    public SharpDownCache() {
        init(GlobalConfig.getApplication());
    }

    /**
     * The JVM creates INSTANCE when this holder class is first initialised, which happens on the
     * first getInstance call.
     */
    public static final class SingletonHolder {
        public static final SharpDownCache INSTANCE = new SharpDownCache();

        public static SharpDownCache get() {
            return INSTANCE;
        }
    }


    public static SharpDownCache getInstance() {
        return SharpDownCache.SingletonHolder.get();
    }

    public void clearAll() {
        if (kvStore != null) {
            kvStore.clearAll();
        }
    }

    public final <T extends Parcelable> T getParcelable(final String key, Class<T> clz) {
        if (kvStore != null) {
            return kvStore.decodeParcelable(key, clz);
        }
        return null;
    }

    /**
     * Hashes the URL exactly as save does, so the lookup string must match the saved model's URL
     * character for character.
     */
    public SharpDownModel getModelByUrl(final String url) {
        return getParcelable(DigestUtils.md5(url), SharpDownModel.class);
    }

    /**
     * Returns an empty list when the store is missing or holds no keys; otherwise it returns one
     * decoded entry per key, in allKeys order.
     */
    public List<SharpDownModel> getAllModels() {
        if (kvStore != null) {
            final String[] keys = kvStore.allKeys();
            if (keys != null && keys.length > 0) {
                LogUtils.d("@@@@@@@@@@@@@@@@@@" + JsonUtils.toJson(keys));
                final List<SharpDownModel> list = new ArrayList<>(keys.length);
                for (final String key : keys) {
                    list.add(getModel(key));
                    // Decodes the same key a second time just to log it, so each entry is read
                    // twice.
                    LogUtils.d("@@@@@@@@@@@@@@@@@@" + JsonUtils.toJson(getModel(key)));
                }
                return list;
            }
        }
        return Collections.emptyList();
    }

    public SharpDownModel getModel(final String key) {
        return getParcelable(key, SharpDownModel.class);
    }

    /**
     * MMKV.initialize must run before mmkvWithID opens the named store.
     */
    public void init(Context context) {
        MMKV.initialize(context);
        kvStore = MMKV.mmkvWithID("MA_KV_APP_UPDATER_SHARP_DOWN_DATA", MMKV.SINGLE_PROCESS_MODE);
    }

    /**
     * Returns true only when the store exists and MMKV reports that the write succeeded.
     */
    public final boolean putParcelable(final String key, final Parcelable value) {
        if (kvStore != null) {
            return kvStore.encode(key, value);
        }
        return false;
    }

    /**
     * The key is the MD5 digest of getUrl(), not the URL itself, so callers look models up through
     * getModelByUrl.
     */
    public boolean save(SharpDownModel model) {
        return putParcelable(DigestUtils.md5(model.getUrl()), model);
    }
}
