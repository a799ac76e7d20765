package app.runner

import app.util2.WallpaperUtils
import com.samsung.android.wonderland.wallpaper.settings.color.AbsColorSettingLayout

/**
 * Runnable whose action is selected by [kind] and acts on [target].
 */
class ChoiceClickListener(@JvmField val kind: Int, @JvmField val target: Any?) : Runnable {
    override fun run() {
        when (kind) {
            // Re-places the colour items once the dial's widths are known.
            11 -> (target as AbsColorSettingLayout).updateColorItems()
            else -> WallpaperUtils.logError("ChoiceClickListener", "no action for kind $kind")
        }
    }
}
