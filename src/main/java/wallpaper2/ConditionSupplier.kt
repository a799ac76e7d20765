/*
 * Answers one of three questions for callers that take a Supplier, picking the branch by kind and
 * casting target to the type that branch needs. Branch 0 reads engine state, and branch 1 asks
 * DisplayUtils for the editor's screen size. The last branch walks a chain of checks: the ambient
 * feature flag, AOD support, the AOD display mode read from a content provider, and then the
 * current transition policy. Only the last branch does I/O, and it closes its cursor both on
 * success and when UnsupportedOperationException is caught.
 */
package wallpaper2

import android.database.Cursor
import android.net.Uri
import helper.TransitionPolicies
import app.storage.prefs.FeatureManager
import app.transition.facade.AnimationType
import app.util2.AodUtils
import app.util2.DisplayUtils
import app.util2.WallpaperUtils
import com.samsung.android.wonderland.wallpaper.settings.ReloadedWallpaperSettingActivity
import metadata.constant.AnimationState
import java.util.function.Supplier

/**
 * Result depends on kind: 0 reads engine visibility, 1 gives the editor's screen size, any other value
 * evaluates the ambient/AOD condition. The target must be of the type that kind casts it to, or
 * the cast throws ClassCastException.
 */
class ConditionSupplier(
    val kind: Int,
    val target: Any?
) : Supplier<Any> {

    override fun get(): Any {
        return when (kind) {
            0 -> {
                val engine = target as WonderLandEngine
                // True only while the engine is visible and ambientMode is false.
                engine.isVisible && engine.ambientMode == false
            }

            1 -> {
                val activity = target as ReloadedWallpaperSettingActivity
                // The editor's view model reads this as the screen size of its scene state.
                DisplayUtils.getScreenSize(activity.baseContext)
            }

            else -> {
                val state = target as AnimationState
                // The animation state's owner must itself be the settings activity, or this cast
                // throws.
                val context = state.owner as ReloadedWallpaperSettingActivity
                val featureManager = FeatureManager(context, 7)
                // A disabled feature yields false, and a device without AOD support yields true
                // without querying the provider.
                if (featureManager.isFeatureEnabled(AnimationType.AMBIENT_WALLPAPER, true)) {
                    if (AodUtils.isAodSupported(context)) {
                        val uri = Uri.parse("content://com.samsung.android.app.aodservice.provider/settings/aod_display_mode")
                        val contentResolver = context.contentResolver
                        // Stays 0 when the cursor is null or empty or the query throws
                        // UnsupportedOperationException, and 0 falls through to the final true.
                        var aodDisplayMode = 0
                        var cursor: Cursor? = null
                        try {
                            cursor = contentResolver.query(uri, null, null, null, null)
                            if (cursor != null && cursor.count > 0) {
                                cursor.moveToFirst()
                                // Only column 0 of the first row is read.
                                aodDisplayMode = cursor.getInt(0)
                                WallpaperUtils.logDebug(
                                    "AODUtils",
                                    "getAODDisplayMode : $aodDisplayMode"
                                )
                            }
                            if (cursor != null) {
                                cursor.close()
                            }
                        } catch (unused: UnsupportedOperationException) {
                            WallpaperUtils.logInfo(
                                "AODUtils",
                                "This device does not support AOD feature"
                            )
                            if (cursor != null) {
                                cursor.close()
                            }
                        }
                        // Modes 1 and 4 defer to the policy, giving true only if the device
                        // supports full-screen AOD and it is not turned on; every other mode gives
                        // true.
                        if (aodDisplayMode == 1 || aodDisplayMode == 4) {
                            TransitionPolicies.of(context).currentPolicy().let {
                                it.isDeviceFullScreenAODSupported && !it.isFullScreenAODEnabled
                            }
                        } else true
                    } else true
                } else false
            }
        }
    }
}
