/*
 * The SDK's log lines: debug and error messages to android.util.Log, under a fixed tag when none
 * is given.
 */
package com.dorlebex.sdk.api.general.utils;

import android.util.Log;

public final class SDKLogger {
    private static final String TAG = "DorlebexSDK";

    public static void printDebugLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void printDebugLog(String msg) {
        Log.d(TAG, msg);
    }

    public static void printErrorLog(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void printErrorLog(String msg) {
        Log.e(TAG, msg);
    }
}
