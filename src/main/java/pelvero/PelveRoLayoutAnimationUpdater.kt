/*
 * Copies each animated Float into one field of a FloatingPaneLayout and invalidates the layout so
 * the next draw uses the new value. Kind 0 writes o, kind 1 writes q, and any other kind writes p.
 */
package pelvero

import android.animation.ValueAnimator
import com.google.android.material.oneui.floatingdock.FloatingPaneLayout

class PelveRoLayoutAnimationUpdater(
    val layout: FloatingPaneLayout,
    val kind: Int,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        when (kind) {
            ANIMATION_TYPE_PUSH -> {
                layout.o = animator.animatedValue as Float
                // Invalidating after each write asks for a redraw on every frame; without it, the
                // new value would only show on the next unrelated redraw.
                layout.invalidate()
            }
            ANIMATION_TYPE_LIFT -> {
                layout.q = animator.animatedValue as Float
                layout.invalidate()
            }
            else -> {
                layout.p = animator.animatedValue as Float
                layout.invalidate()
            }
        }
    }

    companion object {
        const val ANIMATION_TYPE_PUSH = 0
        const val ANIMATION_TYPE_LIFT = 1
    }
}
