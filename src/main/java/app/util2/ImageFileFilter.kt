package app.util2

import java.io.File
import java.io.FileFilter

/** Deletes every file it is shown and accepts none; [BitmapUtils.clearDirectory] empties a directory with it. */
class ImageFileFilter : FileFilter {
    override fun accept(file: File): Boolean {
        if (!file.delete()) {
            WallpaperUtils.logWarning("BitmapUtils", "cannot delete $file")
        }
        return false
    }
}
