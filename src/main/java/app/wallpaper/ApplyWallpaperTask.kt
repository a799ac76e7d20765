package app.wallpaper

import app.model.action.WallpaperAction
import app.util2.ApplyFlag
import app.util2.WallpaperScheme
import app.util2.WallpaperServiceUtils
import com.samsung.android.wonderland.wallpaper.settings.WallpaperSettingActivity

/**
 * Applies the edited layers as the live wallpaper for scheme and flag (run off the main thread):
 * the layers are stored into the scheme and the service is set. Afterwards, on the main thread,
 * the editor hides its progress and closes (WallpaperAction's closing step).
 */
class ApplyWallpaperTask(
    val activity: WallpaperSettingActivity,
    val scheme: WallpaperScheme,
    val flag: ApplyFlag
) : Runnable {
    override fun run() {
        WallpaperServiceUtils.storeConfigAndSetWallpaper(activity, activity.layerManager, scheme, flag, Runnable {
            activity.runOnUiThread { WallpaperAction(activity, 5).run() }
        })
    }
}
