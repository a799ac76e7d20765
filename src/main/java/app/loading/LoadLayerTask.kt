package app.loading

import app.util2.ApplyFlag
import app.util2.WallpaperScheme
import com.samsung.android.wonderland.wallpaper.settings.WallpaperSettingActivity

/**
 * Second step of "set as wallpaper" in the layered editor (after the loading dialog is up): the
 * request type is where the wallpaper goes (1 home screen, 2 lock screen, 3 both, as ApplyFlag
 * values) and the layers are applied to the layered wallpaper's scheme of the current display.
 */
class LoadLayerTask(val requestType: Int, val activity: WallpaperSettingActivity) {
    fun run() {
        val flag = ApplyFlag.fromValue(requestType) ?: ApplyFlag.HOME_AND_LOCK
        activity.applyWallpaperSelection(WallpaperScheme.getDefaultScheme(false), flag)
    }
}
