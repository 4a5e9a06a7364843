/*
 * Process-wide singleton that passes the outcome of the audio permission screen to waiting
 * callers. A caller registers a watcher and then opens the permission page. When completion is
 * reported through notifyGetPermissionsCompleted, each registered watcher gets the result once and
 * is then dropped. A watcher must therefore be registered again for every permission request.
 */
package com.calsalia.app.maia.audio.manager;

import android.content.Context;

import com.calsalia.app.maia.audio.activity.AudioPermissionsActivity;
import com.calsalia.app.maia.audio.listener.AudioPermissionWatcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class AudioPermissionManager {
    private static AudioPermissionManager mInstance;
    private final List<AudioPermissionWatcher> mAudioPermissionWatchers = new ArrayList<>();

    public static AudioPermissionManager getInstance() {
        if (mInstance == null) {
            synchronized (AudioPermissionManager.class) {
                if (mInstance == null) {
                    mInstance = new AudioPermissionManager();
                }
            }
        }
        return mInstance;
    }

    private AudioPermissionManager() {
    }

    public void registerWatcher(AudioPermissionWatcher audioPermissionWatcher) {
        mAudioPermissionWatchers.add(audioPermissionWatcher);
    }

    public void notifyGetPermissionsCompleted(boolean isAllGranted) {
        for (Iterator<AudioPermissionWatcher> iterator = mAudioPermissionWatchers.iterator(); iterator.hasNext(); ) {
            AudioPermissionWatcher audioPermissionWatcher = iterator.next();
            if (audioPermissionWatcher != null) {
                audioPermissionWatcher.onGetPermissionsCompleted(isAllGranted);
            }
            // Removing through the iterator inside the loop avoids a
            // ConcurrentModificationException and empties the list, so every registration is
            // one-shot; null entries are removed too.
            iterator.remove();
        }
    }

    public void openPermissionPage(Context context) {
        AudioPermissionsActivity.launch(context);
    }
}
