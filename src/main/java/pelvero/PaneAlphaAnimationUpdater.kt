/*
 * Forwards each frame of a ValueAnimator to a FloatingPaneView, with kind choosing which property
 * the animated Float drives.
 */
package pelvero

import android.animation.ValueAnimator

class PaneAlphaAnimationUpdater(
    val pane: com.google.android.material.oneui.floatingdock.FloatingPaneView,
    val kind: Int,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        // Kinds 0 and 2 both set the alpha of pane.Q, and kinds 1 and 3 set the alpha of pane.R.
        // Any other kind scales the whole pane. animatedValue must be a Float, or the cast throws
        // ClassCastException.
        when (kind) {
            ANIMATION_TYPE_MANUAL_EXPANDING -> {
                pane.Q.setAlpha(
                    animator.animatedValue as Float
                )
            }
            ANIMATION_TYPE_EXPANDING -> {
                pane.R.setAlpha(
                    animator.animatedValue as Float
                )
            }
            ANIMATION_TYPE_SHOWING -> {
                pane.Q.setAlpha(
                    animator.animatedValue as Float
                )
            }
            ANIMATION_TYPE_HIDING -> {
                pane.R.setAlpha(
                    animator.animatedValue as Float
                )
            }
            else -> {
                // The same value goes on both axes; for example, 0.9 gives 90 percent size in each
                // direction.
                pane.scaleX = animator.animatedValue as Float
                pane.scaleY = animator.animatedValue as Float
            }
        }
    }

    companion object {
        const val ANIMATION_TYPE_MANUAL_EXPANDING = 0
        const val ANIMATION_TYPE_EXPANDING = 1
        const val ANIMATION_TYPE_SHOWING = 2
        const val ANIMATION_TYPE_HIDING = 3
    }
}
