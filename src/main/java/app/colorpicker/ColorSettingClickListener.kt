/*
 * Turns clicks in a colour-setting layout into colour-list actions, with kind choosing the action.
 * Kind 0 either opens the picker to add a colour, when the spare view is clicked, or selects the
 * clicked colour item. Kind 1 opens the picker for the selected index, and any other kind removes
 * the selected colour.
 */
package app.colorpicker

import android.view.View
import com.samsung.android.wonderland.wallpaper.settings.color.AbsColorSettingLayout

class ColorSettingClickListener(
    val layout: AbsColorSettingLayout,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                if (v == layout.spareView) {
                    val currentSize = layout.colorManager.colors.size
                    // One existing colour gives a start position of 1.0, two give 0.5, and any
                    // other count gives 0.0.
                    val startPosition = when (currentSize) {
                        1 -> 1.0f
                        2 -> 0.5f
                        else -> 0.0f
                    }
                    // The new colour goes in second, or first when there is none yet.
                    layout.colorManager.showPicker(minOf(currentSize, 1), true, startPosition)
                } else {
                    v.setSelected(true)
                    val clickedIndex = layout.colorViews.indexOf(v)
                    // indexOf gives -1 for a view outside colorViews, and then the layout is left
                    // unchanged.
                    if (clickedIndex >= 0) {
                        layout.selectedIndex = clickedIndex
                        layout.refreshDeleteButton()
                        layout.updateColorItems()
                    }
                }
            }
            1 -> {
                layout.colorManager.showPicker(layout.selectedIndex)
            }
            else -> {
                val totalColors = layout.colorManager.colors.size
                val selected = layout.selectedIndex
                // Removal needs at least two colours, so the last one is never removed; -1 means
                // nothing is selected.
                if (totalColors > 1 && selected != -1) {
                    layout.colorManager.removeColorAt(selected)
                }
            }
        }
    }
}
