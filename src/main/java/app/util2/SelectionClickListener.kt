/*
 * Handles a tap on one image swatch in a set of options. It marks every item unselected and resets
 * the frame's background, then marks selectedView, stores index in the view model's currentIndex,
 * and writes values[index] into the bound property.
 */
package app.util2

import android.view.View
import android.widget.ImageView
import kotlin.reflect.KMutableProperty0
import com.samsung.android.wonderland.wallpaper.R

class SelectionClickListener(
    private val items: List<ImageView>,
    private val owner: app.util2.OptionsComponent,
    private val selectedView: ImageView,
    private val index: Int,
    private val selection: KMutableProperty0<Any>,
    private val values: ArrayList<Any>,
    private val frame: ImageView
) : View.OnClickListener {
    override fun onClick(view: View) {
        for (item in items) {
            app.util2.OptionsComponent.Companion.setImageSelected(item, false)
            val background = selectedView.context.getDrawable(R.drawable.option_button_unselected)

            frame.background = background
        }
        app.util2.OptionsComponent.Companion.setImageSelected(selectedView, true)
        // ColorPickCallback reads currentIndex to unmark this item when a custom colour is picked
        // later.
        owner.viewModel.currentIndex = index
        selection.set(values[index])
    }
}
