/*
 * Static readers of device identifiers and build fields; only getImei guards against failure,
 * turning any exception or null result into an empty string.
 */
package com.evrolix.gamesdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class AwDeviceUtils {

    /**
     * 设备不给（如没有 READ_PHONE_STATE 权限，或 Android 10 起）时为 ""。
     */
    public static String getImei(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            LogUtil.i("imei unavailable: " + e);
            return "";
        }
    }

    /**
     * 新生成的随机标识（调用方只在没有设备信息时保存一次）。
     */
    public static String getUUID(Context context) {
        // The context is unused, and every call returns a different value.
        return UUID.randomUUID().toString();
    }

    public static String getAndroidID(Context context) {
        // Returns the platform value unchanged, which can be null.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }
}
