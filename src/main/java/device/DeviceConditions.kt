package device

import android.content.Context
import android.os.PowerManager

/**
 * Device-state checks that gate wallpaper transitions.
 */
object DeviceConditions {
    /**
     * Leaving ambient mode only makes sense while the screen is on; a leave reported while the
     * display is still off is dropped.
     */
    @JvmStatic
    fun canLeaveAmbient(context: Context): Boolean {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager? ?: return true
        return powerManager.isInteractive
    }
}
