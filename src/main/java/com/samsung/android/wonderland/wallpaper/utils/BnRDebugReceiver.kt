/*
 * Checks only that both context and intent are present, logging an error if either is missing;
 * otherwise it just logs a warning and does no other work.
 */
package com.samsung.android.wonderland.wallpaper.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

class BnRDebugReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) {
            Log.e(TAG, "Invalid context or intent received")
            return
        }

        Log.w(TAG, "BnRDebugReceiver is only available in debug builds")
    }

    companion object {
        private const val TAG = "BnRDebugReceiver"
    }
}
