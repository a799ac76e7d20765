package app.log

import android.os.Build
import android.util.Log
import app.log2.LogConfig

/** Log helpers whose tag is built from the config's version, prefix and log tag. */
object DebugLog {

    /** True for eng/userdebug builds */
    @JvmField
    val DEBUG_BUILD: Boolean =
        Build.TYPE.lowercase() == "eng" || Build.TYPE.lowercase() == "userdebug"

    /** Logs at debug level, only on eng/userdebug builds. */
    @JvmStatic
    fun LogConfig.verbose(msg: String) {
        // The tag is the version (only when isDebugVersion), then prefix, a dot and logTag; e.g.
        // prefix "Wp" and logTag "Main" give "Wp.Main".
        val debugSuffix = if (isDebugVersion) this.version else ""
        // Only this level depends on build type; error, info and warn always log.
        if (DEBUG_BUILD) {
            Log.d("$debugSuffix$prefix.$logTag", msg)
        }
    }

    @JvmStatic
    fun LogConfig.error(msg: String) {
        val debugSuffix = if (isDebugVersion) this.version else ""
        Log.e("$debugSuffix$prefix.$logTag", msg)
    }

    @JvmStatic
    fun LogConfig.info(msg: String) {
        val debugSuffix = if (isDebugVersion) this.version else ""
        Log.i("$debugSuffix$prefix.$logTag", msg)
    }

    @JvmStatic
    fun LogConfig.warn(msg: String) {
        val debugSuffix = if (isDebugVersion) this.version else ""
        Log.w("$debugSuffix$prefix.$logTag", msg)
    }
}
