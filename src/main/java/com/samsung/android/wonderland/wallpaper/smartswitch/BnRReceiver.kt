/*
 * Receives backup and restore broadcasts, checks their extras and runs the actual work on
 * background threads. A backup either reports an immediate result through BackupHelper or starts a
 * BackupTask thread. That thread's reference is kept in the shared BackupState.backupThread, so a
 * later cancel broadcast can interrupt it. A restore is checked the same way and then runs a
 * TaskRunnable on a new thread whose reference is not kept.
 */
package com.samsung.android.wonderland.wallpaper.smartswitch

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import backup.BackupHelper
import backup.BackupState
import backup.BackupTask
import app.dradalia.TaskRunnable
import app.util2.WallpaperUtils

/**
 * Handles Smart Switch backup and restore requests.
 */
class BnRReceiver : BroadcastReceiver() {
    override fun onReceive(
        context: Context,
        intent: Intent
    ) {
        val action = intent.action
        // A broadcast without an action is ignored, with no log and no result sent.
        if (action != null) {
            WallpaperUtils.logInfo(TAG, "Action = $action")
            if (action == "com.samsung.android.intent.action.REQUEST_BACKUP_WONDERLAND") {
                val backupThread = BackupState.backupThread
                // ACTION defaults to 0 when absent; only the value 2 gets special handling below,
                // as the cancel case.
                val request = intent.getIntExtra("ACTION", 0)
                val savePath = intent.getStringExtra("SAVE_PATH")
                val source = intent.getStringExtra("SOURCE")
                val sessionTime = intent.getStringExtra("EXPORT_SESSION_TIME")
                val callerPackage = intent.getStringExtra("CALLING_PACKAGE")
                WallpaperUtils.logInfo("BnRBackup", "backup requested by $callerPackage")
                // SAVE_PATH is checked before the cancel branch. A cancel broadcast that has no
                // SAVE_PATH therefore reports result code 1, not 2, and leaves any running backup
                // thread untouched.
                if (savePath == null) {
                    BackupHelper.sendBackupResult(context, 1, 0, 0, source, sessionTime, callerPackage)
                    return
                } else if (request == 2) {
                    WallpaperUtils.logWarning("BnRBackup", "user cancel")
                    backupThread?.interrupt()
                    BackupState.backupThread = null
                    BackupHelper.sendBackupResult(context, request, 0, 0, source, sessionTime, callerPackage)
                    return
                }
                // The thread is stored before it starts, so a cancel that arrives right afterwards
                // can find and interrupt it; a later cancel interrupts only the most recently
                // stored thread.
                val wrapperThread = Thread(BackupTask(context, intent, source, sessionTime, callerPackage, 0))
                BackupState.backupThread = wrapperThread
                wrapperThread.start()
            } else if (action == "com.samsung.android.intent.action.REQUEST_RESTORE_WONDERLAND") {
                val savePath = intent.getStringExtra("SAVE_PATH")
                val source = intent.getStringExtra("SOURCE")
                val sessionTime = intent.getStringExtra("EXPORT_SESSION_TIME")
                val callerPackage = intent.getStringExtra("CALLING_PACKAGE")
                WallpaperUtils.logInfo(
                    "BnRRestore",
                    "onRequestRestore intent=$intent"
                )
                if (savePath == null) {
                    BackupHelper.sendRestoreResult(context, 1, 0, source, sessionTime, callerPackage)
                    return
                }
                Thread(TaskRunnable(context, intent, source, callerPackage, 2)).start()
            }
        }
    }

    companion object {
        private const val TAG = "BnRReceiver"
    }
}
