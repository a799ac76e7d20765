package dradalia

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import diaglog.DiagMonLogger

/**
 * Reports an uncaught exception to the reporting agent (a broadcast to its package, with the
 * service id of [config]), then hands the exception on to the previous default [handler].
 */
class UncaughtHandler(
    private val context: Context,
    private val handler: Thread.UncaughtExceptionHandler?,
    private val config: DradaLiaConfig?,
) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            if (config != null) {
                val upload = Bundle()
                upload.putString("ServiceID", config.serviceId)
                upload.putBundle("Ext", Bundle().apply { putString("UiMode", "0") })
                val report = Bundle()
                report.putBundle("CFailLogUpload", upload)
                val intent = Intent("com.sec.android.diagmonagent.intent.REPORT_ERROR_APP")
                    .setPackage(DiagMonLogger.AGENT_PACKAGE)
                    .putExtra("DradaLia", report)
                context.sendBroadcast(intent)
            }
            Log.e(DiagMonLogger.TAG, "uncaught exception in ${thread.name}", throwable)
        } finally {
            handler?.uncaughtException(thread, throwable)
        }
    }
}
