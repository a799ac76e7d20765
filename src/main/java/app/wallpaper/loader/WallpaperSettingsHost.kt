package app.wallpaper.loader

import app.util2.ApplyFlag
import app.util2.DisplayUtils
import app.util2.WallpaperScheme
import com.samsung.android.wonderland.wallpaper.settings.ReloadedWallpaperSettingActivity
import kotlinx.coroutines.coroutineScope

/**
 * What WallpaperSettingsLoader applies for the transition editor: the activity, where the
 * wallpaper goes ([flag]), the project id recorded with it ([scheme], the opened project's path)
 * and [onReady], run before and after the apply (it advances the editor's progress dialog).
 */
class WallpaperSettingsHost(
    val activity: ReloadedWallpaperSettingActivity,
    val flag: ApplyFlag,
    val scheme: String,
    val onReady: Runnable,
) {
    /**
     * Applies the edited wallpaper to the transition wallpaper's scheme of the current display;
     * null when the view model had nothing to apply.
     */
    suspend fun run(): Unit? = coroutineScope {
        val viewModel = activity.viewModel
        WallpaperSettingsLoader(
            this@WallpaperSettingsHost,
            viewModel,
            DisplayUtils.getDisplaySize(activity),
            viewModel.isMaskActive,
            WallpaperScheme.getDefaultScheme(true),
        ).load(this)
    }
}
