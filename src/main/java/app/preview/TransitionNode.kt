package app.preview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import app.layer2.TransitionPreviewPanel

/**
 * One step of a preview sequence: animates the scene of owner (a TransitionPreviewPanel) through
 * state over durationMs, then starts next. Steps are appended with then(); the last one appended
 * is flagged isLast, and linking it back to the first makes the sequence loop until cancel().
 */
class TransitionNode(val owner: Any?, val state: PreviewState, durationMs: Long) {

    val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = durationMs
        interpolator = LinearInterpolator()
    }

    var next: TransitionNode? = null
    var previous: TransitionNode? = null
    var isLast = true

    private var cancelled = false

    init {
        animator.addUpdateListener {
            val fraction = it.animatedValue as Float
            val time = state.start + (state.end - state.start) * fraction
            // Mask progress is 1 on the lock screen and 0 on AOD.
            val panel = owner as? TransitionPreviewPanel
            panel?.sceneRenderer?.setProgress(time, 1f - time, true, state.end >= state.start)
            panel?.surfaceView?.requestRender()
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (!cancelled) {
                    next?.animator?.start()
                }
            }
        })
    }

    /**
     * Appends a step after the current last one and returns this (the first step).
     */
    fun then(owner: Any?, state: PreviewState, durationMs: Long): TransitionNode {
        var tail = this
        while (!tail.isLast) {
            tail = tail.next ?: break
        }
        val node = TransitionNode(owner, state, durationMs)
        tail.isLast = false
        tail.next = node
        node.previous = tail
        return this
    }

    /**
     * Stops every step of the sequence, the loop included.
     */
    fun cancel() {
        var node: TransitionNode? = this
        while (node != null && !node.cancelled) {
            node.cancelled = true
            node.animator.cancel()
            node = node.next
        }
    }
}

/**
 * The first step of a preview sequence; first is accepted for the callers' sake (the sequence
 * always starts with this step).
 */
fun createTransitionAnimator(first: Boolean, owner: Any?, state: PreviewState, durationMs: Long): TransitionNode {
    return TransitionNode(owner, state, durationMs)
}
