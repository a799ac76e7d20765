package app.colorpicker

import com.samsung.android.wonderland.wallpaper.settings.color.AbsColorSettingLayout

/**
 * Registers a colour setting layout with its ColorManager, which updates the layout on every
 * colour change.
 */
class ColorLayoutHolder(@JvmField val layout: AbsColorSettingLayout)
