package api

import android.content.Context
import android.util.Log
import diaglog.DiagMonLogger

/**
 * Entry of the error-reporting client: remembers the app context and service id it was started
 * with and writes the client's messages to the log.
 */
object DiagMonApi {
    @JvmStatic var context: Context? = null
        private set
    @JvmStatic var serviceId: String = ""
        private set

    @JvmStatic
    fun initialize(context: Context?, serviceId: String) {
        this.context = context?.applicationContext ?: context
        this.serviceId = serviceId
    }

    @JvmStatic
    fun info(msg: String) {
        Log.i(DiagMonLogger.TAG, "[$serviceId] $msg")
    }

    @JvmStatic
    fun warn(msg: String) {
        Log.w(DiagMonLogger.TAG, "[$serviceId] $msg")
    }

    @JvmStatic
    fun error(msg: String) {
        Log.e(DiagMonLogger.TAG, "[$serviceId] $msg")
    }
}
