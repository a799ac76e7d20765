package app.device

import android.app.ActivityThread
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.content.pm.PackageManager

/** Whether the image chooser may offer taking a photo. */
object DeviceCapabilities {

    /** The device has a camera. */
    @JvmStatic
    fun isSupported(context: Context): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)

    /** A device policy has disabled the camera. */
    @JvmStatic
    fun isRestricted(): Boolean {
        val context: Context = ActivityThread.currentApplication() ?: return false
        val policy = context.getSystemService(DevicePolicyManager::class.java) ?: return false
        return policy.getCameraDisabled(null)
    }
}
