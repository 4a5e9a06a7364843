/*
 * A screen with no content of its own that exists only to request permissions. launch starts it.
 * onCreate asks for the permissions, or reports success at once before API 23. The result callback
 * reduces the grant results to a single flag and gives it to AudioPermissionManager, then the
 * screen closes. It finishes in every path, so each launch produces exactly one notification
 * unless the activity is destroyed before the result arrives.
 */
package com.calsalia.app.maia.ifly.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.calsalia.app.maia.ifly.manager.AudioPermissionManager;

/**
 * 透明页：申请存储与录音权限，结果交给 AudioPermissionManager 的等待者
 */
public class AudioPermissionsActivity extends Activity {
    private static final int REQUEST_CODE = 1001;
    /**
     * Chosen once when the class loads. On API 33 and up only record-audio is requested, and below
     * that the two storage permissions are requested as well.
     */
    private static final String[] PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.RECORD_AUDIO}
            : new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
    };

    public static void launch(Context context) {
        Intent intent = new Intent(context, AudioPermissionsActivity.class);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or the platform rejects the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Before API 23, permissions are granted at install time, so success is reported without
        // asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(PERMISSIONS, REQUEST_CODE);
        } else {
            AudioPermissionManager.getInstance().notifyGetPermissionsCompleted(true);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as after an interrupted request, counts as denied. The request
        // code is not checked, so any result is treated as this request's result.
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        AudioPermissionManager.getInstance().notifyGetPermissionsCompleted(allGranted);
        finish();
    }
}
