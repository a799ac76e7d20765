/*
 * On any broadcast it receives, empties a temporary directory in the app's external files area and
 * logs whether every entry ended up gone.
 */
package com.samsung.android.wonderland.wallpaper.utils

import app.wallpaper.WallpaperException as StorageException

import app.util2.Logger
import app.util2.BackupConstants

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

private const val TAG = "WonderlandActivationReceiver"

class WonderlandActivationReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Logger.g(TAG, "Received by " + intent.action)
        Logger.g(TAG, "Deleting temporary files")
        BackupConstants.activeServiceNames
        val tempRootDir =
            context.getExternalFilesDir("__temp_for_service")
                ?: throw StorageException("Cannot get temporal directory!")
        if (!tempRootDir.exists()) {
            tempRootDir.mkdir()
        }
        var success = true
        if (tempRootDir.exists()) {
            // Bottom-up order empties each directory before deleting it, and the walk ends with
            // tempRootDir itself.
            for (f in tempRootDir.walkBottomUp()) {
                // delete() runs before the && with success, so one failure doesn't skip later
                // deletions.
                success = (f.delete() || !f.exists()) && success
            }
        }
        if (success) {
            Logger.g(TAG, "Deleted temporary files.")
        } else {
            Logger.c(TAG, "Couldn't delete temporary files.")
        }
    }
}
