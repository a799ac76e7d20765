package app.settings.panel

import colorpicker.ColorSelectionListener

/**
 * Receives the colour chosen in ColorManager's picker: a new stop is added at index with position
 * angle, an existing stop at index takes the colour. The colour joins the recent colours, and the
 * following dismiss no longer counts as a cancel.
 */
class ColorPickerCallback(
    val manager: ColorManager,
    val isNewColor: Boolean,
    val index: Int,
    val angle: Float
) : ColorSelectionListener {

    override fun onSelected(value: Int) {
        manager.cancelOnDismiss = false
        if (isNewColor) {
            manager.addColor(angle, index, value)
        } else if (index >= 0 && index < manager.colors.size) {
            manager.colors[index] = value
            manager.notifyChange(ColorChangeEvent(ColorChangeType.COLOR_CHANGED, index, value, manager.getPositionAt(index)))
        }
        manager.recentColors.saveRecentColor(value)
    }
}
