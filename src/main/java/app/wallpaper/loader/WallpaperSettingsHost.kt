package app.wallpaper.loader

import app.model.action.SettingsCoroutine
import app.util2.ApplyFlag
import app.util2.DisplayUtils
import app.util2.WallpaperScheme
import com.samsung.android.wonderland.wallpaper.settings.ReloadedWallpaperSettingActivity
import kotlinx.coroutines.coroutineScope

/**
 * What WallpaperSettingsLoader applies for the transition editor: the activity, where the
 * wallpaper goes ([flag]), the project id recorded with it ([scheme], the opened project's path)
 * and [onReady], run before and after the apply (it advances the editor's progress dialog); the
 * apply's outcome then starts the editor's handshake with the wallpaper service.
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
        val result = runCatching {
            WallpaperSettingsLoader(
                this@WallpaperSettingsHost,
                viewModel,
                DisplayUtils.getDisplaySize(activity),
                viewModel.isMaskActive,
                WallpaperScheme.getDefaultScheme(true),
            ).load(this)
        }
        // The outcome goes to the editor's service handshake: on success it waits for the
        // wallpaper service to report started and created, on failure it shows a message.
        SettingsCoroutine(result, activity, 0).invoke(this)
        result.getOrNull()
    }
}
