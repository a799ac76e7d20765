package app.util2

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import com.samsung.android.feature.SemFloatingFeature

/** Device and permission facts about where wallpapers can be read from and shown. */
object StorageUtils {

    /** The always-on-display items the device offers; empty without an AOD screen. */
    private val aodItems: String
        get() = SemFloatingFeature.getInstance().getString("SEC_FLOATING_FEATURE_COMMON_CONFIG_AOD_ITEM") ?: ""

    @JvmStatic
    fun hasAodDisplay(): Boolean = aodItems.isNotEmpty()

    /** Whether the AOD clock can take part in a wallpaper transition. */
    @JvmStatic
    fun isAodClockTransitionSupported(): Boolean = aodItems.contains("clocktransition")

    /** Whether the app may read the user's images (READ_MEDIA_IMAGES from API 33, else READ_EXTERNAL_STORAGE). */
    @JvmStatic
    fun isStorageAccessGranted(context: Context): Boolean {
        val permission = if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    }

    /** Opens this app's page in the system settings, where a denied permission can be granted. */
    @JvmStatic
    fun createIntent(): Intent =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", "com.samsung.android.wonderland.wallpaper", null))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}
