package com.samsung.android.wonderland.wallpaper.kotes.core.utils

import android.util.Log

object Debugger {
    private const val TAG = "KotEs"

    /**
     * Logs message when condition is false and goes on.
     */
    @JvmStatic
    fun assert(condition: Boolean, message: String) {
        if (!condition) {
            Log.e(TAG, "assertion failed: $message")
        }
    }

    /**
     * Same check; the failure is logged with the caller's stack trace.
     */
    @JvmStatic
    fun assert_(condition: Boolean, message: String) {
        if (!condition) {
            Log.e(TAG, "assertion failed: $message", Throwable())
        }
    }
}
