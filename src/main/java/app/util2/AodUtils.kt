package app.util2

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.Settings
import app.storage.prefs.FeatureManager
import app.transition.facade.AnimationType
import com.samsung.android.feature.SemFloatingFeature
import com.samsung.android.wonderland.wallpaper.icecreamcake.controller.policy.BidirectionalTransition
import com.samsung.android.wonderland.wallpaper.icecreamcake.controller.policy.TransitionPolicy
import com.samsung.android.wonderland.wallpaper.icecreamcake.controller.policy.UnidirectionalTransition

/** The always-on-display settings, read from the system settings and the AOD service's provider. */
object AodUtils {
    private const val AOD_PROVIDER_AUTHORITY = "com.samsung.android.app.aodservice.provider"

    /** Whether the AOD service (its settings provider) is on the device. */
    @JvmStatic
    fun isAodSupported(context: Context): Boolean =
        context.packageManager.resolveContentProvider(AOD_PROVIDER_AUTHORITY, 0) != null

    /** Whether the user switched AOD on (system setting aod_mode). */
    @JvmStatic
    fun isUserEnabledAod(context: Context): Boolean =
        Settings.System.getInt(context.contentResolver, "aod_mode", 0) == 1

    /** The AOD content type, as text; "" when the provider does not answer. */
    @JvmStatic
    fun getContentType(context: Context): String = querySetting(context, "aod_content_type")?.toString() ?: ""

    /** The AOD clock style; -1 when the provider does not answer. */
    @JvmStatic
    fun getClockType(context: Context): Int = querySetting(context, "aod_clock_type") ?: -1

    /** The AOD orientation setting; -1 when the provider does not answer. */
    @JvmStatic
    fun getOrientation(context: Context): Int = querySetting(context, "aod_orientation") ?: -1

    /** Whether the transition can follow this clock style: any style the AOD service reports. */
    @JvmStatic
    fun isSupportedClock(context: Context, clockType: Int): Boolean = clockType >= 0

    /** Whether the display can show the AOD full screen (a floating feature of the device). */
    @JvmStatic
    fun isHardwareFullAod(): Boolean =
        SemFloatingFeature.getInstance().getBoolean("SEC_FLOATING_FEATURE_LCD_SUPPORT_FULL_SCREEN_AOD")

    /** Whether the user chose the full-screen AOD (system setting aod_full_screen). */
    @JvmStatic
    fun isFullAodEnabled(context: Context): Boolean =
        Settings.System.getInt(context.contentResolver, "aod_full_screen", 0) == 1

    /**
     * The lock/AOD transition policy of the current settings: both ways when the display supports
     * the ambient wallpaper and the user enabled AOD (the last argument is true when the AOD type
     * is not supported), else lock-screen only.
     */
    @JvmStatic
    fun createTransitionPolicy(context: Context): TransitionPolicy {
        val isDeviceDisplaySupportAOD = FeatureManager(context, 7).isFeatureEnabled(AnimationType.AMBIENT_WALLPAPER, true)
        val isUserEnabledAOD = isUserEnabledAod(context)
        val isSupportedAodType = isSupportedClock(context, getClockType(context))
                && getContentType(context) == "-1"
                && getOrientation(context) == 5
        return if (isDeviceDisplaySupportAOD && isUserEnabledAOD) {
            BidirectionalTransition(isHardwareFullAod(), isFullAodEnabled(context), !isSupportedAodType)
        } else {
            UnidirectionalTransition()
        }
    }

    @JvmStatic
    fun querySetting(context: Context, key: String): Int? {
        var cursor: Cursor? = null
        return try {
            cursor = context.contentResolver.query(Uri.parse("content://$AOD_PROVIDER_AUTHORITY/settings/$key"), null, null, null, null)
            if (cursor != null && cursor.moveToFirst()) cursor.getInt(0) else null
        } catch (e: Exception) {
            WallpaperUtils.logError("AODUtils", "fail to read $key: ${e.message}")
            null
        } finally {
            cursor?.close()
        }
    }
}
