package app.wallpaper.loader

import android.content.Context
import app.model.action.SettingsTask
import app.project.ProjectExporter
import app.settings.panel.LayerManager
import app.task.BaseSettingsTask
import app.transition.viewmodel.TransitionViewModel
import app.util2.BitmapUtils
import app.util2.DisplayUtils
import app.util2.WallpaperUtils

/**
 * Builds a [LayerManager] from the view model's current layer, exports it
 * as a `.wrf` project at [path] with [ProjectExporter], and then clears the
 * `images_export/` and `videos_export/` staging directories.
 */
class ExportStagingCleanup(
    private val context: Context,
    private val path: String,
    delegate: SettingsTask,
) : BaseSettingsTask(delegate) {

    /**
     * Every step stops at the first failure. A null layer config returns before anything is
     * exported, and the staging directories are cleared only after the export call returns.
     */
    override suspend fun execute(viewModel: TransitionViewModel) {
        val sceneConfig = viewModel.buildLayerConfig(
            context, DisplayUtils.getDisplaySize(context), viewModel.isMaskActive
        ) ?: return
        val layerManager = LayerManager(context).apply {
            insertLayer(sceneConfig, false)
        }
        // Either capture may be absent. A missing tween passes null to exportProject, not a bitmap.
        val firstBitmap = viewModel.captureThumbnail?.invoke(false)
        val secondBitmap = viewModel.captureSymbolThumbnail?.invoke(true)
        layerManager.exportProject(firstBitmap, secondBitmap)
        ProjectExporter(layerManager.context, layerManager, path, ".wrf").export(true)
        // Both staging directories are cleared after every successful export, whether or not the
        // bitmaps above were null.
        BitmapUtils.clearDirectory(layerManager.context, "images_export")
        BitmapUtils.clearDirectory(layerManager.context, "videos_export")
        WallpaperUtils.logInfo(TAG, "clear: export staging directories cleaned")
    }

    private companion object {
        private const val TAG = "ExportStagingCleanup"
    }
}
