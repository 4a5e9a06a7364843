/*
 * Keeps a process-wide map from a string tag to the last IMGLocationEvent stored under it, reached
 * through a lazily created singleton. updateLocation overwrites any earlier event for the same
 * tag, getLocationEvent returns null for unknown or deleted tags, and deletedTag drops the entry.
 */
package com.calsalia.app.maia.image.preview.manager;

import com.calsalia.app.maia.image.preview.entity.IMGLocationEvent;

import java.util.HashMap;
import java.util.Map;

public final class IMGLocationManager {
    private static IMGLocationManager mInstance;

    private final Map<String, IMGLocationEvent> mLocationEventMap;

    private IMGLocationManager() {
        mLocationEventMap = new HashMap<>();
    }

    public void deletedTag(String tag) {
        mLocationEventMap.remove(tag);
    }

    public IMGLocationEvent getLocationEvent(String tag) {
        return mLocationEventMap.get(tag);
    }

    public static IMGLocationManager getInstance(){
        // The outer null check skips locking once the instance exists, and the inner one stops two
        // threads that both passed the first check from each creating an instance.
        if (mInstance == null) {
            synchronized (IMGLocationManager.class) {
                if (mInstance == null) {
                    mInstance = new IMGLocationManager();
                }
            }
        }
        return mInstance;
    }

    public void updateLocation(String tag, IMGLocationEvent locationEvent){
        mLocationEventMap.put(tag, locationEvent);
    }
}
