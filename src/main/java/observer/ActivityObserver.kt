package observer

import com.samsung.android.wonderland.wallpaper.settings.ReloadedWallpaperSettingActivity

/**
 * Observer of the transition editor's images and scene state (kind 5): either change may make the
 * wallpaper complete, so the save button is re-evaluated.
 */
class ActivityObserver(val kind: Int, val activity: ReloadedWallpaperSettingActivity) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        activity.updateSaveButtonVisibility()
    }
}
