/*
 * Implements the key-value storage service on top of a single MMKV instance, registered under an
 * ARouter route so callers can look it up. init must run first: until it sets mmkv, every getter
 * returns the caller's default, contains returns false, and every put, remove and clear does
 * nothing. Each typed getter and setter passes straight to the matching MMKV decode or encode
 * call, so values are read back with the getter of the type they were written with.
 */
package com.calsalia.app.maia.kvdata.service;

import android.content.Context;
import android.os.Parcelable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.calsalia.app.maia.base.biz.service.KVDataService;
import com.tencent.mmkv.MMKV;

import java.util.Set;

/**
 * @description: 应用内键值存储服务实现
 */
@Route(path = "/maia_kvdata/service/kvdata")
public class KVDataServiceImpl implements KVDataService {

    private MMKV mmkv;


    /**
     * ID of the MMKV instance; data stored under one ID is not visible through another, so
     * changing this string makes earlier stored values unreachable here.
     */
    private static final String MA_KV_DATA = "MA_KV_DATA";

    @Override
    public void clear() {
        if (mmkv != null) {
            // Removes every key in this MMKV instance, not just keys written by one caller.
            mmkv.clear();
        }
    }

    @Override
    public boolean contains(String key) {
        if (mmkv != null) {
            return mmkv.contains(key);
        }
        return false;
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        if (mmkv != null) {
            // MMKV returns defaultValue when the key is absent, so a stored false and a missing
            // key look the same here; use contains to tell them apart.
            return mmkv.decodeBool(key, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public byte[] getBytes(String key, byte[] defaultValue) {
        if (mmkv != null) {
            return mmkv.decodeBytes(key, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        if (mmkv != null) {
            return mmkv.decodeDouble(key, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        if (mmkv != null) {
            return mmkv.decodeFloat(key, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        if (mmkv != null) {
            return mmkv.decodeInt(key, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public long getLong(String key, long defaultValue) {
        if (mmkv != null) {
            return mmkv.decodeLong(key, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public <T extends Parcelable> T getParcelable(String key, Class<T> tClass,
                                                  T defaultValue) {
        if (mmkv != null) {
            // tClass tells MMKV which Parcelable type to rebuild from the stored bytes;
            // defaultValue comes back when the key is absent.
            return mmkv.decodeParcelable(key, tClass, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public String getString(String key, String defaultValue) {
        if (mmkv != null) {
            return mmkv.decodeString(key, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        if (mmkv != null) {
            return mmkv.decodeStringSet(key, defaultValue);
        }
        return defaultValue;
    }

    @Override
    public void init(Context context) {
        // 初始化
        MMKV.initialize(context);
        // MMKV.initialize has to come before mmkvWithID because MMKV must set up its root storage
        // directory before any instance can be opened; calling init again reopens the same
        // instance.
        mmkv = MMKV.mmkvWithID(MA_KV_DATA, 2);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        if (mmkv != null) {
            // encode is overloaded by value type, so the static type of value picks how it is
            // stored; reading it with a getter of another type does not give back the same value.
            mmkv.encode(key, value);
        }
    }

    @Override
    public void putBytes(String key, byte[] value) {
        if (mmkv != null) {
            mmkv.encode(key, value);
        }
    }

    @Override
    public void putDouble(String key, double value) {
        if (mmkv != null) {
            mmkv.encode(key, value);
        }
    }

    @Override
    public void putFloat(String key, float value) {
        if (mmkv != null) {
            mmkv.encode(key, value);
        }
    }

    @Override
    public void putInt(String key, int value) {
        if (mmkv != null) {
            mmkv.encode(key, value);
        }
    }

    @Override
    public void putLong(String key, long value) {
        if (mmkv != null) {
            mmkv.encode(key, value);
        }
    }

    @Override
    public void putParcelable(String key, Parcelable value) {
        if (mmkv != null) {
            mmkv.encode(key, value);
        }
    }

    @Override
    public void putString(String key, String value) {
        if (mmkv != null) {
            mmkv.encode(key, value);
        }
    }

    @Override
    public void putStringSet(String key, Set<String> value) {
        if (mmkv != null) {
            mmkv.encode(key, value);
        }
    }

    @Override
    public void remove(String key) {
        if (mmkv != null) {
            // Removes only this key; other keys are unchanged.
            mmkv.remove(key);
        }
    }

}
