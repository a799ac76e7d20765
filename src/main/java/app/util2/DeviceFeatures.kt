package app.util2

import android.content.Context
import android.hardware.input.InputManager
import android.os.SemSystemProperties
import com.samsung.android.feature.SemFloatingFeature

/**
 * Singleton object for checking device features.
 */
object DeviceFeatures{
    /**
     * Whether the device is a tablet.
     * True if the device characteristics system property contains "tablet".
     */
    val isTablet: Boolean =
        SemSystemProperties.get("ro.build.characteristics").contains("tablet")

    /**
     * Whether the device has a rotatable wallpaper style.
     * True if the wallpaper style floating feature contains "ROTATABLE"
     * or if the device is a tablet.
     */
    val isRotatableWallpaper: Boolean =
        SemFloatingFeature.getInstance().getString("SEC_FLOATING_FEATURE_LOCKSCREEN_CONFIG_WALLPAPER_STYLE").contains("ROTATABLE") || isTablet

    /**
     * Only lid state 1 counts as closed; every other reported state returns false. If the input
     * service is null, the cast throws.
     */
    fun isLidClosed(context: Context): Boolean {
        // The lid state is a vendor InputManager method, called reflectively; -1 where it is missing.
        val inputManager = context.getSystemService(Context.INPUT_SERVICE) as InputManager
        val lidState = try {
            InputManager::class.java.getMethod("semGetLidState").invoke(inputManager) as Int
        } catch (e: ReflectiveOperationException) {
            -1
        }
        return lidState == 1
    }
}
