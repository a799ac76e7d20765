/*
 * Moves a 3D node to a target x and y with an anticipate-overshoot animation. The animator stored
 * in the shared AnimationState is cancelled and replaced. The task reads the node's current
 * position, cancels the old animator, then either continues at the old fraction or waits for the
 * start delay. The new animator is saved back into the state for the next task. Frame updates go
 * through AnimationUpdateHandler and the end through AodTrackingAnimatorListener.
 */
package wallpaper.motion

import android.animation.Keyframe
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.animation.AnticipateOvershootInterpolator
import app.dradalia.AnimationUpdateHandler
import app.ui.AodTrackingAnimatorListener
import com.samsung.android.wonderland.wallpaper.kotes.core.Node3D
import metadata.constant.AnimationState

class KeyframeAnimationTask(
    private val state: AnimationState,
    private val targetX: Int,
    private val targetY: Int,
    private val resumeRunning: Boolean,
    private val duration: Long,
    private val startDelay: Long,
    private val animationUpdateListener: Runnable,
    private val animationEndListener: Runnable,
    private val finishListener: AnimationFinishCallback
) : Runnable {

    override fun run() {
        // state.target must be a Node3D, and state.animator must be a ValueAnimator or null, or
        // the casts throw.
        val node = state.target as Node3D
        val startX = node.transform.position.x
        val startY = node.transform.position.y

        var wasRunning = false
        var fraction = 0f
        val prev = state.animator as ValueAnimator?

        if (prev != null) {
            // It continues only when this was requested and the old animator is still running. A
            // finished animator leads to a fresh start with the delay.
            wasRunning = resumeRunning && prev.isRunning
            fraction = if (resumeRunning) prev.animatedFraction else 0f
            // Cancelled before the new animator starts, so the old and new animators do not both
            // drive the node.
            prev.cancel()
        }

        // Both keyframes start at the node's present position, so a fresh animation begins without
        // a jump.
        val animator = ValueAnimator.ofPropertyValuesHolder(
            PropertyValuesHolder.ofKeyframe(
                "x",
                Keyframe.ofFloat(0f, startX),
                Keyframe.ofFloat(1f, targetX.toFloat())
            ),
            PropertyValuesHolder.ofKeyframe(
                "y",
                Keyframe.ofFloat(0f, startY),
                Keyframe.ofFloat(1f, targetY.toFloat())
            )
        ).apply {
            interpolator = AnticipateOvershootInterpolator()
            duration = this@KeyframeAnimationTask.duration
            // Continue from where the cancelled animation stopped
            if (wasRunning) {
                // For example, if the old animation stopped at fraction 0.4, the new one enters
                // 40% along its own path from the present position and skips the start delay.
                setCurrentFraction(fraction)
            } else {
                startDelay = this@KeyframeAnimationTask.startDelay
            }
            addUpdateListener(AnimationUpdateHandler(2, state, animationUpdateListener))
            addListener(
                AodTrackingAnimatorListener(
                    animationEndListener,
                    targetX,
                    targetY,
                    state,
                    finishListener
                )
            )
            start()
        }

        // Saved so the next task can cancel or continue it.
        state.animator = animator
    }
}
