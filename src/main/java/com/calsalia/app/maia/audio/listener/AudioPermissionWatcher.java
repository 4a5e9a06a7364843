/*
 * Callback that receives one result telling whether every requested audio permission was granted.
 */
package com.calsalia.app.maia.audio.listener;

public interface AudioPermissionWatcher {
    void onGetPermissionsCompleted(boolean isAllGranted);
}
