/*
 * Picks the sub-display folder when the scheme targets the sub display; with no scheme, the
 * display now in use decides.
 */
package app.ui.seekbar

import app.util2.DisplayUtils
import app.util2.WallpaperScheme

/** Names of the folders that hold a scheme's layer images. */
object ImageFolders {
    @JvmStatic
    fun getImagesFolderName(wallpaperScheme: WallpaperScheme?): String {
        // A null scheme falls back to the current display.
        if (wallpaperScheme == null) {
            if (DisplayUtils.isSubDisplay()) {
                return "images_sub_display"
            }
            return "images"
        } else if (wallpaperScheme.isSubDisplay()) {
            return "images_sub_display"
        } else {
            return "images"
        }
    }
}
