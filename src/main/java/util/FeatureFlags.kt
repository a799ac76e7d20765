package util

import android.os.Build

/**
 * Platform capabilities checked before optional calls.
 */
object FeatureFlags {
    /**
     * Content observers on the settings the display monitor watches are registered (and so must be
     * unregistered) only from Android 11 (API 30) on.
     */
    @JvmStatic
    fun isObserverSupported(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
}
