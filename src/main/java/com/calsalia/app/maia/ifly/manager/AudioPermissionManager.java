/*
 * Keeps a single shared list of one-shot permission watchers. Callers register a watcher, open
 * AudioPermissionsActivity, and notifyGetPermissionsCompleted then passes the result to each
 * waiting watcher and empties the list.
 */
package com.calsalia.app.maia.ifly.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.calsalia.app.maia.ifly.activity.AudioPermissionsActivity;
import com.calsalia.app.maia.ifly.listener.AudioPermissionWatcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AudioPermissionManager {

    private static AudioPermissionManager mInstance;
    private final List<AudioPermissionWatcher> mAudioPermissionWatchers = new ArrayList<>();

    private AudioPermissionManager() {

    }

    /**
     * Creates the instance on the first call and checks again inside the lock before creating.
     */
    public static AudioPermissionManager getInstance() {
        if (mInstance == null) {
            synchronized(AudioPermissionManager.class){
                if(mInstance == null){
                    mInstance = new AudioPermissionManager();
                }
            }
        }
        return mInstance;
    }

    public void openPermissionPage(Context context) {
        AudioPermissionsActivity.launch(context);
    }

    public void registerWatcher(@NonNull AudioPermissionWatcher listener) {
        // Duplicates are kept, so a watcher registered twice is called twice.
        mAudioPermissionWatchers.add(listener);
    }

    /**
     * Each registration is used once: iterator.remove drops every entry after it is called, null
     * entries are dropped without a call, and the list is empty afterwards.
     */
    public void notifyGetPermissionsCompleted(boolean isSuccess) {
        Iterator<AudioPermissionWatcher> iterator = mAudioPermissionWatchers.iterator();
        while (iterator.hasNext()) {
            AudioPermissionWatcher next = iterator.next();
            if (next != null) {
                next.onGetPermissionsCompleted(isSuccess);
            }
            iterator.remove();
        }
    }
}
