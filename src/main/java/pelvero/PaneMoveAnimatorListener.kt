/*
 * Records the pane's bounds into from when a move animation starts and applies to when it ends.
 * Both steps are skipped while the pane is not showing.
 */
package pelvero

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Rect
import com.google.android.material.oneui.floatingdock.FloatingPaneView

class PaneMoveAnimatorListener(
    val pane: FloatingPaneView,
    val from: Rect,
    val to: Rect,
) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        if (!pane.isShowing) return
        pane.z.getBounds(from)
    }

    override fun onAnimationEnd(animation: Animator) {
        // pane.w is cleared before the showing check, so it is reset even when the pane is hidden.
        pane.w = null
        if (!pane.isShowing) return
        pane.z.applyBounds(to)
        pane.E.onPaneMoved(pane)
    }
}
