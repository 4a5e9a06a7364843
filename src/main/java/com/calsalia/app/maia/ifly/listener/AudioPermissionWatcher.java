/*
 * Receives the result of an audio permission request.
 */
package com.calsalia.app.maia.ifly.listener;

public interface AudioPermissionWatcher {
    void onGetPermissionsCompleted(boolean success);
}
