package app.colorpicker

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import androidx.picker3.widget.SeslColorPicker
import colorpicker.ColorSelectionListener

/**
 * Colour picker dialog: a SeslColorPicker that starts at [color] with [recentColors] as its recent
 * colours. OK saves the picked colour as the most recent one and reports it to [listener]; Cancel
 * reports nothing.
 */
class ColorPickerDialog(
    context: Context,
    private val listener: ColorSelectionListener?,
    color: Int,
    recentColors: IntArray?
) : AlertDialog(context) {

    val colorPicker: SeslColorPicker = SeslColorPicker(context)

    /**
     * The colour shown as current; set from outside when a colour was picked elsewhere (for
     * example with the eye dropper).
     */
    var selectedColor: Int = color
        set(value) {
            field = value
            colorPicker.setCurrentColor(value)
        }

    init {
        if (recentColors != null) {
            colorPicker.recentColorInfo.initRecentColorInfo(recentColors)
        }
        colorPicker.setCurrentColor(color)
        colorPicker.updateRecentColorLayout()
        colorPicker.setOnColorChangedListener { picked -> selectedColor = picked }
        setView(colorPicker)
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok)) { _, _ ->
            colorPicker.saveSelectedColor()
            listener?.onSelected(colorPicker.currentColor)
        }
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel)) { dialog, _ ->
            dialog.cancel()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        colorPicker.updateRecentColorLayout()
    }
}
