/*
 * Reacts to one animation with one of two behaviours, selected by which secondary constructor
 * built the listener. Mode 0 fades one text view in at start. At end it writes fromState to the
 * panel, clears its running animator, hides the other text view and returns the incoming one to
 * rest. Mode 1 runs an optional runnable at start and logs start, end and cancel. It points an
 * AnimationState at the supplied callback while running and sets it back to READY when the
 * animation ends or is cancelled.
 */
package app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.util.Log
import android.view.View
import android.widget.TextView
import metadata.constant.AnimationState
import wallpaper.motion.AnimationFinishCallback

/**
 * The fields mean different things per mode. In mode 0, target is the outgoing TextView, view is
 * the incoming one and owner is the panel. In mode 1, target is the Runnable, view is the
 * AnimationState and owner is the finish callback.
 */
class AodTrackingAnimatorListener private constructor(
    val mode: Int,
    val fromState: Int,
    val toState: Int,
    val target: Any?,
    val view: Any?,
    val owner: Any?
) : AnimatorListenerAdapter() {
    constructor(particleSettingsPanel: ParticleSettingsPanel, fromState: Int, textView: TextView?, toState: Int, textView2: TextView?) : this(0, fromState, toState, textView, textView2, particleSettingsPanel)

    constructor(runnable: Runnable?, fromState: Int, toState: Int, animationState: AnimationState, animationFinishCallback: AnimationFinishCallback) : this(1, fromState, toState, runnable, animationState, animationFinishCallback)

    override fun onAnimationEnd(animation: Animator) {
        when (mode) {
            0 -> {
                val panel = owner as ParticleSettingsPanel
                // Android calls onAnimationEnd after onAnimationCancel, so this reset also runs
                // for a cancelled mode 0 animation even though mode 0 does nothing on cancel.
                panel.particleAdapter = fromState
                panel.runningAnimator = null
                val textView = target as TextView?
                if (textView != null) {
                    textView.visibility = View.INVISIBLE
                    // presetButtons text is cleared only when toState is 1 and the outgoing view
                    // exists.
                    if (toState == 1) {
                        panel.presetButtons?.text = null
                    }
                }
                if (view != null) {
                    (view as TextView).translationY = 0.0f
                    view.alpha = 1.0f
                }
            }
            else -> {
                super.onAnimationEnd(animation)
                Log.i("AodTrackingAnimationHandler", "moveTo end $fromState $toState")
                (view as AnimationState).currentState = AnimationFinishCallback.READY
            }
        }
    }

    override fun onAnimationStart(animation: Animator) {
        when (mode) {
            0 -> {
                if (view != null) {
                    (view as TextView).visibility = View.VISIBLE
                    view.alpha = 0.0f
                }
            }
            else -> {
                super.onAnimationStart(animation)
                (target as Runnable?)?.run()
                Log.i("AodTrackingAnimationHandler", "moveTo start $fromState $toState")
                (view as AnimationState).currentState = owner as AnimationFinishCallback
            }
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        when (mode) {
            // Because onAnimationEnd follows onAnimationCancel, a cancelled mode 1 animation logs
            // both a cancel and an end line and sets READY twice.
            1 -> {
                super.onAnimationCancel(animation)
                Log.i("AodTrackingAnimationHandler", "moveTo canceled $fromState $toState")
                (view as AnimationState).currentState = AnimationFinishCallback.READY
            }
            else -> super.onAnimationCancel(animation)
        }
    }
}
