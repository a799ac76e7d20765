package app.model.action

import android.widget.Toast
import app.util2.WallpaperUtils
import com.samsung.android.wonderland.wallpaper.settings.WallpaperSettingActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.samsung.android.wonderland.wallpaper.R

/**
 * Loading steps of the layered editor, run in its lifecycleScope. Kind 2 imports the project at
 * layerManager.projectId: the progress dialog shows, the import (WallpaperAction 0) runs
 * on the IO dispatcher, and then, as LoadSettingsCoroutine does, DATA_LOADED is reported or, when
 * nothing could be imported, a message shows and the editor closes. Any other kind moves the
 * preview to the changed layers (WallpaperAction 1).
 */
class LoadCoroutine(val activity: WallpaperSettingActivity, val kind: Int) : suspend (CoroutineScope) -> Unit {

    /** The form used as a launch block. */
    constructor(kind: Int, continuation: Any?, activity: WallpaperSettingActivity) : this(activity, kind)

    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        when (kind) {
            2 -> {
                WallpaperAction(activity, 2).run()
                val loaded = withContext(Dispatchers.IO) {
                    WallpaperAction(activity, 0).run() as Boolean
                }
                WallpaperUtils.logInfo("WallpaperSettingActivity", "project loaded: $loaded")
                if (loaded) {
                    activity.layerManager.notifyLayerChanged(ActionType.DATA_LOADED)
                } else {
                    Toast.makeText(activity, activity.getString(R.string.settings_reset_message), Toast.LENGTH_LONG).show()
                    activity.finish()
                }
                // Hidden in both cases, even when the editor is closing.
                activity.dialogs.hideProgress()
                activity.updateSaveButtonVisibility()
            }
            else -> WallpaperAction(activity, 1).run()
        }
    }
}
