/*
 * Runs an app-update download as an Android Service. Each start command reads an AppUpdateConfig
 * from the intent extra "app_update_config" and passes it, with this service as the context, to
 * the download handler of the UpdateManager singleton. The service cannot be bound, and the other
 * lifecycle callbacks only log.
 */
package com.calsalia.app.appupdater.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.calsalia.app.appupdater.AppUpdateConfig;

import app.updater.core.manager.UpdateManager;

public class AppUpdaterDownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i("AppUpdateService", "onCreate: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("AppUpdateService", "onDestroy: ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("AppUpdateService", "onStartCommand: ");
        // The system may restart a service with a null intent; that case is skipped, so no
        // download is begun.
        if (intent != null){
            AppUpdateConfig appUpdateConfig = intent.getParcelableExtra("app_update_config");
            UpdateManager.getInstance().getDownloadHandler().start(this,appUpdateConfig);
        }
        // Keeps the platform's default restart mode instead of choosing one here.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.i("AppUpdateService", "onTaskRemoved: ");
        super.onTaskRemoved(rootIntent);
    }

}
