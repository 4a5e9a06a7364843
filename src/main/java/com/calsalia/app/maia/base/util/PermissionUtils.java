/*
 * Checks and requests Android runtime permissions. checkPermissionAllGranted answers at once
 * through ContextCompat; requestPermission goes through RxPermissions, sorts each refused
 * permission into a denied or a never-ask-again list as results arrive, and calls one
 * RequestPermission callback when the stream ends.
 */
package com.calsalia.app.maia.base.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * Runtime permission helpers.
 */
public class PermissionUtils {

    private PermissionUtils() {
    }

    public static boolean checkPermissionAllGranted(Context context, String[] permissions) {
        // An empty array gives true; the loop stops at the first permission that is not granted.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks for the given permissions through RxPermissions and reports all granted, denied, or
     * denied with "never ask again".
     */
    @android.annotation.SuppressLint("CheckResult")
    public static void requestPermission(final RequestPermission requestPermission,
                                         com.tbruyelle.rxpermissions3.RxPermissions rxPermissions, String... permissions) {
        final java.util.List<String> denied = new java.util.ArrayList<>();
        final java.util.List<String> neverAsk = new java.util.ArrayList<>();
        rxPermissions.requestEach(permissions).subscribe(permission -> {
            if (!permission.granted) {
                // A rationale is offered only after a plain refusal, so a refused permission with
                // no rationale is counted as never ask again.
                if (permission.shouldShowRequestPermissionRationale) {
                    denied.add(permission.name);
                } else {
                    neverAsk.add(permission.name);
                }
            }
        }, throwable -> requestPermission.onRequestPermissionFailure(denied), () -> {
            // Never ask again wins: with one permission denied and another permanently refused,
            // only the second list is reported.
            if (!neverAsk.isEmpty()) {
                requestPermission.onRequestPermissionFailureWithNeverAskAgain(neverAsk);
            } else if (!denied.isEmpty()) {
                requestPermission.onRequestPermissionFailure(denied);
            } else {
                requestPermission.onRequestPermissionSuccess();
            }
        });
    }

    public interface RequestPermission {
        void onRequestPermissionSuccess();

        void onRequestPermissionFailure(List<String> permissions);

        void onRequestPermissionFailureWithNeverAskAgain(List<String> permissions);
    }
}
