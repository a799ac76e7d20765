package app.session

import android.animation.ValueAnimator
import app.layer2.TransitionPreviewPanel
import app.preview.TransitionNode

/**
 * The preview loop currently playing on [owner]'s scene (a ring of transition steps); a new
 * preview cancels [current] first.
 */
class CaptureSessionHolder(val owner: TransitionPreviewPanel) {
    var current: TransitionNode? = null

    val animator: ValueAnimator?
        get() = current?.animator
}
