/*
 * Guesses whether the app runs on an emulator by matching android.os.Build fingerprint, model,
 * manufacturer, brand, device, product and hardware against fixed text patterns. One match is
 * enough, and the answer comes back as 1 for emulator and 0 otherwise.
 */
package com.evrolix.gamesdk.utils.emulator;

import android.os.Build;

/**
 * 根据 Build 信息判断是否模拟器：0 为真机，1 为模拟器。
 */
public class SimulatorDetector {

    public static int getDeviceType() {
        boolean emulator = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || Build.PRODUCT.startsWith("sdk")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.HARDWARE.contains("vbox86");
        return emulator ? 1 : 0;
    }
}
