/*
 * Wraps Method.invoke so that a null method or receiver and the two caught reflection failures
 * become a logged null.
 */
package app.ui.seekbar

import com.samsung.android.wallpaper.live.sdk.utils.SdkLog
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/** Reflective calls of platform members that log failures through the wallpaper SDK log. */
object SdkReflectUtils {
    @JvmStatic
    fun invokeWithSdkLog(
        callerInstance: Any?,
        method: Method?,
        vararg args: Any?,
    ): Any? {
        if (method == null || callerInstance == null) {
            SdkLog.w("SdkReflectUtils", "method or callerInstance is null")
            return null
        }
        // A null result is returned on failure, and also when the method itself returns null or is
        // void.
        return try {
            method.invoke(callerInstance, *args)
        } catch (e: InvocationTargetException) {
            SdkLog.e("SdkReflectUtils", "${method.name} invoke InvocationTargetException")
            null
        } catch (e: IllegalAccessException) {
            SdkLog.e("SdkReflectUtils", "${method.name} invoke IllegalAccessException")
            null
        }
    }
}
