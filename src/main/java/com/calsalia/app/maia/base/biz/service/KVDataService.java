/*
 * Provider contract for typed key-value storage. Each getter takes a default value for the
 * caller's fallback, and each put method writes one value of its type under a key. contains,
 * remove and clear inspect or drop entries.
 */
package com.calsalia.app.maia.base.biz.service;

import android.os.Parcelable;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Set;

/**
 * Key-value storage of the app (route /maia_kvdata/service/kvdata).
 */
public interface KVDataService extends IProvider {

    void clear();

    boolean contains(String key);

    boolean getBoolean(String key, boolean defaultValue);

    byte[] getBytes(String key, byte[] defaultValue);

    double getDouble(String key, double defaultValue);

    float getFloat(String key, float defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    <T extends Parcelable> T getParcelable(String key, Class<T> tClass, T defaultValue);

    String getString(String key, String defaultValue);

    Set<String> getStringSet(String key, Set<String> defaultValue);

    void putBoolean(String key, boolean value);

    void putBytes(String key, byte[] value);

    void putDouble(String key, double value);

    void putFloat(String key, float value);

    void putInt(String key, int value);

    void putLong(String key, long value);

    /**
     * Parcelable values are read back through getParcelable, which needs the class to rebuild the
     * object.
     */
    void putParcelable(String key, Parcelable value);

    void putString(String key, String value);

    void putStringSet(String key, Set<String> value);

    void remove(String key);
}
