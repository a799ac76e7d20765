package app.preview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import app.util2.WallpaperUtils

/**
 * Watches the first step of a looping preview: each start of it begins a new round from first to
 * last.
 */
class TransitionListener(val first: TransitionNode, val last: TransitionNode) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator) {
        WallpaperUtils.logDebug("TransitionListener", "preview round ${first.state} .. ${last.state}")
    }
}
