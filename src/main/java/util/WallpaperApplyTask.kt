package util

import android.content.Context
import app.settings.panel.LayerManager
import app.util2.WallpaperBackupHelper
import app.util2.WallpaperScheme
import app.util2.WallpaperServiceUtils
import app.util2.WallpaperUtils

/**
 * Runs once a scheduled favorite wallpaper has been imported into [layerManager]: stores its
 * configs in [scheme] and sets the scheme's wallpaper service for the [applyType] flag value.
 */
class WallpaperApplyTask(
    val layerManager: LayerManager,
    val scheme: WallpaperScheme,
    val applyType: Int,
    val context: Context,
    val name: String,
) : Runnable {
    override fun run() {
        val flag = WallpaperBackupHelper.findApplyTypeByValue(applyType)
        WallpaperUtils.logInfo(TAG, "apply favorite wallpaper $name (scheme=$scheme, flag=$flag)")
        WallpaperServiceUtils.storeConfigAndSetWallpaper(context, layerManager, scheme, flag) {
            WallpaperUtils.logInfo(TAG, "applied favorite wallpaper $name")
        }
    }

    private companion object {
        const val TAG = "WallpaperChangeReceiver"
    }
}
