package app.util2

import android.content.Context
import app.project.AssetCache

/** Clears what the editor leaves behind: the export staging directories and the import temp directory. */
object CacheCleaner {
    @JvmStatic
    fun clear(context: Context) {
        BitmapUtils.clearDirectory(context, "images_export")
        BitmapUtils.clearDirectory(context, "videos_export")
        AssetCache(context).clearTempDir()
        WallpaperUtils.logInfo("CacheCleaner", "editor caches cleared")
    }
}
