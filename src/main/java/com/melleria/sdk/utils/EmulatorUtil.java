/*
 * Decides from Build properties alone whether the app runs on an emulator.
 */
package com.melleria.sdk.utils;

import android.content.Context;
import android.os.Build;

/**
 * 模拟器检测, from the build properties that the Android emulators set.
 */
public class EmulatorUtil {

    public static boolean isEmulator(Context context) {
        // Any one match makes the result true; the brand test counts only when the device also
        // starts with "generic".
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || Build.PRODUCT.startsWith("sdk")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }
}
