package colorpicker

import com.samsung.android.wonderland.wallpaper.settings.color.AbsColorSettingLayout

/**
 * Shows each step of a gradient transition in the colour setting layout's previews.
 */
class ColorSettingGradientListener(@JvmField val layout: AbsColorSettingLayout) {
    fun onGradientUpdated(colors: IntArray, positions: FloatArray) {
        layout.setGradientColors(colors, positions)
    }
}
