package backup

import android.content.Context
import android.content.Intent
import app.util2.WallpaperUtils

/**
 * Answers the backup and restore requests of the device-transfer app with a response broadcast:
 * RESULT (0 success, 1 failure, 2 cancelled), ERR_CODE, REQ_SIZE and the request's SOURCE and
 * EXPORT_SESSION_TIME, sent to the calling package.
 */
object BackupHelper {
    private const val ACTION_BACKUP_RESPONSE = "com.samsung.android.intent.action.RESPONSE_BACKUP_WONDERLAND"
    private const val ACTION_RESTORE_RESPONSE = "com.samsung.android.intent.action.RESPONSE_RESTORE_WONDERLAND"
    private const val TRANSFER_PACKAGE = "com.sec.android.easyMover"

    @JvmStatic
    fun sendBackupResult(context: Context, result: Int, errCode: Int, size: Int, source: String?, sessionTime: String?, callerPackage: String?) {
        send(context, ACTION_BACKUP_RESPONSE, result, errCode, size, source, sessionTime, callerPackage)
    }

    /** The backup's result after copying: [size] bytes, [errCode] 0 all copied, 1 some missing, 3 nothing to copy. */
    @JvmStatic
    fun sendResult(context: Context, result: Int, size: Int, errCode: Int, source: String?, sessionTime: String?, callerPackage: String?) {
        sendBackupResult(context, result, errCode, size, source, sessionTime, callerPackage)
    }

    @JvmStatic
    fun sendRestoreResult(context: Context, result: Int, errCode: Int, source: String?, sessionTime: String?, callerPackage: String?) {
        send(context, ACTION_RESTORE_RESPONSE, result, errCode, 0, source, sessionTime, callerPackage)
    }

    /** The restore's result: [result] 0 success or 1 failure, [size] files restored. */
    @JvmStatic
    fun finish(context: Context, result: Int, size: Int, source: String?, sessionTime: String?, callerPackage: String?) {
        send(context, ACTION_RESTORE_RESPONSE, result, if (result == 0) 0 else 1, size, source, sessionTime, callerPackage)
    }

    private fun send(context: Context, action: String, result: Int, errCode: Int, size: Int, source: String?, sessionTime: String?, callerPackage: String?) {
        WallpaperUtils.logInfo("BnRBroadcaster", "$action result=$result errCode=$errCode size=$size")
        context.sendBroadcast(
            Intent(action)
                .setPackage(callerPackage ?: TRANSFER_PACKAGE)
                .putExtra("RESULT", result)
                .putExtra("ERR_CODE", errCode)
                .putExtra("REQ_SIZE", size)
                .putExtra("SOURCE", source)
                .putExtra("EXPORT_SESSION_TIME", sessionTime)
        )
    }
}
