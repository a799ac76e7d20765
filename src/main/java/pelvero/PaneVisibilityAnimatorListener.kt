/*
 * Hides a pane child when its animation ends: kind 0 sets pane.Q to visibility 8 (View.GONE), and
 * any other kind does the same to pane.R.
 */
package pelvero

import android.animation.AnimatorListenerAdapter

class PaneVisibilityAnimatorListener(
    val pane: com.google.android.material.oneui.floatingdock.FloatingPaneView,
    val kind: Int
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animator: android.animation.Animator) {
        when (kind) {
            ANIMATION_EXPANDED_HIDDEN -> pane.Q.setVisibility(8)
            else -> pane.R.setVisibility(8)
        }
    }

    companion object {
        const val ANIMATION_EXPANDED_HIDDEN = 0
    }
}
