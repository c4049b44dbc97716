/*
 * Reads the hardware address of the wlan0 network interface and writes it as colon-separated
 * upper-case hex pairs. Any failure is logged and gives an empty string.
 */
package com.evrolix.gamesdk.utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

public class MacUtils {

    /**
     * wlan0 的硬件地址，如 "AA:BB:CC:DD:EE:FF"；取不到时为 ""。
     */
    public static String getMac(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // The name match ignores case. The first wlan0 interface decides the result: a
                // null address there returns "" at once without looking at other interfaces.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] bytes = nif.getHardwareAddress();
                if (bytes == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02X always gives two digits per byte, so 0x0A prints as "0A", and a byte of
                    // -1 prints as "FF" because the format treats a byte as unsigned.
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            LogUtil.e("getMac failed " + e);
        }
        return "";
    }
}
