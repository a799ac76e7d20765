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

    /** Whether the device has an AOD screen (the same test as [hasAodDisplay]). */
    @JvmStatic
    fun isAodSupported(): Boolean = hasAodDisplay()

    /** Whether the user switched AOD on. */
    @JvmStatic
    fun getAodMode(context: Context): Boolean = AodUtils.isUserEnabledAod(context)

    /** The AOD display mode the AOD service reports; 0 when it does not answer. */
    @JvmStatic
    fun getAodState(context: Context): Int = AodUtils.querySetting(context, "aod_display_mode") ?: 0

    /** The AOD content type the AOD service reports; 0 when it does not answer. */
    @JvmStatic
    fun getAodContentType(context: Context): Int = AodUtils.querySetting(context, "aod_content_type") ?: 0

    /** Whether the AOD shows the lock screen wallpaper. */
    @JvmStatic
    fun isShowLockscreenWallpaper(context: Context): Boolean =
        AodUtils.querySetting(context, "aod_show_lockscreen_wallpaper") == 1

    /** Whether the app may read the user's images (READ_MEDIA_IMAGES from API 33, else READ_EXTERNAL_STORAGE). */
    @JvmStatic
    fun isStorageAccessGranted(context: Context): Boolean {
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    }

    /** Opens this app's page in the system settings, where a denied permission can be granted. */
    @JvmStatic
    fun createIntent(): Intent =
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", "com.samsung.android.wonderland.wallpaper", null))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
}
