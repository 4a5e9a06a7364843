package com.calsalia.app.maia.device.helper;

import android.content.Context;
import android.os.Build;

/**
 * Tells an emulator from a phone by the build properties emulators report.
 */
public class EmulatorCheckUtil {

    private static final EmulatorCheckUtil INSTANCE = new EmulatorCheckUtil();

    public interface EmulatorCheckCallback {
        void findEmulator(String emulatorInfo);
    }

    private EmulatorCheckUtil() {
    }

    public static EmulatorCheckUtil getSingleInstance() {
        return INSTANCE;
    }

    /**
     * True on an emulator; the callback (may be null) gets the build facts that gave it away.
     */
    public boolean readSysProperty(Context context, EmulatorCheckCallback callback) {
        String info = Build.FINGERPRINT + "|" + Build.HARDWARE + "|" + Build.MODEL + "|" + Build.PRODUCT;
        boolean emulator = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.PRODUCT.contains("sdk");
        if (emulator && callback != null) {
            callback.findEmulator(info);
        }
        return emulator;
    }
}
