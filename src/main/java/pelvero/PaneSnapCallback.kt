/*
 * Applies the target Rect to pane.z when the spring settles. Both kind branches do the same thing,
 * and value and atRest are not used.
 */
package pelvero

import android.graphics.Rect
import app.spring.SpringListener
import com.google.android.material.oneui.floatingdock.FloatingPaneView

class PaneSnapCallback(
    val pane: FloatingPaneView,
    val to: Rect,
    val kind: Int
) : SpringListener {

    override fun onSettle(value: Float, atRest: Boolean) {
        if (kind == ANIMATION_TYPE_STICK_LEFT) {
            pane.z.applyBounds(to)
        } else {
            pane.z.applyBounds(to)
        }
    }

    companion object {
        const val ANIMATION_TYPE_STICK_LEFT = 0
    }
}
