package app.model.action

import app.importer.ImportException
import app.project.ProjectImporter
import app.storage.prefs.FeatureManager
import app.util2.WallpaperUtils
import com.samsung.android.wonderland.wallpaper.settings.WallpaperSettingActivity
import org.json.JSONException

/**
 * The layered editor's steps that WallpaperActionCoroutine runs as a suspend lambda (that file is
 * decompiled coroutine plumbing and stays out of the build): 0 imports the project at
 * layerManager.projectId and returns whether it worked, 1 moves the preview to the changed layers,
 * 2 to 4 show the progress dialog, anything else hides it, closes the editor and logs the apply.
 */
class WallpaperAction(val activity: WallpaperSettingActivity, val index: Int) {

    fun run(): Any {
        when (index) {
            0 -> {
                var result = false
                try {
                    // Import and JSON failures are logged and leave the result false.
                    result = ProjectImporter(activity.applicationContext, activity.layerManager).importProject(false, null)
                } catch (e: ImportException) {
                    WallpaperUtils.logErrorWithThrowable("WallpaperSettingActivity", "cannot import theme file.", e)
                } catch (e: JSONException) {
                    WallpaperUtils.logErrorWithThrowable("WallpaperSettingActivity", "cannot import theme file.", e)
                }
                return result
            }
            1 -> activity.layerManager.notifyLayerChanged(ActionType.REQUEST_UPDATE_PREVIEW_POSITION)
            2, 3, 4 -> activity.dialogs.showProgress()
            else -> {
                activity.dialogs.hideProgress()
                activity.finish()
                FeatureManager(activity, false, false)
                    .sendEventLog("WONDERLAND_set_wallpaper_original", "WONDERLAND_set_wallpaper_original")
            }
        }
        return Unit
    }
}
