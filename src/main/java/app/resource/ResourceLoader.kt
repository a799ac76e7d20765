package app.resource

import android.content.Context
import app.project.ProjectImporter
import app.settings.panel.LayerManager
import app.util2.WallpaperScheme
import app.util2.WallpaperUtils

/**
 * Loads the project file at [path] (a restored .wrf): unzips it and reads its layers into a fresh
 * LayerManager, so the project's resources are in place and an unreadable file shows up in the log.
 */
class ResourceLoader(val context: Context, val path: String) {

    /** [scheme] steers where imported videos go (null: the default); [callback] runs once the layers are read. */
    fun load(scheme: WallpaperScheme?, callback: Runnable) {
        val layerManager = LayerManager(context).apply { projectId = path }
        val loaded = try {
            ProjectImporter(context, layerManager, scheme).importProject(false, callback)
        } catch (e: Exception) {
            WallpaperUtils.logError("BnRRestore", "cannot load restored project $path: ${e.message}")
            false
        }
        if (!loaded) {
            WallpaperUtils.logWarning("BnRRestore", "restored project $path could not be read")
        }
    }
}
