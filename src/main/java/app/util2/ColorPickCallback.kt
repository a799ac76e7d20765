package app.util2

import android.widget.ImageView
import kotlin.reflect.KMutableProperty0
import colorpicker.ColorSelectionListener
import java.util.function.Consumer

class ColorPickCallback(
    val colorHolder: KMutableProperty0<Int>,
    private val colorPreview: ImageView,
    private val owner: app.util2.OptionsComponent,
    private val optionViews: List<ImageView>
) : Consumer<Int>, ColorSelectionListener {
    /** The colour confirmed in the picker dialog is taken like any picked colour. */
    override fun onSelected(value: Int) = accept(value)

    override fun accept(color: Int) {
        colorHolder.set(color)
        colorPreview.setColorFilter(color)

        // Index 5 stands for the custom color picked here.
        val currentIndex = owner.viewModel.currentIndex
        // Index 5 has no entry to deselect in optionViews. Skipping it also keeps 5 from being
        // used as a list index.
        if (currentIndex != 5) {
            app.util2.OptionsComponent.Companion.setImageSelected(optionViews[currentIndex], false)
        }
        app.util2.OptionsComponent.Companion.setImageSelected(colorPreview, true)
        owner.viewModel.currentIndex = 5
    }
}
