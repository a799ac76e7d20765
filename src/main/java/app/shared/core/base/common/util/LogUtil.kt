/*
 * Sends info, debug and error lines straight to android.util.Log at the matching priority;
 * @JvmStatic lets Java call them directly.
 */
package app.shared.core.base.common.util

import android.util.Log

/** Log lines under a tag. */
object LogUtil {
    @JvmStatic
    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun error(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
