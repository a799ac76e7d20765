/*
 * Lets a drag along a view set the position of the colour at index 1 in a colour-setting layout.
 * On down and move, the touch x becomes a ratio from 0 to 1. That ratio goes into the colour
 * manager, with a change event only when it differs, and into a copy of the colour transition's
 * positions. Up performs a click. Up and every other action clear the selection and let the parent
 * intercept touches again.
 */
package app.colorpicker

import android.view.MotionEvent
import android.view.View
import app.settings.panel.ColorChangeEvent
import app.settings.panel.ColorChangeType
import com.samsung.android.wonderland.wallpaper.settings.color.AbsColorSettingLayout
import java.util.Arrays

class ColorSettingTouchListener(
    val view: View,
    val layout: AbsColorSettingLayout
) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val width = v.width.toFloat()
        when (event.actionMasked) {
            // Masked actions 0 and 2 are down and move.
            0, 2 -> {
                this.view.setSelected(true)
                // The touch always edits index 1, so that item also becomes the selected one.
                layout.selectedIndex = 1
                layout.refreshDeleteButton()
                layout.updateColorItems()
                // Example: width 200 and x 50 give 0.25, or 0.75 when the layout is right to left.
                val clampedX = Math.max(Math.min(event.x, width), 0.0f)
                val ratio = if (layout.layoutDirection == View.LAYOUT_DIRECTION_RTL) 1.0f - clampedX / width else clampedX / width
                val manager = layout.colorManager
                val positions = manager.positions
                if (positions[1] != ratio) {
                    positions[1] = ratio
                    manager.notifyChange(ColorChangeEvent(
                        ColorChangeType.COLOR_CHANGED,
                        1,
                        manager.colors[1],
                        ratio
                    ))
                }
                val transition = layout.colorTransition
                val colors = Arrays.copyOf(transition.colors, transition.colors.size)
                val currentPositions = Arrays.copyOf(transition.positions, transition.positions.size)
                currentPositions[1] = ratio
                transition.update(colors, currentPositions, false)
                // Stops the parent from intercepting the drag, and returning true keeps the
                // following move and up events coming to this listener.
                this.view.getParent().requestDisallowInterceptTouchEvent(true)
                return true
            }
            1 -> {
                this.view.performClick()
                this.view.setSelected(false)
                this.view.getParent().requestDisallowInterceptTouchEvent(false)
                return false
            }
            else -> {
                this.view.setSelected(false)
                this.view.getParent().requestDisallowInterceptTouchEvent(false)
                return false
            }
        }
    }
}
