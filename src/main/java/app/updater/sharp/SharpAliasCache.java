/*
 * Stores SharpAliasModel parcelables in a dedicated MMKV store, keyed by each model's alias,
 * behind a lazily created process-wide singleton. The constructor initialises MMKV with
 * GlobalConfig's application and opens the store in single-process mode. Every read or write
 * checks kvStore and does nothing, or returns null, when it is missing. Because save uses
 * getAlias() as the key, a second model with the same alias replaces the first. getAllModels
 * decodes the model under every key and returns an empty list when the store holds none.
 */
package app.updater.sharp;

import android.content.Context;
import android.os.Parcelable;

import com.calsalia.app.appupdater.sharp.SharpAliasModel;
import com.calsalia.app.maia.base.config.GlobalConfig;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SharpAliasCache {

    public MMKV kvStore;

    public SharpAliasCache() {
        init(GlobalConfig.getApplication());
    }

    /**
     * The JVM creates INSTANCE when this holder class is first initialised, which happens on the
     * first getInstance call, and class initialisation makes that creation thread-safe.
     */
    public static final class SingletonHolder {
        public static final SharpAliasCache INSTANCE = new SharpAliasCache();

        public static SharpAliasCache get() {
            return INSTANCE;
        }
    }


    public static SharpAliasCache getInstance() {
        return SharpAliasCache.SingletonHolder.get();
    }

    public final <T extends Parcelable> T getParcelable(final String key, Class<T> clz) {
        if (kvStore != null) {
            return kvStore.decodeParcelable(key, clz);
        }
        return null;
    }

    /**
     * Builds a fresh list sized to the key count, adding one decoded entry per key in the order
     * allKeys returns them.
     */
    public List<SharpAliasModel> getAllModels() {
        if (kvStore != null) {
            final String[] keys = kvStore.allKeys();
            if (keys != null && keys.length > 0) {
                final List<SharpAliasModel> list = new ArrayList<>(keys.length);
                for (final String key : keys) {
                    list.add(getModel(key));
                }
                return list;
            }
        }
        return Collections.emptyList();
    }

    public SharpAliasModel getModel(final String key) {
        return getParcelable(key, SharpAliasModel.class);
    }

    /**
     * MMKV.initialize must run before mmkvWithID opens the named store.
     */
    public void init(Context context) {
        MMKV.initialize(context);
        kvStore = MMKV.mmkvWithID("MA_KV_APP_UPDATER_SHARP_ALIAS__DATA", MMKV.SINGLE_PROCESS_MODE);
    }

    public final void putParcelable(final String key, final Parcelable value) {
        if (kvStore != null) {
            kvStore.encode(key, value);
        }
    }

    /**
     * The alias must be non-null, since it becomes the MMKV key.
     */
    public void save(SharpAliasModel model) {
        putParcelable(model.getAlias(), model);
    }
}
