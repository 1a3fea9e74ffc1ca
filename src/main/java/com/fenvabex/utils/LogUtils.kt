/* The game's log: debug, warning and error lines to android.util.Log under one tag. */
package com.fenvabex.utils

import android.util.Log

object LogUtils {
    private const val TAG = "Fenvabex"

    @JvmStatic
    fun D(msg: String) {
        Log.d(TAG, msg)
    }

    @JvmStatic
    fun W(msg: String) {
        Log.w(TAG, msg)
    }

    @JvmStatic
    fun E(msg: String) {
        Log.e(TAG, msg)
    }
}
