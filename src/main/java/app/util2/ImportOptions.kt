package app.util2

import app.settings.panel.LayerManager

/**
 * What an import that ends in setting the wallpaper was for: the display, the imported project
 * ([wallpaperData], its projectId is the file) and the path taken (0 = component API, 1 = legacy).
 * Run after the configs are stored and the wallpaper is set.
 */
class ImportOptions(
    val isSubDisplay: Boolean,
    val wallpaperData: LayerManager,
    val type: Int,
) : Runnable {
    override fun run() {
        WallpaperUtils.logInfo(
            "WallpaperServiceUtils",
            "import and set wallpaper finished (subDisplay=$isSubDisplay, type=$type) file=${wallpaperData.projectId}"
        )
    }
}
