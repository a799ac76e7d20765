package app.util2

import android.content.Context

/**
 * Tells the running wallpaper services of one display (sub or main) that their data changed:
 * data_changed_service is switched off (if on) and on again in each active scheme, the same
 * signal WallpaperServiceUtils.applyWallpaper gives.
 */
fun WallpaperUtils.notifyChanged(context: Context, isSub: Boolean) {
    for (scheme in WallpaperServiceUtils.getActiveSchemes(context, listOf(isSub))) {
        if (PreferencesHelper.getBooleanInScheme(context, scheme, "data_changed_service", true)) {
            PreferencesHelper.putBooleanInScheme(context, scheme, "data_changed_service", false)
        }
        PreferencesHelper.putBooleanInScheme(context, scheme, "data_changed_service", true)
    }
}
