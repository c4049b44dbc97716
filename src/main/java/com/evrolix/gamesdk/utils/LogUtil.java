/*
 * Static helpers that log SDK messages through android.util.Log at debug, info or error level,
 * either under the fixed tag AwSdk or under a tag the caller gives. String.valueOf turns a null
 * message into the text "null".
 */
package com.evrolix.gamesdk.utils;

import android.util.Log;

/**
 * SDK 日志，写到 android.util.Log。
 */
public class LogUtil {

    private static final String TAG = "AwSdk";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
