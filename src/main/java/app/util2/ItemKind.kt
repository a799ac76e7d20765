package app.util2

import android.content.Context
import app.colorpicker.ColorPickerDialog
import app.storage.prefs.FeatureManager
import colorpicker.ColorSelectionListener

/**
 * The colour picker of one options panel: the context and picked-colour [callback] it was made
 * with, the store of recent colours, and the dialog last shown. [color] is the colour the panel
 * holds now, the one the dialog opens with.
 */
class ItemKind<T : ColorSelectionListener>(
    val context: Context,
    val callback: T,
    val featureManager: FeatureManager,
) {
    var dialog: ColorPickerDialog? = null

    val color: Int
        get() = (callback as ColorPickCallback).colorHolder.get()
}
