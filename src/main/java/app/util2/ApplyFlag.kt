package app.util2

import android.app.WallpaperManager

/**
 * Where a wallpaper is applied. [value] is the WallpaperManager flag set; [id] indexes the
 * per-target records (recent projects); [applyType] is the flag value shared with other apps.
 */
enum class ApplyFlag(val value: Int) {
    HOME_ONLY(WallpaperManager.FLAG_SYSTEM),
    LOCK_ONLY(WallpaperManager.FLAG_LOCK),
    HOME_AND_LOCK(WallpaperManager.FLAG_SYSTEM or WallpaperManager.FLAG_LOCK);

    val id: Int get() = ordinal
    val applyType: Int get() = value

    companion object {
        fun fromValue(value: Int): ApplyFlag? = entries.firstOrNull { it.value == value }
    }
}
